package com.zenvilio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvilio.Models.DataModel;
import com.zenvilio.R;

import java.util.ArrayList;

/**
 * Shows DataModel entries in a grid, each as a name and a drawable resource.
 */
public class GridItemAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<DataModel> mValues;

    public GridItemAdapter(Context mContext, ArrayList<DataModel> mValues) {
        this.mValues = mValues;
        this.mContext = mContext;
    }

    public int getCount() {
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0L;
    }

    // inflate the grid item layout when no view is available for reuse
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView is filled again for this position.
        if (convertView == null) {

            // get layout xml file for each GridView item row
            convertView = inflater.inflate(R.layout.grid_view_single_item, null);
        }

        // set value into textview
        TextView itemText = convertView
                .findViewById(R.id.xTvItemName);

        //set value into imageview
        ImageView itemLogo = convertView
                .findViewById(R.id.xIvItemImage);

        //set data model into corresponding values
        itemText.setText(mValues.get(position).name);
        itemLogo.setImageResource(mValues.get(position).mDrawable);

        return convertView;
    }
}

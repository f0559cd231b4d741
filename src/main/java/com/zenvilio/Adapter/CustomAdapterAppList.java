/*
 * Shows a list of apps in a RecyclerView, each row with name, package, icon and a lock checkbox.
 * Tapping a row or its checkbox flips that item's isSelected flag. It then adds or removes the
 * package through the database handle mDb and swaps the checkbox background between closed and
 * open lock images. The list passed in is changed in place and holds the state the rows show.
 */
package com.zenvilio.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvilio.Models.AppInfo;
import com.zenvilio.R;
import com.zenvilio.Utils.SqlLiteDatabase;

import java.util.ArrayList;

public class CustomAdapterAppList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<AppInfo> mDataSet;
    private ArrayList<String> mLockedPackages;
    SqlLiteDatabase mDb;

    /**
     * The holder keeps the five views of one app_list_layout row so binding doesn't look them up
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewLabel;
        public TextView mTextViewPackage;
        public ImageView mImageViewIcon;
        public CheckBox mAppSelect;
        public RelativeLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);

           mTextViewLabel=itemView.findViewById(R.id.Apk_Name);
           mTextViewPackage=itemView.findViewById(R.id.Apk_Package_Name);
           mImageViewIcon=itemView.findViewById(R.id.packageImage);
           mAppSelect=itemView.findViewById(R.id.appSelect);
           mItem=itemView.findViewById(R.id.item);
        }
    }

    public CustomAdapterAppList(Context mContext, ArrayList<AppInfo> mDataSet, ArrayList<String> mLockedPackages) {
        this.mContext=mContext;
        this.mDataSet=mDataSet;
        this.mLockedPackages =mLockedPackages;
        // This handle is used by both click listeners to insert or delete a locked package.
        mDb=SqlLiteDatabase.GET_DB_INSTANCE(this.mContext);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View mItemView = mLayoutInflater.inflate(R.layout.app_list_layout, parent, false);
        RecyclerView.ViewHolder vh=new ViewHolder(mItemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final String appPackage=mDataSet.get(position).getAppPackage();
        Drawable appIcon= mDataSet.get(position).getAppIcon();
        final String appName=mDataSet.get(position).getAppName();

        viewHolder.mTextViewLabel.setText(appName);
        viewHolder.mTextViewPackage.setText(appPackage);
        viewHolder.mImageViewIcon.setImageDrawable(appIcon);
        // Checked state and lock image are both set on every bind because a recycled holder still
        // shows the previous item's state.
        viewHolder.mAppSelect.setChecked(mDataSet.get(position).isSelected());

        // The lock icon and the checkbox both follow isSelected, which the clicks below flip along
        // with the database.
        if(mDataSet.get(position).isSelected()){
            viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.closed_lock));
        }else{
            viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.open_lock));
        }

        viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row click does not toggle the CheckBox, so after flipping the flag the checked
                // state is set here. A locked app is inserted and an unlocked one deleted.
                mDataSet.get(position).setSelected(!mDataSet.get(position).isSelected());
                Log.d("TAG",""+mDataSet.get(position).isSelected());

                viewHolder.mAppSelect.setChecked(mDataSet.get(position).isSelected());
                if (mDataSet.get(position).isSelected()) {
                    mDb.insert_lockedApp(mDataSet.get(position).getAppPackage());
                    viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.closed_lock));
                } else {
                    mDb.mDeletePackageName(mDataSet.get(position).getAppPackage());
                    viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.open_lock));
                }
            }
        });

        viewHolder.mAppSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles its own checked state when clicked, so this listener only
                // flips the flag, updates the database and swaps the image.
                mDataSet.get(position).setSelected(!mDataSet.get(position).isSelected());

                if (mDataSet.get(position).isSelected()) {
                    viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.closed_lock));
                    mDb.insert_lockedApp(mDataSet.get(position).getAppPackage());

                } else {
                    Log.d("TAG",""+mDataSet.get(position).isSelected());
                    mDb.mDeletePackageName(mDataSet.get(position).getAppPackage());
                    viewHolder.mAppSelect.setBackground(mContext.getResources().getDrawable(R.drawable.open_lock));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is held by reference.
        return mDataSet.size();
    }
}

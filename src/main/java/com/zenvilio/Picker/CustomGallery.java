/*
 * A three-column picker for the device's images, audio or videos. The constructor reads the path
 * and MIME type of every item of the chosen kind from the media store, newest first, into a list
 * that the inner adapter draws from. A tap flips the item in a second list of ticked items and
 * redraws the grid, and doneSelection returns that list as an array. Image and video rows show a
 * preview loaded with Glide; audio rows show only the file name on the checkbox.
 */
package com.zenvilio.Picker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvilio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of the device's media of one type (1 images, 2 audio, 3 videos) from the media store;
 * tapping an item ticks or unticks it.
 */
public class CustomGallery extends GridView implements AdapterView.OnItemClickListener {

    private final int mType;
    private final ArrayList<MediaData> mMedia = new ArrayList<>();
    private final ArrayList<MediaData> mSelected = new ArrayList<>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return mMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because the list does not change after construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_gallery_item, parent, false);
            }
            MediaData media = mMedia.get(position);
            ImageView image = convertView.findViewById(R.id.xIvGalleryImage);
            // Audio has no picture: its name alone stands for it
            if (mType != 2) {
                Glide.with(getContext()).load(media.getUrlHD()).into(image);
            }
            CheckBox select = convertView.findViewById(R.id.xCbGallerySelect);
            select.setText(new File(media.getUrlHD()).getName());
            select.setChecked(mSelected.contains(media));
            return convertView;
        }
    };

    public CustomGallery(Context context, int type) {
        super(context);
        mType = type;
        setNumColumns(3);
        // Type 1 reads images and type 2 reads audio; any other value, not only 3, reads videos.
        Uri uri = type == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : type == 2 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mMedia.add(new MediaData(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaData media = mMedia.get(position);
        // remove returns true when the item was already ticked, so that tap unticks it. MediaData
        // keeps Object's equals, so the match is against the very object taken from mMedia.
        if (!mSelected.remove(media)) {
            mSelected.add(media);
        }
        // Rebinding every row is what updates the checkboxes, since getView reads their state from
        // mSelected.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The ticked items, in the order they were ticked.
     */
    public MediaData[] doneSelection() {
        return mSelected.toArray(new MediaData[0]);
    }
}

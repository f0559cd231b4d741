/*
 * Shows a list of stored media entries and lets the user select them or open one for viewing. Each
 * row's media type extension puts it in one of three groups: video, audio or other. For non-audio
 * rows, the Base64 thumbnail string is decoded to a Bitmap and loaded with Glide. Audio rows show
 * the thumbnail field as text instead. Selection state is shared through the static
 * MediaAddedActivity.selectedMediaArraylist and the HomeActivity.isMultiMode flag, which other
 * activities also read and reset. A private dialog builder pairs the same list with an inner
 * PagerAdapter that shows one full-screen page per entry as an image, a video view or an audio
 * layout.
 */
package com.zenvilio.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zenvilio.Activities.DisplayFullScreen;
import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Activities.MediaAddedActivity;
import com.zenvilio.Models.EncryptedDataModel;
import com.zenvilio.R;
import com.zenvilio.ToolBarItemsListener;
import com.zenvilio.Utils.ExtendedDataHolder;
import com.zenvilio.Utils.SqlLiteDatabase;

import java.util.ArrayList;

/**
 * Rows read the caller's list through the stored reference, so edits to that list appear only
 * after the caller notifies this adapter.
 */
public class MediaAddedRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private SqlLiteDatabase mDb;
    /**
     * Assigned only when the full-screen dialog is built; null until then.
     */
    ViewPager mViewPager;
    private ArrayList<EncryptedDataModel> mEncryptedData;
    private int selectedType;
    private String pass;

    /**
     * The parameter type makes the context always a MediaAddedActivity, which the long-press
     * handler may also treat as a ToolBarItemsListener.
     */
    public MediaAddedRvAdapter(MediaAddedActivity context, String pass, ArrayList<EncryptedDataModel> list, int selectedType) {
        this.mContext = context;
        this.mEncryptedData = list;
        this.pass = pass;
        this.selectedType = selectedType;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_added_rv_item, parent, false);
        // The database instance is fetched again each time a holder is created.
        mDb = SqlLiteDatabase.GET_DB_INSTANCE(mContext);
        return new ViewHolderRv(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolderRv holderRv = (ViewHolderRv) holder;

        // Any exception here, such as a null media type, is only printed, and binding goes on to
        // the listeners and thumbnail.
        try {
            if (mEncryptedData.get(position).getMediaType() != "") {
                // Matching here is case-sensitive, so ".mp4" shows the video badge and hides both
                // audio views, while ".MP4" falls to the last branch; the thumbnail step below
                // ignores case.
                if (mEncryptedData.get(position).getMediaType().equals(".mov") || mEncryptedData.get(position).getMediaType().equals(".avi")
                        || mEncryptedData.get(position).getMediaType().equals(".wmv") || mEncryptedData.get(position).getMediaType().equals(".mp4")
                        || mEncryptedData.get(position).getMediaType().equals(".flv")) {
                    holderRv.mVideoIndicator.setVisibility(View.VISIBLE);
                    holderRv.getmMp3().setVisibility(View.GONE);
                    holderRv.getmMp3FileName().setVisibility(View.GONE);


                } else if (mEncryptedData.get(position).getMediaType().equals(".mp3") || mEncryptedData.get(position).getMediaType().equals(".aac")
                        || mEncryptedData.get(position).getMediaType().equals(".wav") || mEncryptedData.get(position).getMediaType().equals(".amr")
                        || mEncryptedData.get(position).getMediaType().equals(".m4a") || mEncryptedData.get(position).getMediaType().equals(".ogg")
                        || mEncryptedData.get(position).getMediaType().equals(".3gp")) {

                    holderRv.getmMp3FileName().setVisibility(View.VISIBLE);
                    holderRv.getmMp3().setVisibility(View.VISIBLE);
                    holderRv.mVideoIndicator.setVisibility(View.GONE);
                } else {
                    holderRv.getmMp3().setVisibility(View.GONE);
                    holderRv.getmMp3FileName().setVisibility(View.GONE);
                    holderRv.mVideoIndicator.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A long press turns on the static multi-select flag and toggles this row's id in the
        // shared selection list. A white background means unselected and colorPrimary means
        // selected; each bind sets it from that list.
        holderRv.mLinLaySelectedImage.setBackgroundColor(mContext.getResources().getColor(
                MediaAddedActivity.selectedMediaArraylist.contains(mEncryptedData.get(position).getM_SqliteId()) ? R.color.colorPrimary : R.color.white));
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        holderRv.mLinLaySelectedImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // Only a context that implements ToolBarItemsListener is told to show its
                    // selection toolbar; otherwise only the flag and list change.
                    if (mContext instanceof ToolBarItemsListener) {
                        ((ToolBarItemsListener) mContext).showItemsInToolbar();
                    }
                    // Setting the static flag switches later short taps on every row from opening
                    // the item to toggling its selection.
                    HomeActivity.isMultiMode = true;
                    // The contains check before add keeps each id in the list at most once; a
                    // second long press on the same row deselects it.
                    if (MediaAddedActivity.selectedMediaArraylist.contains(mEncryptedData.get(position).getM_SqliteId())) {
                        MediaAddedActivity.selectedMediaArraylist.remove(mEncryptedData.get(position).getM_SqliteId());
                        holderRv.mLinLaySelectedImage.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        MediaAddedActivity.selectedMediaArraylist.add(mEncryptedData.get(position).getM_SqliteId());
                        holderRv.mLinLaySelectedImage.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }

                } catch (Exception e) {
                    // A failure is only logged, and true is still returned, so the press is
                    // consumed either way.
                    Log.d("MEDIADDED", "CATCH ONLONGCLICK");
                }
                return true;
            }
        });

        holderRv.mLinLaySelectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In multi-select mode a tap toggles the row exactly as a long press does, but
                // without the toolbar call.
                if (HomeActivity.isMultiMode) {
                    if (MediaAddedActivity.selectedMediaArraylist.contains(mEncryptedData.get(position).getM_SqliteId())) {
                        MediaAddedActivity.selectedMediaArraylist.remove(mEncryptedData.get(position).getM_SqliteId());
                        holderRv.mLinLaySelectedImage.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        MediaAddedActivity.selectedMediaArraylist.add(mEncryptedData.get(position).getM_SqliteId());
                        holderRv.mLinLaySelectedImage.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                } else {

                    try {
                        // The Intent carries no extras; name, type and thumbnail travel through
                        // the ExtendedDataHolder singleton under the keys "encryptedname",
                        // "mediatype" and "thumbnail".
                        Intent i = new Intent(mContext, DisplayFullScreen.class);
                        ExtendedDataHolder.getInstance().putExtra("encryptedname", mEncryptedData.get(position).getmEncryptedName());
                        ExtendedDataHolder.getInstance().putExtra("mediatype", mEncryptedData.get(position).getMediaType());
                        ExtendedDataHolder.getInstance().putExtra("thumbnail", mEncryptedData.get(position).getmThumbNail());
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        // If building or starting the activity throws, the user only sees a short
                        // toast.
                        Toast.makeText(mContext, "Catch", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // A decoded thumbnail is used only when the field is non-null and the type is not one of
        // the seven audio extensions, compared case-insensitively. For example, ".JPG" with a
        // thumbnail is decoded, and ".mp3" goes to the last branch.
        if (mEncryptedData.get(position).getmThumbNail() != null && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".mp3") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".aac")
                && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".wav") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".amr") &&
                !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".m4a") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".ogg")
                && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".3gp")) {

            byte[] decodedString = Base64.decode(mEncryptedData.get(position).getmThumbNail(), Base64.DEFAULT);
            // The Base64 text is decoded to raw bytes, then to a Bitmap covering the whole array.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            Glide.with(mContext).load(bitmap).into(holderRv.mRvImage);

        } else if (!mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".mp3") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".aac")
                && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".wav") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".amr") &&
                !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".m4a") && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".ogg")
                && !mEncryptedData.get(position).getMediaType().equalsIgnoreCase(".3gp")) {

            holderRv.getmMp3().setVisibility(View.GONE);
            holderRv.getmMp3FileName().setVisibility(View.GONE);

            Glide.with(mContext).load(R.drawable.no_image_data).into(holderRv.mRvImage);
        } else {
            // For audio types, the thumbnail field holds the text shown as the file name, not
            // image data, so it is never Base64-decoded here.
            holderRv.mVideoIndicator.setVisibility(View.GONE);
            holderRv.getmMp3().setVisibility(View.VISIBLE);

            holderRv.getmMp3FileName().setVisibility(View.VISIBLE);

            holderRv.getmMp3FileName().setText(mEncryptedData.get(position).getmThumbNail() + "");

        }

    }


    @Override
    public int getItemCount() {
        return mEncryptedData.size();
    }


    /**
     * Rebinds each position stored in MediaAddedActivity.selectedPostion; binding recolours a row
     * from selectedMediaArraylist, so rows turn white only if that list no longer holds their ids.
     * An empty position list does nothing.
     */
    public void clearSelection() {

        for (int i = 0; i < MediaAddedActivity.selectedPostion.size(); i++) {
            notifyItemChanged(MediaAddedActivity.selectedPostion.get(i));
        }
    }





    /**
     * Caches the row's child views once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolderRv extends RecyclerView.ViewHolder {
        private ImageView mRvImage;
        private TextView mMp3File;
        private TextView mMp3FileName;
        private LinearLayout mVideoIndicator;
        /**
         * Despite its name, this is a FrameLayout; it is the whole row's click target and carries
         * the selection background colour.
         */
        private FrameLayout mLinLaySelectedImage;

        public ViewHolderRv(View view) {

            super(view);

            mMp3File = view.findViewById(R.id.xMp3File);
            mRvImage = view.findViewById(R.id.xIvMediaImage);
            mLinLaySelectedImage = view.findViewById(R.id.xLinLaySelectedImage);
            mVideoIndicator = view.findViewById(R.id.xVideoIndicator);
            mMp3FileName = view.findViewById(R.id.xMp3FileName);


        }

        public ImageView getmImage() {
            return mRvImage;
        }

        public void setImage(ImageView mRvImage) {
            this.mRvImage = mRvImage;
        }

        /**
         * Returns the same view as getmMp3File.
         */
        public TextView getmMp3() {
            return mMp3File;
        }

        public void setmMp3File(TextView mRvImage) {
            this.mMp3File = mRvImage;
        }

        public TextView getmMp3File() {
            return mMp3File;
        }

        public TextView getmMp3FileName() {
            return mMp3FileName;
        }

        public void setmMp3FileName(TextView mMp3FileName) {
            this.mMp3FileName = mMp3FileName;
        }
    }

    private void mFullScreenImageDisplay() {

        // The fullscreen translucent theme plus a transparent window background lets each page's
        // layout fill the screen with no dialog frame.
        Dialog photo_dialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        photo_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Not cancelable, so back or outside touches do not close it; only the close buttons wired
        // in each page dismiss it.
        photo_dialog.setCancelable(false);
        photo_dialog.setContentView(R.layout.fullscreen_popup);
        photo_dialog.show();

        // The pager can be looked up only after setContentView has inflated fullscreen_popup into
        // the dialog.
        mViewPager = photo_dialog.findViewById(R.id.xFullScreenViewPager);
        FullScreenImageAdapter mFullImageAdapter = new FullScreenImageAdapter(mContext, mEncryptedData, photo_dialog);
        mViewPager.setAdapter(mFullImageAdapter);


    }

    /**
     * Builds one page per media entry and gives each page a close control that dismisses the whole
     * dialog, not just that page.
     */
    private class FullScreenImageAdapter extends PagerAdapter {

        private ArrayList<EncryptedDataModel> dataModels;
        private Dialog photo_dialog;
        private LayoutInflater inflater;
        private Context mContext;


        public FullScreenImageAdapter(Context context, ArrayList<EncryptedDataModel> mEncryptedData, Dialog photo_dialog) {

            this.mContext = context;
            this.dataModels = mEncryptedData;
            this.photo_dialog = photo_dialog;

        }

        @Override
        public int getCount() {
            // Counts the outer adapter's list, which is the same list passed in as dataModels when
            // the dialog is built.
            return mEncryptedData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, so identity comparison matches a page
            // to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page inflates a fresh layout_image_enlarge_dialog and then shows one of its
            // three content views for the entry's type.
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.layout_image_enlarge_dialog, container,
                    false);

            String mediaType = dataModels.get(position).getMediaType();
            ImageView close = viewLayout.findViewById(R.id.close);
            ImageView image = viewLayout.findViewById(R.id.image);
            VideoView videoView = viewLayout.findViewById(R.id.xFullVideoView);
            RelativeLayout mRlAudioPlayer = viewLayout.findViewById(R.id.audio_player_layout);
            ImageView xclose_audio=viewLayout.findViewById(R.id.close_audio);


            // Image types are matched case-sensitively and in lower case only; the picture comes
            // from the entry's Base64 thumbnail.
            if (mediaType.equals(".jpeg") || mediaType.equals(".jpg") || mediaType.equals(".png")) {
                videoView.setVisibility(View.GONE);
                mRlAudioPlayer.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

                byte[] decodedString = Base64.decode(mEncryptedData.get(position).getmThumbNail(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Glide.with(mContext).load(bitmap).into(image);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photo_dialog.dismiss();
                    }
                });


                // PagerAdapter requires instantiateItem to add the page to the container itself
                // before returning it.
                container.addView(viewLayout);

            } else if (mediaType.equals(".mov") || mediaType.equals(".avi")
                    || mediaType.equals(".wmv") || mediaType.equals(".flv") || mediaType.equals(".mp4")) {

                // Video types show the VideoView, and the shared close icon dismisses the dialog.
                videoView.setVisibility(View.VISIBLE);
                mRlAudioPlayer.setVisibility(View.GONE);
                image.setVisibility(View.GONE);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photo_dialog.dismiss();
                    }
                });

                container.addView(viewLayout);


            } else if(mediaType.equals(".mp3") || mediaType.equals(".aac") || mediaType.equals(".wav") ||
                    mediaType.equals(".amr") || mediaType.equals(".m4a") || mediaType.equals(".ogg")
                    || mediaType.equals(".3gp")){

                // Audio pages switch the top icon to the black variant, but dismissal is wired to
                // the separate close_audio button inside the audio player layout.
                close.setImageResource(R.drawable.close_black_icon_24);

                videoView.setVisibility(View.GONE);
                mRlAudioPlayer.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

                xclose_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photo_dialog.dismiss();
                    }
                });

                container.addView(viewLayout);
            }

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }


}

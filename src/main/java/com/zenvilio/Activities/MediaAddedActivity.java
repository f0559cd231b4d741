/*
 * Shows the hidden items of one media category in a three-column grid and moves files into and out
 * of hiding. The category comes from the "selectedType" extra: 1 is images, 2 is audio and 3 is
 * video, each matched by file extension. Images and audio are AES-encrypted into new files in
 * external storage, using a key derived from the stored password; videos are copied unchanged into
 * an app-private directory. Each hidden item is one SqlLiteDatabase row holding the original path,
 * stored path, thumbnail and extension, and showSavedEncryptedMedia rebuilds the grid from those
 * rows after every change. Unhide, delete and share act on the row ids in the static selection
 * list. On API 22, removing originals and restoring files go through a document-tree permission
 * requested with code 42, and screen-off, the home key or the face-down listener close the
 * activity.
 */
package com.zenvilio.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.Adapter.MediaAddedRvAdapter;
import com.zenvilio.Models.EncryptedDataModel;
import com.zenvilio.R;
import com.zenvilio.ToolBarItemsListener;
import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.PermissionManager;
import com.zenvilio.Utils.SqlLiteDatabase;
import com.zenvilio.Utils.StaticUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles its own button clicks, receives the toolbar callback that reveals the selection actions,
 * and listens to the rewarded video ad; all ad callbacks are left empty.
 */
public class MediaAddedActivity extends AppCompatActivity implements View.OnClickListener, ToolBarItemsListener, RewardedVideoAdListener {

    private RelativeLayout mRelLayBack;
    private TextView mTvTitleText, mTvDecrypt, mTvDeleteIcon, mTvShareIcon;
    private LinearLayout mLinLayNoData;
    private FloatingActionButton mFloatngBtn;
    private Context mContext;
    /**
     * Set to the plain copy of the last video copied for sharing.
     */
    private File tempPath;
    Bundle mBundle;
    private String titleText, value;
    private int selectedType;
    /**
     * Hold the columns of the most recently read row from the unhide or share loops. The
     * request-42 and request-100 results and onDestroy reuse them, so they only ever describe the
     * last item processed.
     */
    private String mMediaType, mOriginalPath, mEncryptedName;
    /**
     * Tree URI the user picked in the document-tree picker; getRootPath and
     * DocumentFile.fromTreeUri both start from it.
     */
    private Uri sdcdardRootUri;
    /**
     * Public and static so other classes can reach the selection. It holds SQLite row ids, and
     * decrypt and copyFileToOriginalPath look ids up by position in it, so its order must not
     * change while those run.
     */
    public static ArrayList<Long> selectedMediaArraylist;
    public static ArrayList<Integer> selectedPostion;
    private RecyclerView mRecyclerView;
    private MediaAddedRvAdapter adapter;
    private ProgressDialog mPrgress;
    private EncryptedDataModel datamodel;
    /**
     * One list per category; showSavedEncryptedMedia only fills the list that matches
     * selectedType.
     */
    private ArrayList<EncryptedDataModel> mEncryptedDataModelImage, mEncryptedDataModelVideos, mEncryptedDataModelOther;
    public static final String PREFS_NAME = "EmailPrefs";
    private SharedPreferences preferences;
    Cursor mCur = null;
    private SqlLiteDatabase mDb;
    /**
     * mediaUriArrayList and uriMediaTypeArrayList are parallel lists from the picker and are read
     * at the same index. pathsToBeDeleted collects originals that, on API 22, can only be removed
     * through the document tree once code 42 returns.
     */
    private ArrayList<String> pathsToBeDeleted, mediaUriArrayList, uriMediaTypeArrayList;
    private String userPassword = "";
    /**
     * Set by showpermissiondialog and reset before each add, so a loop over many files opens the
     * permission dialog at most once.
     */
    private Boolean isPermissionAlertShown = false;
    /**
     * Tells the code-42 result which job is waiting: true means delete the queued originals, false
     * means resume a decrypt.
     */
    private Boolean isDeleteOperationNeeded = false;
    private Boolean isDeleteTempShareFile = false;
    /**
     * Position in selectedMediaArraylist of the decrypt to resume after the document-tree
     * permission is granted.
     */
    private int decryptIndex;
    IntentFilter filter, filter_resume;
    BroadcastReceiver mReceiver, mReceiverResume;
    InnerRecevier innerReceiver, innerRecevier_resume;
    private ArrayList<Uri> uriToShare;
    private Intent shareChooser;
    /**
     * Number of share copy or decrypt tasks still running; the chooser starts when the last one
     * brings it back to zero.
     */
    private int sharesPending;
    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    DocumentFile documentFileNewFile;
    /**
     * Persisted URI permissions. On API 22, unhide only proceeds when this list is non-empty.
     */
    List<UriPermission> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_added);
        mInItObjects();

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An absent preference gives "", which fails the "ON" check below, so the face-down
        // listener stays off by default.
        String isFaceDownCheckd = prefs.getString("facedownlock", "");

        this.filter = new IntentFilter();
        this.filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Any screen-off event closes every activity in this task affinity. The receiver is
        // unregistered in onDestroy.
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiver, this.filter);

        if (isFaceDownCheckd.equals("ON")) {
            FaceDown faceDown = new FaceDown(MediaAddedActivity.this, MediaAddedActivity.this);
            faceDown.sensorlistner();
        }

        // Watches close-system-dialogs broadcasts, where InnerRecevier reacts only to the home-key
        // reason; unregistered in onDestroy.
        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pause in onPause and destroy in onDestroy, as the rewarded ad object
        // expects.
        mRewardedVideoAd.resume(this);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String isFaceDownCheckd = prefs.getString("facedownlock", "");

        // A new FaceDown listener is created on every resume whenever the preference is still
        // "ON".
        if (isFaceDownCheckd.equals("ON")) {
            FaceDown faceDown = new FaceDown(MediaAddedActivity.this, MediaAddedActivity.this);
            faceDown.sensorlistner();
        }

    }

    private void mInItObjects() {
        mContext = this;
        // Loading starts at creation so the ad has time to be ready when the first import finishes
        // in onActivityResult.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        mDb = SqlLiteDatabase.GET_DB_INSTANCE(this);
        // Asks for external-storage access up front; the add button checks write permission again
        // before opening the picker.
        PermissionManager.requestPermissionForExternalStorage(this);

        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String isFaceDownCheckd = preferences.getString("facedownlock", "");

        mAdView = findViewById(R.id.xAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The lists must exist before showSavedEncryptedMedia runs at the end, because it clears
        // them first; allocating them later would throw a NullPointerException.
        pathsToBeDeleted = new ArrayList<>();

        mediaUriArrayList = new ArrayList<>();
        uriMediaTypeArrayList = new ArrayList<>();
        mEncryptedDataModelImage = new ArrayList<>();
        mEncryptedDataModelVideos = new ArrayList<>();
        mEncryptedDataModelOther = new ArrayList<>();
        selectedMediaArraylist = new ArrayList<>();
        selectedPostion = new ArrayList<>();
        // The saved password is the only input to the AES key in encrypt, decrypt and
        // decryptForSharing, and it is also handed to the adapter.
        userPassword = preferences.getString("password", "");

        // The launching intent must carry extras; a missing "selectedType" reads as 0, which
        // matches no category, so the grid stays empty.
        mBundle = getIntent().getExtras();
        mPrgress = StaticUtils.createProgressDialog(this);
        titleText = mBundle.getString("Title");
        selectedType = mBundle.getInt("selectedType");
        mTvTitleText = findViewById(R.id.xTvTitle);
        mTvTitleText.setText(titleText);
        mFloatngBtn = findViewById(R.id.xFbMediaAdd);
        mRecyclerView = findViewById(R.id.xRecyclerView);
        mRelLayBack = findViewById(R.id.xRelLayCsBack);
        mLinLayNoData = findViewById(R.id.xLinLayNoFiles);
        mTvDecrypt = findViewById(R.id.xTvUnHide);
        mTvDeleteIcon = findViewById(R.id.xDeleteIcon);
        mTvShareIcon = findViewById(R.id.xTvShare);

        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(MediaAddedActivity.this, 3));

        mRelLayBack.setOnClickListener(this);
        mFloatngBtn.setOnClickListener(this);
        mTvDecrypt.setOnClickListener(this);
        mTvDeleteIcon.setOnClickListener(this);
        mTvShareIcon.setOnClickListener(this);

        showSavedEncryptedMedia();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static multi-select flag so the next screen does not start in selection mode.
        HomeActivity.isMultiMode = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xRelLayCsBack:
                // The first back tap only leaves multi-select mode; a second tap finishes the
                // activity.
                if (HomeActivity.isMultiMode){
                    HomeActivity.isMultiMode = false;
                }
                else {
                    finish();
                }
                break;

            case R.id.xFbMediaAdd:
                // Each new add starts with no dialog shown and no queued deletions.
                isPermissionAlertShown = false;
                pathsToBeDeleted.clear();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without write permission on API 23+, only the request is made and the picker
                    // is not opened; the user has to tap again after granting it.
                    if (hasWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        Intent intent = new Intent(this, MediaPickerActivity.class);
                        intent.putExtra("selectionType", selectedType);
                        // Request code 121 is matched in onActivityResult, which receives the
                        // picked paths.
                        startActivityForResult(intent, 121);
                    }
                } else {
                    Intent intent = new Intent(this, MediaPickerActivity.class);
                    intent.putExtra("selectionType", selectedType);
                    startActivityForResult(intent, 121);
                }

                break;

            case R.id.xTvUnHide:
                // For each selected row id, the stored path, extension and original path are read,
                // then videos (type 3) are copied back synchronously and other types are decrypted
                // in a background task.
                try {
                    mPrgress.show();
                    Cursor cursor = null;
                    if (!selectedMediaArraylist.isEmpty()) {
                        for (int index = 0; index < selectedMediaArraylist.size(); index++) {
                            cursor = mDb.getEncryptedDataById(selectedMediaArraylist.get(index));
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    try {
                                        mEncryptedName = cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.ENCRYPTEDNAME));
                                        mMediaType = cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.MEDIATYPE));
                                        mOriginalPath = cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.ORIGINALPATH));
                                        // On API 22 the row is restored only if a document-tree
                                        // permission is already persisted; otherwise the fields
                                        // and decryptIndex are left so the code-42 result can
                                        // resume the decrypt of the last row read.
                                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            isDeleteOperationNeeded = false;
                                            decryptIndex = index;
                                            if (permissions != null && permissions.size() > 0) {
                                                if (selectedType == 3) {
                                                    copyFileToOriginalPath(mEncryptedName, mMediaType, mOriginalPath, index);
                                                } else {
                                                    decrypt(mEncryptedName, mMediaType, mOriginalPath, index);
                                                }
                                            } else {
                                                if (!isPermissionAlertShown) {
                                                    showpermissiondialog();
                                                }
                                            }
                                        } else {
                                            if (selectedType == 3) {
                                                copyFileToOriginalPath(mEncryptedName, mMediaType, mOriginalPath, index);
                                            } else {
                                                decrypt(mEncryptedName, mMediaType, mOriginalPath, index);
                                            }
                                        }
                                        // Selection actions are hidden once the selected items
                                        // have been handed to restore.
                                        mTvDeleteIcon.setVisibility(View.GONE);
                                        mTvDecrypt.setVisibility(View.GONE);
                                        mTvShareIcon.setVisibility(View.GONE);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchPaddingException e) {
                                        e.printStackTrace();
                                    } catch (InvalidKeyException e) {
                                        e.printStackTrace();
                                    }

                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        // The toast appears as soon as the loop has queued its work; background
                        // decrypt tasks may still be running.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(MediaAddedActivity.this, "Files unhidden sucessfully", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, "No Media Selected", Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                    mDb.close();
                } catch (Exception e) {
                    Log.e("CATCH EXCEPTION", "UNHIDING");
                }

                break;

            case R.id.xDeleteIcon:
                try {
                    if (!selectedMediaArraylist.isEmpty()) {
                        // Confirmation dialog without a title or background: the left text
                        // confirms the delete and the right one cancels.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.layout_tips_popup);
                        TextView lTvLeft = dialog.findViewById(R.id.xTvLeft);
                        TextView lTvRight = dialog.findViewById(R.id.xTvRight);

                        lTvLeft.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Each selected id is removed from the database first; the stored
                                // file, whose path is still in the cursor, is deleted afterwards
                                // and the grid is reloaded.
                                for (int index = 0; index < selectedMediaArraylist.size(); index++) {
                                    mCur = mDb.getEncryptedDataById(selectedMediaArraylist.get(index));

                                    if (mCur.getCount() > 0) {
                                        mCur.moveToFirst();
                                        do {
                                            try {

                                                String curPath = mCur.getString(mCur.getColumnIndex(SqlLiteDatabase.ORIGINALPATH));
                                                mMediaType = mCur.getString(mCur.getColumnIndex(SqlLiteDatabase.MEDIATYPE));
                                                Log.d("ORIINAL PATH", "" + mCur.getString(mCur.getColumnIndex(SqlLiteDatabase.ORIGINALPATH)));

                                                if (curPath.equalsIgnoreCase("") && curPath.equalsIgnoreCase(null)) {
                                                    Toast.makeText(MediaAddedActivity.this, "File not Found", Toast.LENGTH_SHORT).show();
                                                } else {

                                                    // Here a return value of 0 from mDeleteDataById
                                                    // counts as success.
                                                    if (mDb.mDeleteDataById(selectedMediaArraylist.get(index)) == 0) {
                                                        new File(mCur.getString(mCur.getColumnIndex(SqlLiteDatabase.ENCRYPTEDNAME))).delete();

                                                        showSavedEncryptedMedia();
                                                        HomeActivity.isMultiMode = false;
                                                        mTvDeleteIcon.setVisibility(View.GONE);
                                                        mTvDecrypt.setVisibility(View.GONE);
                                                        mTvShareIcon.setVisibility(View.GONE);

                                                        dialog.dismiss();
                                                        Toast.makeText(MediaAddedActivity.this, "File deleted Successfully.", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(MediaAddedActivity.this, "error: File not deleted successfully", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } while (mCur.moveToNext());
                                    }
                                    mCur.close();

                                }

                            }
                        });
                        lTvRight.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    } else {
                        Toast.makeText(mContext, "No Media Selected", Toast.LENGTH_SHORT).show();
                    }
                    mCur.close();
                    mDb.close();
                } catch (Exception e) {
                    Log.e("CATCH EXCEPTION", "UNHIDING");
                }

                break;

            case R.id.xTvShare:

                mPrgress.show();
                // A fresh list per share. Each helper adds its content URI before its task starts,
                // so the list is complete by the time the chooser intent is built below.
                uriToShare = new ArrayList<>();
                if (!selectedMediaArraylist.isEmpty()) {
                    for (int index = 0; index < selectedMediaArraylist.size(); index++) {
                        Cursor encryptedDataById = mDb.getEncryptedDataById(selectedMediaArraylist.get(index));
                        if (encryptedDataById.getCount() > 0) {
                            encryptedDataById.moveToFirst();
                            do {
                                try {

                                    mEncryptedName = encryptedDataById.getString(encryptedDataById.getColumnIndex(SqlLiteDatabase.ENCRYPTEDNAME));
                                    mMediaType = encryptedDataById.getString(encryptedDataById.getColumnIndex(SqlLiteDatabase.MEDIATYPE));
                                    mOriginalPath = encryptedDataById.getString(encryptedDataById.getColumnIndex(SqlLiteDatabase.ORIGINALPATH));
                                    Log.e("PATH", "" + mEncryptedName);

                                    // Videos are stored unencrypted, so only a plain copy is
                                    // needed; images and audio must be decrypted to their original
                                    // path.
                                    if (selectedType == 3) {
                                        copyVideoToTempForSharing(mEncryptedName, mMediaType, mOriginalPath);
                                    } else {
                                        decryptForSharing(mEncryptedName, mMediaType, mOriginalPath);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (encryptedDataById.moveToNext());
                        }
                        encryptedDataById.close();
                    }
                    if (selectedType == 3) {

                        // execute() runs onPreExecute at once, raising sharesPending, but each
                        // onPostExecute only runs after this click handler returns, so
                        // shareChooser is set before any task can start it. With three files the
                        // counter goes 3, 2, 1, 0, and the chooser opens on the last decrement
                        // with request code 100.
                        Intent shareVideo = new Intent();
                        shareVideo.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // Marks that plaintext copies now exist, so onDestroy removes the file at
                        // mOriginalPath if the chooser result never arrives.
                        isDeleteTempShareFile = true;
                        shareVideo.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriToShare);
                        shareVideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareVideo.setType("video/*");
                        // Started by copyVideoToTempForSharing once the last video is copied
                        shareChooser = Intent.createChooser(shareVideo, getResources().getText(R.string.app_name));
                    } else {

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND_MULTIPLE);
                        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriToShare);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        isDeleteTempShareFile = true;
                        // Type 1 shares as images and type 2 as audio.
                        if (selectedType == 1) {
                            i.setType("image/*");
                        } else if (selectedType == 2) {
                            i.setType("audio/*");
                        }
                        // Started by decryptForSharing once the last file is decrypted
                        shareChooser = Intent.createChooser(i, getResources().getText(R.string.app_name));
                    }

                }

                break;


        }

    }

    /**
     * Rebuilds the grid from every row in the database, keeping only those whose stored extension
     * belongs to the current category.
     */
    private void showSavedEncryptedMedia() {
        mEncryptedDataModelImage.clear();
        mEncryptedDataModelVideos.clear();
        mEncryptedDataModelOther.clear();
        // All rows of every category come back; the extension filter below picks the ones to show.
        Cursor curs = mDb.getEncryptedData();

        if (curs.getCount() > 0) {
            curs.moveToFirst();

            do {
                try {
                    datamodel = new EncryptedDataModel();
                    datamodel.setMediaType(curs.getString(curs.getColumnIndex(SqlLiteDatabase.MEDIATYPE)));
                    datamodel.setM_SqliteId(curs.getLong(curs.getColumnIndex(SqlLiteDatabase._ID)));
                    datamodel.setmEncryptedName(curs.getString(curs.getColumnIndex(SqlLiteDatabase.ENCRYPTEDNAME)));
                    datamodel.setmThumbNail(curs.getString(curs.getColumnIndex(SqlLiteDatabase.THUMBNAIL)));
                    Log.e("DATA", "MEDTYEPE: " + datamodel.getMediaType());
                    if (selectedType == 1) {
                        // Matching is exact and case-sensitive, so a row stored as ".JPG" appears
                        // in no category.
                        if (datamodel.getMediaType().equals(".jpeg") || datamodel.getMediaType().equals(".jpg") || datamodel.getMediaType().equals(".png")) {
                            mEncryptedDataModelImage.add(datamodel);
                        }
                    } else if (selectedType == 2) {
                        if (datamodel.getMediaType().equals(".mp3") || datamodel.getMediaType().equals(".aac")
                                || datamodel.getMediaType().equals(".wav") || datamodel.getMediaType().equals(".amr")
                                || datamodel.getMediaType().equals(".m4a") || datamodel.getMediaType().equals(".ogg")
                                || datamodel.getMediaType().equals(".3gp")) {
                            mEncryptedDataModelOther.add(datamodel);

                        }
                    } else if (selectedType == 3) {
                        if (datamodel.getMediaType().equals(".mov") || datamodel.getMediaType().equals(".avi")
                                || datamodel.getMediaType().equals(".wmv") || datamodel.getMediaType().equals(".mp4")
                                || datamodel.getMediaType().equals(".flv")) {
                            mEncryptedDataModelVideos.add(datamodel);
                        }

                    }
                    Log.e("DATA", "gettingData: " + mEncryptedDataModelVideos);
                } catch (Exception e) {
                    Log.e("DATA", "gettingData: unreadable row");
                }

            } while (curs.moveToNext());
        }
        curs.close();
        mDb.close();

        // A non-empty list replaces the adapter with a new one. Only the video branch dismisses
        // the progress dialog on success; for images and audio, the task that finishes dismisses
        // it.
        if (selectedType == 1) {
            if (mEncryptedDataModelImage.size() > 0) {
                adapter = new MediaAddedRvAdapter(MediaAddedActivity.this, userPassword, mEncryptedDataModelImage, selectedType);
                mRecyclerView.setAdapter(adapter);
            } else {
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                // Shows the empty-state layout; onActivityResult makes the grid visible again
                // after an import.
                mLinLayNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else if (selectedType == 2) {
            if (mEncryptedDataModelOther.size() > 0) {
                adapter = new MediaAddedRvAdapter(MediaAddedActivity.this, userPassword, mEncryptedDataModelOther, selectedType);
                mRecyclerView.setAdapter(adapter);
            } else {
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                mLinLayNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else if (selectedType == 3) {
            if (mEncryptedDataModelVideos.size() > 0) {
                adapter = new MediaAddedRvAdapter(MediaAddedActivity.this, userPassword, mEncryptedDataModelVideos, selectedType);

                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                mRecyclerView.setAdapter(adapter);
            } else {
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                mLinLayNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    private void loadRewardedVideoAd() {
        // Loads the rewarded ad; it is shown only after an import, and only if loading has
        // finished by then.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                mPrgress.show();
                Bundle lBundle = data.getExtras();

                // The picker returns parallel lists: one entry in "uriMediaType" per path in
                // "mediaUriArray", read at the same index.
                mediaUriArrayList.clear();
                uriMediaTypeArrayList.clear();
                pathsToBeDeleted.clear();

                mediaUriArrayList.addAll(lBundle.getStringArrayList("mediaUriArray"));
                uriMediaTypeArrayList.addAll(lBundle.getStringArrayList("uriMediaType"));

                for (int index = 0; index < mediaUriArrayList.size(); index++) {
                    try {

                        // Math.max keeps a path with no dot from giving -1; the whole path then
                        // matches no extension and ends in "File not supported!". For example,
                        // "/sdcard/DCIM/a.jpg" gives ".jpg", while "/sdcard/x.dir/file" gives
                        // ".dir/file" and is rejected.
                        String getImageType = mediaUriArrayList.get(index).substring(Math.max(0, mediaUriArrayList.get(index).lastIndexOf(".")));
                        if (getImageType.equals(".jpeg") || getImageType.equals(".jpg") || getImageType.equals(".png")) {
                            // Images get a 256x256 base64 PNG thumbnail and are then encrypted in
                            // the background.
                            String bitmapBase64Image = createThumbnailForUri(mediaUriArrayList.get(index));
                            encrypt(mediaUriArrayList.get(index), bitmapBase64Image, uriMediaTypeArrayList.get(index));

                            // On API 22 the original is not deleted after encrypting; it is queued
                            // for deletion through the document tree, and the permission dialog is
                            // shown once.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                isDeleteOperationNeeded = true;
                                pathsToBeDeleted.add(mediaUriArrayList.get(index));
                                if (!isPermissionAlertShown) {
                                    showpermissiondialog();
                                }
                                Log.d("PATH", "" + mediaUriArrayList.get(index));
                            }
                        } else if (getImageType.equals(".mov") || getImageType.equals(".avi")
                                || getImageType.equals(".wmv") || getImageType.equals(".mp4") || getImageType.equals(".flv")) {

                            // A MINI_KIND frame from the video becomes the thumbnail, and the
                            // video is copied synchronously into private storage rather than
                            // encrypted.
                            Bitmap bitmapBase64 = ThumbnailUtils.createVideoThumbnail(mediaUriArrayList.get(index), MediaStore.Video.Thumbnails.MINI_KIND);
                            String base64Iamge = convertToBase64(bitmapBase64);

                            addMediaToInternalStorage(mediaUriArrayList.get(index), base64Iamge, uriMediaTypeArrayList.get(index));

                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                isDeleteOperationNeeded = true;
                                pathsToBeDeleted.add(mediaUriArrayList.get(index));
                                if (!isPermissionAlertShown) {
                                    showpermissiondialog();
                                }
                                Log.d("PATH", "" + mediaUriArrayList.get(index));
                            }

                        } else if (getImageType.equals(".mp3") || getImageType.equals(".aac")
                                || getImageType.equals(".wav") || getImageType.equals(".amr")
                                || getImageType.equals(".m4a") || getImageType.equals(".ogg")
                                || getImageType.equals(".3gp")) {
                            // For audio, the thumbnail column stores the file name (the text after
                            // the last "/") instead of an image.
                            String fileName = mediaUriArrayList.get(index).substring(mediaUriArrayList.get(index).lastIndexOf("/") + 1);

                            encrypt(mediaUriArrayList.get(index), fileName, uriMediaTypeArrayList.get(index));

                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                isDeleteOperationNeeded = true;
                                pathsToBeDeleted.add(mediaUriArrayList.get(index));
                                if (!isPermissionAlertShown) {
                                    showpermissiondialog();
                                }
                                Log.d("PATH", "" + mediaUriArrayList.get(index));
                            }

                        } else {
                            Toast.makeText(mContext, "File not supported!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "IOException", Toast.LENGTH_SHORT).show();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "NoSuchAlgorithmException", Toast.LENGTH_SHORT).show();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "NoSuchPaddingException", Toast.LENGTH_SHORT).show();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "InvalidKeyException", Toast.LENGTH_SHORT).show();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    }


                }
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                // The grid's visibility depends on whether the picker returned anything, not on
                // whether each file was stored.
                if (!mediaUriArrayList.isEmpty()) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLinLayNoData.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mLinLayNoData.setVisibility(View.VISIBLE);
                    if (mPrgress != null) {
                        mPrgress.dismiss();
                    }
                }
            }
        } else if (requestCode == 42 && resultCode == RESULT_OK) {

            sdcdardRootUri = data.getData();

            // Grants read and write access on the picked tree to this app's own package.
            MediaAddedActivity.this.grantUriPermission(MediaAddedActivity.this.getPackageName(), sdcdardRootUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Only the read and write bits that came back on the result intent are kept, since
            // takePersistableUriPermission accepts just those.
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getContentResolver().takePersistableUriPermission(sdcdardRootUri, takeFlags);
                // Refreshes the list that the API 22 unhide gate checks.
                permissions = getContentResolver().getPersistedUriPermissions();
            }

            if (isDeleteOperationNeeded) {
                isDeleteOperationNeeded = false;
                for (int index = 0; index < pathsToBeDeleted.size(); index++) {
                    // getRootPath gives the volume root for the picked tree, which is combined
                    // with the queued path.
                    File file = new File(getRootPath(mContext, sdcdardRootUri), pathsToBeDeleted.get(index));

                    // Starts at the tree root and descends one name at a time from the fourth
                    // segment of the split path. A missing name makes documentPath null, and it
                    // stays null through the remaining segments.
                    DocumentFile documentPath = DocumentFile.fromTreeUri(this, sdcdardRootUri);

                    // Start with SD card and then append through the document tree

                    String[] p = file.getPath().split("\\/");
                    for (int x = 3; x < p.length; x++) {

                        if (documentPath != null) {
                            documentPath = documentPath.findFile(p[x]);

                        }

                    }


                    if (documentPath == null) {
                        Log.d("File ", "" + documentPath);
                        Toast.makeText(mContext, "File not removed from gallery!. Delete manually.", Toast.LENGTH_SHORT).show();
                    } else if (documentPath.delete()) {
                        // After the document is deleted, a media scan of the original path makes
                        // the gallery drop it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pathsToBeDeleted.get(index)))));
                        Log.d("file Deleted :", "" + file.toString());
                        mPrgress.dismiss();
                    } else {
                        Toast.makeText(mContext, "File not removed from gallery!. Delete manually. ", Toast.LENGTH_LONG).show();
                        Log.d("file not Deleted :", "" + file);
                    }

                }
            } else {
                // In restore mode, the decrypt resumes using the fields of the last row read and
                // the saved decryptIndex.
                try {
                    decrypt(mEncryptedName, mMediaType, mOriginalPath, decryptIndex);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 100) {
            // Any return from the share chooser, whatever its result code, removes the plaintext
            // written for sharing, and the flag is cleared so onDestroy does not delete it again.
            if (mOriginalPath != null) {
                mDeleteFileFromGallery(mOriginalPath);
                // Each selected file was decrypted or copied to its original path for the share
                for (Uri uri : uriToShare) {
                    getContentResolver().delete(uri, null, null);
                }
            }
            isDeleteTempShareFile = false;
        }
    }


    /**
     * Looks up the MIME type from the URL's extension; it returns null when there is no extension
     * or the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Log.e("MIMETYPE", " " + type);
        return type;
    }

    /**
     * Creates a 256x256 thumbnail of the image at the given path and returns it as a base64 string
     */
    private String createThumbnailForUri(String uri) {
        // decodeFile returns null when the path cannot be decoded as an image.
        Bitmap myImage = BitmapFactory.decodeFile(uri);
        myImage = ThumbnailUtils.extractThumbnail(myImage, 256, 256);
        return convertToBase64(myImage);
    }

    /**
     * Convert bitmap to 64 based string
     */
    private String convertToBase64(Bitmap bitmap) {
        String encodedImage;
        // A null bitmap yields "" instead of throwing. PNG is lossless, so the quality value is
        // ignored, and Base64.DEFAULT breaks the output into lines.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        } else {
            encodedImage = "";
        }
        return encodedImage;
    }

    /**
     * Finds the storage volume that a document-tree URI points at by matching its volume id
     * against the app's external files directories, and returns null when none match.
     */
    public File getRootPath(Context context, Uri uri) {
        List<String> paths = uri.getPathSegments();
        String path = paths.get(paths.size() - 1);
        // The last segment of a tree URI has the form "volume:path", so for "VOL:DCIM", split[0]
        // is "VOL".
        String[] split = path.split(":");

        File[] files = ContextCompat.getExternalFilesDirs(context, null);

        for (File file : files) {

            String appSpecificAbsolutePath = file.getAbsolutePath();

            // A directory such as "/storage/VOL/Android/data/pkg/files" is cut before "/Android/",
            // leaving "/storage/VOL", which contains "VOL" and is returned.
            String rootPath = appSpecificAbsolutePath.substring(0, appSpecificAbsolutePath.indexOf("/Android/"));
            if (rootPath.contains(split[0])) {
                return new File(rootPath);
            }
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    void encrypt(final String mPath, final String mMediaThumbnail, final String mMediaType) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        new AsyncTask<Void, Void, Void>() {
            private boolean encrypted;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPrgress.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    try {

                        FileInputStream fis = new FileInputStream(mPath);
                        // The encrypted copy goes in the external storage root, named by the
                        // current time in milliseconds plus a fixed suffix.
                        File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + "CVencrypted");
                        outputFile.createNewFile();
                        if (!outputFile.exists()) {
                            outputFile.mkdirs();
                        }
                        if (outputFile.exists()) {
                            FileOutputStream fos = new FileOutputStream(outputFile);
                            // SHA-1 gives 20 bytes and the first 16 form the AES key. decrypt and
                            // decryptForSharing derive it the same way, so changing the prefix,
                            // password or digest here makes existing files unreadable.
                            byte[] passSalt = ("SALT2" + userPassword).getBytes("UTF-8"); // Salt password
                            MessageDigest key = MessageDigest.getInstance("SHA-1"); //Using SHA-1 Algorithm to create the salted key.
                            byte[] bkey = Arrays.copyOf(key.digest(passSalt), 16);   // Using first 16 bytes of the result byte array.
                            SecretKeySpec secretKey = new SecretKeySpec(bkey, "AES");   // creating a secret key with Advance Encryption Standard.
                            Cipher cipher = Cipher.getInstance("AES");            // Creating cipher object with AES.
                            cipher.init(Cipher.ENCRYPT_MODE, secretKey);       // setting encryption mode on cipher with encryption key
                            CipherOutputStream cipherOutputStream = new CipherOutputStream(fos, cipher);   // Stream that encrypts while writing the file.
                            byte[] input = new byte[16384];
                            int lenofbytes;

                            while ((lenofbytes = fis.read(input)) != -1) {
                                cipherOutputStream.write(input, 0, lenofbytes);
                            }

                            cipherOutputStream.flush();
                            // Closing the cipher stream finishes the cipher and writes the last
                            // padded block; without it the file would be cut short and fail to
                            // decrypt.
                            cipherOutputStream.close();
                        }

                        fis.close();

                        String mNewFilePath = outputFile.toString();

                        // The row is written only after the encrypted file is complete, so a
                        // failure before this point leaves no row.
                        mDb.insert(mPath, mNewFilePath, mMediaThumbnail, mMediaType);
                        // Set only when nothing threw, so onPostExecute keeps the original if
                        // encryption failed.
                        encrypted = true;
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // On API 22 the original is not deleted here, because it was queued for
                // document-tree deletion.
                if (encrypted && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mDeleteFileFromGallery(mPath);
                }

                showSavedEncryptedMedia();
            }
        }.execute();


    }


    @SuppressLint("StaticFieldLeak")
    void decrypt(String encryptedFilePath, String mediaType, String pathToSave, final int posistion) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        new AsyncTask<Void, Void, Void>() {
            private String refreshPath;
            private boolean decrypted;
            File destinationFile;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPrgress.show();

            }

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    Log.d("DECRYPTING", "PATH: " + mOriginalPath);

                    FileInputStream fis = new FileInputStream(encryptedFilePath); // reading file by file input stream
                    FileOutputStream decryptFos = null;
                    // On API 22 the plaintext is written to a new timestamped folder under
                    // external storage, named "decrypted" plus the extension; other versions write
                    // straight to the original path.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        File root = Environment.getExternalStorageDirectory();
                        destinationFile = new File(root, System.currentTimeMillis() + "/decrypted" + mediaType);
                        destinationFile.getParentFile().mkdirs();
                        decryptFos = new FileOutputStream(destinationFile);
                    } else {
                        decryptFos = new FileOutputStream(pathToSave);   // creating output file with new path to save for writing decrypted data
                        refreshPath = pathToSave;
                    }

                    byte[] passSalt = ("SALT2" + userPassword).getBytes("UTF-8"); // Salt password
                    MessageDigest key = MessageDigest.getInstance("SHA-1");       //Using SHA Algorithm to create the salted key
                    byte[] bkey = Arrays.copyOf(key.digest(passSalt), 16);        // Using first 16 bytes of the key
                    SecretKeySpec secretKey = new SecretKeySpec(bkey, "AES");
                    Cipher cipher = Cipher.getInstance("AES");             // creating a AES cipher for decryption
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);       // setting cipher to decrypt mode
                    CipherInputStream cis = new CipherInputStream(fis, cipher);   // create cipher input stream with file input stream and decrypting cipher
                    byte[] inputd = new byte[16384];  // making a buffer to store decrypted data
                    int l;

                    // The CipherInputStream decrypts as it reads; its final block is only returned
                    // once the last read reaches the end of the stream.
                    while ((l = cis.read(inputd)) != -1) {
                        decryptFos.write(inputd, 0, l);  // writing decrypted data to output stream
                    }
                    decryptFos.flush();
                    decryptFos.close();
                    cis.close();
                    // Set only after every stream has closed without an exception.
                    decrypted = true;

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // The row, and with it the encrypted file, stays unless the original is back
                    if (!decrypted) {
                        mPrgress.dismiss();
                        Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The row is looked up by position, so selectedMediaArraylist must still hold
                    // the same ids in the same order as when the task started.
                    mDb.mDeleteDataById(selectedMediaArraylist.get(posistion));

                    // The media scan makes the restored file show up in the gallery at whichever
                    // path it was written to.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        MediaAddedActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(destinationFile)));
                    } else {
                        MediaAddedActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pathToSave))));
                    }

                    showSavedEncryptedMedia();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Copies a video byte for byte into the app-private "videoDir" directory under its original
     * file name, records the row, and removes the original except on API 22. It runs on the
     * calling thread.
     */
    private void addMediaToInternalStorage(String mOriginalPath, String mBase64MediaImage, String mMediaType) {
        try {
            File videoFile = new File(mOriginalPath);
            String video_name = videoFile.getName();

            //Internal storage videoDir path
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File internalStorageDirectory = contextWrapper.getDir("videoDir", MODE_PRIVATE);

            File videoPath = new File(internalStorageDirectory, video_name);
            videoPath.setReadable(true, false);
            String newPath = videoPath.getAbsolutePath();

            // If the source file is missing, only a log entry is written and no row is created.
            if (videoFile.exists()) {
                InputStream in = new FileInputStream(videoFile);
                OutputStream out = new FileOutputStream(videoPath);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                mDb.insert(mOriginalPath, newPath, mBase64MediaImage, mMediaType);
                // On API 22 the original stays until the document-tree deletion runs.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mDeleteFileFromGallery(mOriginalPath);
                }
                Log.v("MEDIA ", "Video file saved successfully.");
                showSavedEncryptedMedia();

            } else
                Log.v("MEDIA", "Video saving failed. Source file missing.");

        } catch (Exception e) {
            mPrgress.dismiss();
            Log.e("CATCH", "Error: " + e.getMessage());
        }

    }

    /**
     * Restores a stored video by copying it back, to the original path or on API 22 to a
     * timestamped folder, then deletes the private copy and the database row and scans the new
     * file. It runs synchronously on the calling thread.
     */
    private void copyFileToOriginalPath(String mEncryptedName, String mMediaType, String mOriginalPath, int position) {

        File destinationFile = null;
        try {
            InputStream is = new FileInputStream(mEncryptedName);
            OutputStream os = null;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                File root = Environment.getExternalStorageDirectory();
                destinationFile = new File(root, System.currentTimeMillis() + "/decrypted" + mMediaType);
                destinationFile.getParentFile().mkdirs();
                os = new FileOutputStream(destinationFile);
            } else {
                os = new FileOutputStream(mOriginalPath);
            }

            byte[] buffer = new byte[1024];
            int lent;
            while ((lent = is.read(buffer)) > 0) {
                os.write(buffer, 0, lent);
            }

            is.close();
            os.close();

            // The private copy is located by the last path segment of the stored path inside
            // "videoDir".
            File internalStorageDirectory = getDir("videoDir", MODE_PRIVATE);
            String videoName = mEncryptedName.substring(mEncryptedName.lastIndexOf("/") + 1);
            if (internalStorageDirectory.exists() && internalStorageDirectory.isDirectory()) {
                File fdelete = new File(internalStorageDirectory, videoName);
                Log.e("DELETE", fdelete.delete() + videoName);
            }

            // The row is found by position in the selection list, as in decrypt.
            mDb.mDeleteDataById(selectedMediaArraylist.get(position));
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                MediaAddedActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(destinationFile)));
            } else {
                MediaAddedActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mOriginalPath))));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        // The progress dialog is dismissed and the grid reloaded whether or not the copy
        // succeeded.
        if (mPrgress != null) {
            mPrgress.dismiss();
        }
        showSavedEncryptedMedia();

    }


    /**
     * Deletes a file through the File API and sends a media scan broadcast for the path so the
     * gallery drops it. A path that does not exist leaves everything unchanged, including the
     * progress dialog.
     */
    private void mDeleteFileFromGallery(String mOriginalPath) {
        File deleteFile = new File(mOriginalPath);
        if (deleteFile.exists()) {
            if (deleteFile.delete()) {
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                MediaAddedActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deleteFile)));
                Log.d("file Deleted :", "" + mOriginalPath);
            } else {
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                Toast.makeText(mContext, "File not removed from gallery!. Delete manually. ", Toast.LENGTH_LONG).show();
                Log.d("file not Deleted :", "" + mOriginalPath);
            }
        }

    }

    public void showpermissiondialog() {
        // Set before the dialog is built so the calling loops skip any further calls for the same
        // action.
        isPermissionAlertShown = true;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MediaAddedActivity.this);

        alertDialog.setTitle("Permission Request");

        alertDialog.setMessage(R.string.delete_permission);

        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("SET", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the document-tree picker; its result comes back under request code 42.
                Intent sdCardPermissionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                MediaAddedActivity.this.startActivityForResult(sdCardPermissionIntent, 42);
            }
        });

        alertDialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining the permission closes the whole activity.
                MediaAddedActivity.this.finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void showItemsInToolbar() {
        mTvDecrypt.setVisibility(View.VISIBLE);
        mTvDeleteIcon.setVisibility(View.VISIBLE);
        mTvShareIcon.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        Log.e("OnDestroy", "OnDestroy");
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        // If a share left plaintext behind and no code-100 result arrived, the file at
        // mOriginalPath is deleted here.
        if (isDeleteTempShareFile) {
            if (mOriginalPath != null) {
                mDeleteFileFromGallery(mOriginalPath);
            }
        }
        HomeActivity.isMultiMode = false;
        // Releases the two receivers registered in onCreate.
        unregisterReceiver(mReceiver);
        unregisterReceiver(innerReceiver);
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity itself pauses.
        mRewardedVideoAd.pause(this);
        super.onPause();

    }

    // Closes the activity when the home button is pressed
    class InnerRecevier extends BroadcastReceiver {
        /**
         * Close-system-dialogs broadcasts carry a "reason" extra, and the value "homekey" marks a
         * home-button press.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Log.e("check", "Homebutton");
                        // On API 21+ the task is also removed from the recent-apps list; older
                        // versions only finish the task's activities.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            finishAndRemoveTask();
                        } else {
                            finishAffinity();
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void decryptForSharing(final String mPath, String mediaType, final String outputpath) {
        // The URI is added before the task runs, so uriToShare keeps selection order. The
        // authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        uriToShare.add(FileProvider.getUriForFile(this, "com.zenvilio.provider", new File(outputpath)));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPrgress.show();
                // Runs synchronously inside execute(), so the count rises before the click handler
                // finishes queuing the rest.
                sharesPending++;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Log.e("PATG", " " + outputpath);
                    FileInputStream fis = new FileInputStream(mPath); // reading file by file input stream
                    FileOutputStream decryptFos = new FileOutputStream(outputpath);   // creating output file with new path to save for writing decrypted data
                    byte[] passSalt = ("SALT2" + userPassword).getBytes("UTF-8"); // Salt password
                    MessageDigest key = MessageDigest.getInstance("SHA-1");       //Using SHA Algorithm to create the salted key
                    byte[] bkey = Arrays.copyOf(key.digest(passSalt), 16);        // Using first 16 bytes of the key
                    SecretKeySpec secretKey = new SecretKeySpec(bkey, "AES");
                    Cipher cipher = Cipher.getInstance("AES");             // creating a AES cipher for decryption
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);       // setting cipher to decrypt mode
                    CipherInputStream cis = new CipherInputStream(fis, cipher);   // create cipher input stream with file input stream and decrypting cipher
                    byte[] inputd = new byte[16384];  // making a buffer to store decrypted data
                    int l;
                    while ((l = cis.read(inputd)) != -1) {
                        decryptFos.write(inputd, 0, l);  // writing decrypted data to output stream
                    }
                    decryptFos.flush();
                    decryptFos.close();
                    cis.close();

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mPrgress.dismiss();
                // Only the task that brings the count to zero starts the chooser, so it opens once
                // per share.
                if (--sharesPending == 0) {
                    startActivityForResult(shareChooser, 100);
                }
            }
        }.execute();
    }


    @SuppressLint("StaticFieldLeak")
    private void copyVideoToTempForSharing(final String mEncryptedName, String mMediaType, final String outputpath) {
        Uri uri = FileProvider.getUriForFile(this, "com.zenvilio.provider", new File(outputpath));
        uriToShare.add(uri);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                sharesPending++;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    InputStream is = new FileInputStream(mEncryptedName);
                    OutputStream os = new FileOutputStream(outputpath);

                    byte[] buffer = new byte[16384];
                    int lent;
                    // Videos are kept unencrypted, so a plain byte copy is enough to produce a
                    // shareable file.
                    while ((lent = is.read(buffer)) > 0) {
                        os.write(buffer, 0, lent);
                    }

                    is.close();
                    os.close();

                    tempPath = new File(outputpath);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
                if (--sharesPending == 0) {
                    startActivityForResult(shareChooser, 100);
                }
            }
        }.execute();
    }

    /**
     * Ad events are ignored: nothing is granted on a reward, and nothing is retried after a failed
     * load.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}

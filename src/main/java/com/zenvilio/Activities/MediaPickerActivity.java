/*
 * Hosts a CustomGallery filtered by the "selectionType" extra. On Done it returns the chosen media
 * paths and their extensions to the caller through setResult(RESULT_OK) as two parallel string
 * lists. The storage permission is checked before the gallery is built. Like the lock screen, it
 * finishes its affinity when the screen turns off and closes its task on the home key. Screen-off
 * and home-key receivers are registered in onCreate, fresh copies replace those of the previous
 * resume each time, and the face-down listener starts when "facedownlock" is "ON".
 */
package com.zenvilio.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.Picker.CustomGallery;
import com.zenvilio.Picker.MediaData;
import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.PermissionManager;
import com.zenvilio.Utils.ScreenOff;

import java.util.ArrayList;

public class MediaPickerActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mRelLayPicker;
    private RelativeLayout mRelLayBack;
    CustomGallery gallery;
    private TextView mTVDone;
    private MediaData mediadta[];
    /**
     * mediaUriArray and uriMediaType are parallel: index i of each describes the same selected
     * item.
     */
    private ArrayList<String> mediaUriArray;
    private ArrayList<String> uriMediaType;
    private int seletedType;
    IntentFilter filter,filter_resume;
    BroadcastReceiver mReceiver,mReceiverResume;
    ScreenOff screenOff;
    Bundle mBundle;
    InnerRecevier innerReceiver,innerRecevier_resume;
    private String password="1100";
    private ArrayList<String> encryptedFile;
    public static final String PREFS_NAME = "EmailPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        // The caller must supply extras that include "selectionType", because getExtras returns
        // null when the intent carries none.
        mBundle = getIntent().getExtras();
        seletedType = mBundle.getInt("selectionType");
        String faceDownLock = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("facedownlock","");

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiver,filter);

        if(faceDownLock.equals("ON")){
            FaceDown faceDown=new FaceDown(MediaPickerActivity.this ,MediaPickerActivity.this );
            faceDown.sensorlistner();

        }

        /** An IntentFilter for the ACTION_CLOSE_SYSTEM_DIALOGS Intent */
        innerReceiver = new InnerRecevier();
        final IntentFilter closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver,closeDialogsFilter);


        // The permission check comes before the gallery is created and added to the xPickerView
        // container.
        PermissionManager.checkPermissionForExternalStorage(MediaPickerActivity.this);
        mRelLayPicker = findViewById(R.id.xPickerView);
        mRelLayBack = findViewById(R.id.xRelLayCsBack);
        mTVDone = findViewById(R.id.xTvDone);
        mTVDone.setOnClickListener(this);
        mRelLayBack.setOnClickListener(this);
        gallery=new CustomGallery(this,seletedType);
        mRelLayPicker.addView(gallery);
        mediaUriArray = new ArrayList<>();
        uriMediaType= new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        String  faceDownLock = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("facedownlock","");


        filter_resume = new IntentFilter();
        filter_resume.addAction(Intent.ACTION_SCREEN_OFF);
        // Those of the last resume go first, so one of each stays registered
        if (mReceiverResume != null) {
            unregisterReceiver(mReceiverResume);
            unregisterReceiver(innerRecevier_resume);
        }
        mReceiverResume = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiverResume,filter_resume);

        if(faceDownLock.equals("ON")){
            FaceDown faceDown=new FaceDown(MediaPickerActivity.this ,MediaPickerActivity.this );
            faceDown.sensorlistner();

        }
        // A fresh home-key receiver is registered on each resume, alongside the one registered in
        // onCreate.
        innerRecevier_resume = new InnerRecevier();
        final IntentFilter closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerRecevier_resume,closeDialogsFilter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xRelLayCsBack:
            finish();
            break;
            case R.id.xTvDone:
                // doneSelection hands back the chosen items; an empty array keeps the picker open
                // with a toast.
                mediadta=gallery.doneSelection();
                if( mediadta.length>0){
                    // Index 0 is read only after the length check has shown at least one item.
                    Log.d("mediaData",""+ mediadta[0].getFileFormat());
                    addingMediaDataToArray();
                    Toast.makeText(this,""+ mediadta.length+" selected", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    // The caller reads the results under the keys "mediaUriArray" and
                    // "uriMediaType".
                    intent.putStringArrayListExtra("mediaUriArray",mediaUriArray);
                    intent.putStringArrayListExtra("uriMediaType",uriMediaType);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(this,"No Media Selected!", Toast.LENGTH_SHORT).show();
                }
            break;
        }
    }

    private void addingMediaDataToArray() {

        // Both lists are cleared first, so repeated Done presses never accumulate earlier entries.
        mediaUriArray.clear();
        uriMediaType.clear();
        for (int i = 0; i < mediadta.length; i++) {
            mediaUriArray.add(mediadta[i].getUrlHD());
            // The type is everything from the last dot, dot included: "/sdcard/a/b.jpg" gives
            // ".jpg". If there is no dot, lastIndexOf returns -1, Math.max turns that into 0 and
            // the whole path is stored.
            String mediatype=mediadta[i].getUrlHD().substring(Math.max(0, mediadta[i].getUrlHD().lastIndexOf(".")));
            uriMediaType.add(mediatype);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters both the receivers from onCreate and the ones from the latest resume.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);
        unregisterReceiver(innerRecevier_resume);

    }
    /**
     * Finishes the task when a system-dialog close carries the "homekey" reason, using
     * finishAndRemoveTask on API 21 and above and finishAffinity below.
     */
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Log.e("check", "Homebutton");
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();

                        } else {
                            finishAffinity();

                        }
                    }

                }
            }
        }

    }
}

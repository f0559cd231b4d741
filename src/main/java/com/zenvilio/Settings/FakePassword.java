/*
 * A settings screen for the fake-password feature. A switch turns the feature on or off, and two
 * rows lead to changing that password and to the decoy locker; the rows act only while the label
 * reads Enabled. The state lives in EmailPrefs under switch_status: onCreate and onResume read it
 * back into the switch and its label, and the switch listener writes it. Two pairs of receivers
 * close the activity stack, one on screen-off and one on the Home key. One pair is registered in
 * onCreate and kept until onDestroy, and the other is rebuilt on every onResume. When facedownlock
 * is ON, both callbacks also start a FaceDown sensorlistner.
 */
package com.zenvilio.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.DecoyLocker;
import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;

public class FakePassword extends AppCompatActivity implements View.OnClickListener {


    Toolbar toolbar;
    RelativeLayout mchangfakepassword_layout, mview_decoylocker_layout;
    Switch mswitch;
    String switchstatus;
    TextView mswitchstatus;
    /**
     * This preferences file is also declared by PasswordRecovery and Settings, which read and
     * write the facedownlock and email keys in it.
     */
    public static final String PREFS_NAME = "EmailPrefs";
    /**
     * mReceiver lives from onCreate to onDestroy, while mReceiverResume is replaced on each
     * onResume. So after the first resume, two screen-off receivers are registered at the same
     * time.
     */
    BroadcastReceiver mReceiver, mReceiverResume;
    IntentFilter filter, filter_resume;
    /**
     * These follow the same split as the screen-off pair: innerReceiver lives from onCreate to
     * onDestroy, and innerRecevier_resume is swapped on each resume.
     */
    InnerRecevier innerReceiver,innerRecevier_resume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_password);


        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The empty default matches neither "ON" nor "OFF" below, so before the key is first
        // written the switch and label keep their layout state.
        switchstatus = sharedPreferences.getString("switch_status", "");
        String faceDownLock = sharedPreferences.getString("facedownlock", "");


        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);


        // When the screen turns off, finishAffinity ends this activity and those below it in the
        // task that share its affinity, so these screens do not outlive a screen lock.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };


        registerReceiver(mReceiver, filter);


        // Only the exact value "ON" starts the FaceDown listener here. An empty or "OFF" value
        // skips it.
        if (faceDownLock.equals("ON")) {
            new FaceDown(this,this).sensorlistner();
        }



        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver,intentFilter);


        toolbar = findViewById(R.id.fakepassword_settings_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mchangfakepassword_layout = findViewById(R.id.change_fake_password_layout);
        mview_decoylocker_layout = findViewById(R.id.view_decoy_locker_text_layout);
        mswitch = findViewById(R.id.fake_password_switch);
        mswitchstatus = findViewById(R.id.fake_password_enabled_text);


        mchangfakepassword_layout.setOnClickListener(this);
        mview_decoylocker_layout.setOnClickListener(this);


        // In onCreate, "ON" only checks the switch; the Enabled label is set by onResume, which
        // runs right after. These setChecked calls come before the listener is attached, so they
        // write nothing back to preferences.
        if (switchstatus.equals("ON")) {
            mswitch.setChecked(true);
        } else if (switchstatus.equals("OFF")) {
            mswitch.setChecked(false);
            mswitchstatus.setText("Disabled");
        }



        // Every toggle writes switch_status at once. Turning the switch off also removes the
        // stored fakepassword, so no fake password stays stored while the feature is disabled.
        mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mswitchstatus.setText("Enabled");
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("switch_status", "ON");
                    editor.apply();

                } else {
                    mswitchstatus.setText("Disabled");
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("switch_status", "OFF");
                    editor.remove("fakepassword");
                    editor.apply();
                }
            }
        });


    }


    @Override
    public void onClick(View view) {
        // Both rows check the label text, not the preference. A label holding neither "Enabled"
        // nor "Disabled" makes the click do nothing.
        switch (view.getId()) {
            case R.id.change_fake_password_layout:
                if (mswitchstatus.getText().toString().equals("Disabled")) {
                    Toast.makeText(this, "Enable Fake Password", Toast.LENGTH_SHORT).show();
                } else if (mswitchstatus.getText().toString().equals("Enabled")) {
                    Intent intent = new Intent(FakePassword.this, ChangePassword.class);
                    // The extra value "fakepassword" distinguishes this call from Settings, which
                    // opens the same ChangePassword screen with "changepassword".
                    intent.putExtra("changepassword", "fakepassword");
                    startActivity(intent);
                }
                break;
            case R.id.view_decoy_locker_text_layout:
                if (mswitchstatus.getText().toString().equals("Disabled")) {
                    Toast.makeText(this, "Enable Fake Password", Toast.LENGTH_SHORT).show();
                } else if (mswitchstatus.getText().toString().equals("Enabled")) {
                    startActivity(new Intent(FakePassword.this, DecoyLocker.class));
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String faceDownLock = sharedPreferences.getString("facedownlock", "");
        // The status is read again on resume, so a value written while this screen was paused is
        // shown.
        String switchstatus=sharedPreferences.getString("switch_status","");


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


        registerReceiver(mReceiverResume, filter);



        if (faceDownLock.equals("ON")) {
            new FaceDown(this,this).sensorlistner();
        }



        innerRecevier_resume = new InnerRecevier();
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerRecevier_resume,intentFilter);


        // The listener exists by now, but a CompoundButton notifies only when its checked state
        // actually changes. So restoring the same state writes nothing, and a real flip makes the
        // listener store the same value again.
        if (switchstatus.equals("ON")) {
            mswitch.setChecked(true);
            mswitchstatus.setText("Enabled");
        } else if (switchstatus.equals("OFF")) {
            mswitch.setChecked(false);
            mswitchstatus.setText("Disabled");
        }



    }




    /**
     * This releases both pairs: the one registered in onCreate and the one from the latest
     * onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);
        unregisterReceiver(innerRecevier_resume);
    }



    /**
     * This receiver closes the activity stack when the system reports the Home key, which arrives
     * as the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    class InnerRecevier extends BroadcastReceiver
    {


        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";



        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action=intent.getAction();

            if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
            {

                String reason=intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                // An intent without a reason, or with any reason other than "homekey", is ignored.
                if(reason!=null)
                {
                    if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                    {
                        Log.e("check","Homebutton");
                        // finishAndRemoveTask exists from API 21 on. Older releases fall back to
                        // finishAffinity, which finishes the activities without removing the task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            finishAndRemoveTask();
                        }
                        else
                        {
                            finishAffinity();
                        }
                    }
                }
            }
        }
    }
}

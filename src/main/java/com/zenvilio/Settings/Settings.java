/*
 * The main settings screen. It shows the stored recovery e-mail, with a recommendation icon when
 * none is set, toggles the face-down lock, and opens ChangePassword, PasswordRecovery and
 * AdvancedSettings. The facedownlock and email values live in EmailPrefs, which the other settings
 * screens share. onCreate loads them into the views, and onResume refreshes them when a child
 * screen returns. As elsewhere, a screen-off receiver and a Home-key receiver registered in
 * onCreate stay until onDestroy, while a second pair is rebuilt on every onResume; all of them
 * close the activity stack.
 */
package com.zenvilio.Settings;

import android.app.Activity;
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
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;

import java.util.regex.Pattern;

public class Settings extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    LinearLayout mchange_password, madvanced_settings, mfakepassword_layout;
    RelativeLayout mpassword_recovery,mfacedown_lock;
    TextView mTvemail;
    ImageView mrecommended;
    public static final String PREFS_NAME = "EmailPrefs";
    BroadcastReceiver mReceiver, mReceiverResume;
    IntentFilter filter, filter_resume;
    /**
     * activity and faceDown are set once in onCreate. The switch listener reuses faceDown, while
     * onCreate and onResume each build a fresh FaceDown for their own sensorlistner call.
     */
    Activity activity;
    FaceDown faceDown;
    InnerRecevier innerReceiver,innerRecevier_resume;
    Switch mfacedown_switch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


        String faceDownLock = sharedPreferences.getString("facedownlock", "");


        activity = this;
        faceDown = new FaceDown(this, activity);


        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);


        // On screen-off, finishAffinity ends this screen and the activities below it that share
        // its affinity.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };


        registerReceiver(mReceiver, filter);


        // This starts the listener when the lock is already on as the screen opens. Toggling the
        // switch later goes through the faceDown field instead.
        if (faceDownLock.equals("ON")) {
            new FaceDown(this, activity).sensorlistner();
        }


        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);


        toolbar = findViewById(R.id.settings_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mchange_password = findViewById(R.id.change_password_layout);
        mTvemail = findViewById(R.id.email_textview);
        mpassword_recovery = findViewById(R.id.password_recovery_layout);
        madvanced_settings = findViewById(R.id.advanced_setting_layout);
        mrecommended = findViewById(R.id.recommended_img);
        mfacedown_lock = findViewById(R.id.facedown_lock_layout);
        mfacedown_switch = findViewById(R.id.facedown_lock_switch);


        mchange_password.setOnClickListener(this);
        mpassword_recovery.setOnClickListener(this);
        madvanced_settings.setOnClickListener(this);

        //Set Email in email-Textview from Shared Preference.
        // When no address is stored, the default is the literal "email". PasswordRecovery declines
        // to prefill that value, and onResume compares against it.
        String emailString = sharedPreferences.getString("email", "email");
        // The icon is shown when the stored text is not an address; for example, the default
        // "email" fails Patterns.EMAIL_ADDRESS. onResume runs next and applies its own rule.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        mTvemail.setText(emailString);
        if (!emailPattern.matcher(mTvemail.getText().toString()).matches()) {
            mrecommended.setVisibility(View.VISIBLE);
        }


        // If facedownlock was never written, neither branch runs and the switch keeps its layout
        // state. This happens before the listener is attached, so nothing is saved here.
        if (faceDownLock.equals("ON")) {
            mfacedown_switch.setChecked(true);
        } else if (faceDownLock.equals("OFF")) {
            mfacedown_switch.setChecked(false);
        }


        mfacedown_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on starts the shared faceDown listener and stores ON. Turning
                // it off only stores OFF and calls nothing on faceDown.
                if (isChecked) {
                    mfacedown_switch.setChecked(true);
                    faceDown.sensorlistner();

                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("facedownlock", "ON");
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("facedownlock", "OFF");
                    editor.apply();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();


        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This overrides what onCreate chose: the icon shows only for the literal "email" default.
        // A stored non-address such as "abc" therefore hides it.
        String emailString = sharedPreferences.getString("email", "email");
        mTvemail.setText(emailString);
        if (mTvemail.getText().toString().equals("email")) {
            mrecommended.setVisibility(View.VISIBLE);
        } else {
            mrecommended.setVisibility(View.INVISIBLE);
        }


        // The value is read again, so a change written while this screen was paused takes effect.
        String faceDownLock = sharedPreferences.getString("facedownlock", "");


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


        // Only ON is handled here, and OFF leaves the switch as it is. If the switch was
        // unchecked, setChecked(true) fires the listener, which also stores ON and starts
        // faceDown, on top of the new FaceDown below.
        if (faceDownLock.equals("ON")) {
            mfacedown_switch.setChecked(true);
            new FaceDown(this, activity).sensorlistner();
        }


        innerRecevier_resume = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerRecevier_resume, intentFilter);


    }


    @Override
    public void onClick(View view) {
        // Both password screens go through ChangePassword. The "changepassword" extra, with the
        // value "changepassword" here and "fakepassword" from FakePassword, is what tells the two
        // calls apart.
        switch (view.getId()) {
            case R.id.change_password_layout:
                Intent intent = new Intent(Settings.this, ChangePassword.class);
                intent.putExtra("changepassword", "changepassword");
                startActivity(intent);
                break;
            case R.id.password_recovery_layout:
                startActivity(new Intent(Settings.this, PasswordRecovery.class));
                break;
            case R.id.advanced_setting_layout:
                startActivity(new Intent(Settings.this, AdvancedSettings.class));
                break;
        }
    }


    /**
     * This releases the onCreate pair and the pair from the latest onResume.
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
     * The Home-key handler matches the other screens. On ACTION_CLOSE_SYSTEM_DIALOGS with the
     * reason "homekey", it logs and closes the activity stack, removing the task on API 21 and
     * later.
     */
    class InnerRecevier extends BroadcastReceiver {


        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                // An intent without a reason extra, or with any other reason, is ignored.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Log.e("check", "Homebutton");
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
}

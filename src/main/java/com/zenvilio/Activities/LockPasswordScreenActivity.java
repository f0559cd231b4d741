/*
 * Locks the screen until the user types the password stored under "password" in the "EmailPrefs"
 * preferences. A match sets StaticUtils.isLockOpen and finishes every activity of the affinity.
 * Screen-off and home-key receivers close the activities as well, and the face-down listener
 * starts when the "facedownlock" preference is "ON". The forgot-password link asks the user to
 * confirm the stored recovery address, then runs sendmail, which mails a four-digit
 * hour-and-minute code and replaces the unlock button's listener with one that checks that code. A
 * correct code opens ChangePassword, while three wrong ones restore the normal password listener.
 */
package com.zenvilio.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.R;
import com.zenvilio.Settings.ChangePassword;
import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.Mail;
import com.zenvilio.Utils.SqlLiteDatabase;
import com.zenvilio.Utils.StaticUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.SecureRandom;

public class LockPasswordScreenActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView mIvAppIcon;
    TextView mTvAppName, mForgotPass;
    EditText mEtpassword;
    ImageView mIvUnlock;
    IntentFilter filter, filter_resume;
    BroadcastReceiver mReceiver, mReceiverResume;
    private SqlLiteDatabase mDb;
    /**
     * hr_time and min_time hold the numbers drawn for the last mailed code; codeTries counts wrong
     * code entries since that mail was sent.
     */
    int hr_time,min_time,codeTries;
    InnerRecevier innerReceiver,innerRecevier_resume;
    private AdView mAdView;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    public static final String PREFS_NAME = "EmailPrefs";
    /**
     * mail_hr_time and mail_min_time are the two-digit strings of the code, and their
     * concatenation is exactly what the replacement unlock listener compares against.
     */
    String mPasswordTyped,mail_hr_time, mail_min_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password_screen);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only the exact string "ON" starts the face-down listener; any other stored value, or a
        // missing key, leaves it off.
        final String faceDownLock = preferences.getString("facedownlock","");

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Turning the screen off finishes this activity and those below it with the same affinity,
        // so the lock must be passed again afterwards.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiver, filter);

        if(faceDownLock.equals("ON")){
            FaceDown faceDown=new FaceDown(LockPasswordScreenActivity.this ,LockPasswordScreenActivity.this );
            faceDown.sensorlistner();
        }

        /** An IntentFilter for the ACTION_CLOSE_SYSTEM_DIALOGS Intent */
        innerReceiver = new InnerRecevier();
        // A home-key press reaches apps as ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey",
        // which InnerRecevier turns into closing the task.
        final IntentFilter closeDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, closeDialogsFilter);

        mDb = SqlLiteDatabase.GET_DB_INSTANCE(LockPasswordScreenActivity.this);
        mEtpassword = findViewById(R.id.xEtPassword);
        mIvUnlock = findViewById(R.id.xIvUnlock);
        mIvUnlock.setOnClickListener(this);
        mTvAppName = findViewById(R.id.xTvAppName);
        mForgotPass=findViewById(R.id.xTvForgotPassword) ;
        mForgotPass.setOnClickListener(this);

        mAdView = findViewById(R.id.xAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Log.d("LOCK", "" + mPasswordTyped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xIvUnlock:

                mPasswordTyped = mEtpassword.getText().toString();
                String savedPassword=preferences.getString("password","");
                // The comparison ignores case, so typing "Abc" opens a lock whose stored password
                // is "abc".
                if (mPasswordTyped.equalsIgnoreCase(savedPassword)) {
                    // The shared flag is set before finishing so that code reading
                    // StaticUtils.isLockOpen sees the lock as open.
                    StaticUtils.isLockOpen = true;
                    finishAffinity();
                } else {
                    Toast.makeText(this, "Wrong password !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xTvForgotPassword:

                String email = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("email","");
                // Only a stored string that matches Android's EMAIL_ADDRESS pattern is offered as
                // a recovery address; otherwise the toast is shown and no mail is sent.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(LockPasswordScreenActivity.this);
                    dialog.setTitle("Send verification mail to:");
                    dialog.setMessage(email);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The mail goes out on a background thread, and the alert dialog
                            // closes by itself once a button is pressed.
                            new sendmail().execute();

                        }
                    });
                    dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();

                }else{
                    Toast.makeText(this, "You did'nt select recovery mail", Toast.LENGTH_SHORT).show();
                }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. On API 21 and above finishAndRemoveTask also
        // takes the task out of recents, while older versions fall back to finishAffinity.
        super.onBackPressed();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
    }

    /**
     * Launches this lock screen as the root of a fresh task. NEW_TASK with CLEAR_TASK discards
     * whatever the task held before, and EXCLUDE_FROM_RECENTS keeps the task out of the recents
     * list.
     */
    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, LockPasswordScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);

    }

    @Override
    protected void onResume() {
        // Preferences are read again on each resume, so a face-down setting changed while this
        // screen was hidden takes effect.
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final String faceDownLock = preferences.getString("facedownlock","");

        filter_resume = new IntentFilter();
        filter_resume.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver of the last resume goes first, so one stays registered
        if (mReceiverResume != null) {
            unregisterReceiver(mReceiverResume);
        }
        // This receiver does the same as mReceiver but sits in its own field, so each resume can
        // swap it for a fresh one.
        mReceiverResume = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiverResume, filter);

        // Each resume with the setting "ON" creates another FaceDown and calls sensorlistner on
        // it.
        if(faceDownLock.equals("ON")){
            FaceDown faceDown=new FaceDown(LockPasswordScreenActivity.this ,LockPasswordScreenActivity.this );
            faceDown.sensorlistner();
        }
        super.onResume();
    }

    /**
     * Both bounds are inclusive: randInt(0, 11) calls nextInt(12), which gives 0 to 11, and then
     * adds min. max must be at least min so that max - min + 1 is positive, otherwise nextInt
     * throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        SecureRandom rand = new SecureRandom();
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
    /**
     * Closes the task only when a system-dialog close carries the "homekey" reason; a missing
     * reason or any other reason is ignored.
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

    /**
     * A raw AsyncTask. doInBackground returns the caught exception on failure and null on success,
     * and onPostExecute branches on that value.
     */
    public class sendmail extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is kept in a field so that onPostExecute can dismiss it on both success
            // and failure.
            progressDialog = new ProgressDialog(LockPasswordScreenActivity.this);
            progressDialog.setMessage("Sending mail");
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // The recovery code is a random clock time: hour (00-11) followed by minutes (00-59)
                hr_time = randInt(0, 11);
                min_time = randInt(0, 59);

                // Each part is padded to two digits, so hour 7 and minute 5 become "07" and "05"
                // and the code is "0705". The code always has exactly four digits.
                if (hr_time < 10) {
                    mail_hr_time = "0" + hr_time;
                } else {
                    mail_hr_time = String.valueOf(hr_time);
                }
                if (min_time < 10) {
                    mail_min_time = "0" + min_time;
                } else {
                    mail_min_time = String.valueOf(min_time);

                }
                // The worker thread gets a Looper only if it has none, because calling
                // Looper.prepare twice on one thread throws.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                String email = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("email", "");
                Log.e("email",email);

                Mail m = new Mail("sender@mail.example", "MAIL_PASSWORD_PLACEHOLDER");

                // The body puts hours and minutes on separate lines, but the user must type them
                // together with no separator.
                m.sendMail("Password", "Hour :" + mail_hr_time + "\n" + "Minutes:" + mail_min_time, "sender@mail.example", email);

                Log.d("mail", "sent successfully ");
            } catch (Exception e) {
                Log.e("SendMail", e.getMessage(), e);
                // Returning the exception sends onPostExecute to the failure toast and leaves the
                // unlock listener unchanged.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            if (o instanceof Exception) {
                Toast.makeText(getApplicationContext(), "Appointment could not sent please check internet connection.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The counter is reset for each successful mail, so every new code gets three tries.
            codeTries = 0;
            Toast.makeText(LockPasswordScreenActivity.this, "Enter the received password", Toast.LENGTH_SHORT).show();
            // From here until three misses, the unlock button checks the mailed code instead of
            // the saved password.
            mIvUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEtpassword.getText().length() == 0) {
                        Toast.makeText(LockPasswordScreenActivity.this, "Please enter a password", Toast.LENGTH_SHORT).show();

                    } else {
                        // The match is exact: "0705" passes, while "705" or "07 05" fail.
                        if (mEtpassword.getText().toString().equals(mail_hr_time + mail_min_time)) {
                            Intent intent = new Intent(LockPasswordScreenActivity.this, ChangePassword.class);
                            intent.putExtra("changepassword", "forgotpassword_applock");
                            // The extra marks the request as coming from the forgot-password path
                            // of the lock, and finish takes the lock screen off the back stack.
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LockPasswordScreenActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                            // Three wrong codes spend the code: the unlock takes the password again
                            if (++codeTries == 3) {
                                mIvUnlock.setOnClickListener(LockPasswordScreenActivity.this);
                            }
                        }
                    }
                }
            });
        }
    }
}

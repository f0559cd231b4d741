/*
 * Lets the user pick the recovery e-mail address and stores it under the email key of EmailPrefs.
 * onCreate fills the field with the stored address and lists device account names that look like
 * e-mail addresses; tapping an entry copies it into the field. The tick button saves any non-empty
 * text and closes the screen. As in the other settings screens, a screen-off receiver and a
 * Home-key receiver registered in onCreate last until onDestroy, a second pair is rebuilt on each
 * onResume, and all of them close the activity stack.
 */
package com.zenvilio.Settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PasswordRecovery extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    ImageView back, tick;
    ListView memailslist;
    EditText memail_edittext;
    /**
     * This list holds only account names that match Patterns.EMAIL_ADDRESS, and it backs the list
     * adapter built in onCreate.
     */
    List<String> emails;
    /**
     * This is the same file name that Settings reads, so an address saved here appears there.
     */
    public static final String PREFS_NAME = "EmailPrefs";
    BroadcastReceiver mReceiver, mReceiverResume;
    IntentFilter filter, filter_resume;
    InnerRecevier innerReceiver,innerRecevier_resume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);


        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String faceDownLock = sharedPreferences.getString("facedownlock", "");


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


        registerReceiver(mReceiver, filter);


        // When facedownlock is ON, a FaceDown sensorlistner starts here and again in onResume.
        if (faceDownLock.equals("ON")) {
            new FaceDown(this,this).sensorlistner();
        }


        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver,intentFilter);


        emails = new ArrayList<String>();
        memailslist = findViewById(R.id.email_listview);
        back = findViewById(R.id.back_password_rec);
        tick = findViewById(R.id.tick_password_rec);
        memail_edittext = findViewById(R.id.email_edittext);


        back.setOnClickListener(this);
        tick.setOnClickListener(this);


        String emailstring = sharedPreferences.getString("email", "");
        // Settings reads this key with the literal "email" as its default. That placeholder, in
        // any letter case, is kept out of the field, and the empty default here leaves the field
        // blank.
        if (!emailstring.equalsIgnoreCase("email")) {
            memail_edittext.setText(emailstring);
        }


        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(this);
        // Names from every account type are checked, and only those shaped like an e-mail address
        // are listed. A plain user name or a phone number used as an account name is skipped.
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emails.add(account.name);
            }
        }


        // Use an adapter to display the e-mail accounts in the list
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, emails);
        // Insert adapter into listview.
        memailslist.setAdapter(adapter);


        // Clicking an entry copies it into the e-mail field.
        memailslist.setOnItemClickListener(this);


    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_password_rec:
                finish();
                break;
            case R.id.tick_password_rec:
                // Only emptiness is checked here. The text is stored as typed, and Settings
                // decides on its own whether to show its recommendation icon for it.
                if (memail_edittext.getText().length() == 0) {
                    memail_edittext.setError("Please choose an e-mail");
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("email", memail_edittext.getText().toString());
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once. So Settings reads the new address in its onResume after this
                    // finish.
                    editor.apply();
                    Toast.makeText(this, "Email successfully changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns the adapter item into text, and the tap replaces whatever was typed
        // in the field.
        String item = String.valueOf(parent.getItemAtPosition(position));
        memail_edittext.setText(item);
    }


    @Override
    protected void onResume() {
        super.onResume();


        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String faceDownLock = sharedPreferences.getString("facedownlock", "");


        // Any exception thrown while swapping the receivers is caught and dropped, so the screen
        // still resumes.
        try {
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
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the onCreate pair and the pair from the latest onResume.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);
        unregisterReceiver(innerRecevier_resume);

    }



    /**
     * The Home-key handling is the same as in the other settings screens: the "reason" extra equal
     * to "homekey" closes the activity stack.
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

                if(reason!=null)
                {
                    if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                    {
                        Log.e("check","Homebutton");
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

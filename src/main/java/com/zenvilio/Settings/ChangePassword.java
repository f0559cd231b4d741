/*
 * Lets the user set a four-digit lock code by dragging the hour and minute hands of an analog
 * clock face, then tapping the centre image to save it. Each drag event is turned by getPosition
 * into a minute mark from 0 to 59, which fills the two-digit hour and minute text fields and plays
 * a tick through text watchers. The mode passed in the "changepassword" extra, read once by
 * checkintent, decides which validation runs, which preference key is written and what happens
 * after saving. Screen-off, home-key and FaceDown listeners registered in onCreate and onResume
 * close the activity or its task, and onDestroy unregisters the receivers and releases the
 * players.
 */
package com.zenvilio.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.ClockActivity;
import com.zenvilio.CustomView.AnalogClock;
import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;

/**
 * Acts as its own touch listener, so one onTouch serves both hand images and tells them apart by
 * view id.
 */
public class ChangePassword extends AppCompatActivity implements View.OnTouchListener {
    AnalogClock analogClock;
    double fingerRotation;
    Drawable sec, min, hr;
    /**
     * Clockwise angle in degrees from straight up, last applied to the minute hand image.
     */
    double newFingerRotation;
    ImageView min_img,hr_img,mcentre_img;
    MediaPlayer mp,mediaPlayer_open,mediaPlayer_error;
    DisplayMetrics metrics;
    /**
     * Clockwise angle in degrees from straight up, last applied to the hour hand image.
     */
    double newFingerRotation_hr;
    double fingerRotation_hr;
    TextView mpassword_min, mpassword_hr;
    TextView muser_desc_tv;
    LinearLayout mpasswordlayout;
    Button msavePassword;
    /**
     * Mode string from the intent; checkintent, onBackPressed and the home-key receiver all
     * compare it with fixed values.
     */
    String password_flag;
    /**
     * Private preferences file; this activity reads "facedownlock" from it and writes "password"
     * or "fakepassword".
     */
    public static final String PREFS_NAME = "EmailPrefs";
    BroadcastReceiver mReceiver;
    IntentFilter filter;
    IntentFilter filter_resume;
    BroadcastReceiver mReceiverResume;
    InnerRecevier innerReceiver;
    InnerRecevier innerRecevier_resume;
    /**
     * The watchers currently attached to the minute and hour fields, kept so each drag event can
     * remove the old one before adding its replacement.
     */
    TextWatcher minSound, hrSound;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Turning the screen off ends this activity and those below it with the same affinity, so
        // the password screen is not left open.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        registerReceiver(mReceiver, filter);
        // Started here whatever the preference says, while onResume starts it again only when
        // "facedownlock" is "ON".
        FaceDown faceDown = new FaceDown(this,this);
        faceDown.sensorlistner();
        innerReceiver = new InnerRecevier();
        // The system sends this broadcast when dialogs are to close, for example on a home key
        // press; InnerRecevier acts only when the reason is the home key.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver,intentFilter);

        analogClock = findViewById(R.id.analog);
        sec = analogClock.getmSecondHand();
        min = analogClock.getmMinuteHand();
        hr = analogClock.getmHourHand();
        analogClock.hidesec();

        mp = MediaPlayer.create(this, R.raw.number_change_);
        // Seeks the tick player to 1 ms before any seek-complete listener is attached, so this
        // seek starts no playback.
        mp.seekTo(1);

        mediaPlayer_open = MediaPlayer.create(this, R.raw.open_locker_sound);
        mediaPlayer_error = MediaPlayer.create(this, R.raw.error_prompt);

        hr_img = findViewById(R.id.hr_img_v);
        min_img = findViewById(R.id.min_img_v);

        hr_img.setImageResource(R.drawable.hourhand_left_long_new);
        min_img.setImageResource(R.drawable.minutehand_left_long_new);

        hr_img.setOnTouchListener(this);
        min_img.setOnTouchListener(this);

        // The middle of the display, taken from these metrics, serves as the clock centre for
        // every drag calculation.
        metrics = getResources().getDisplayMetrics();
        mpassword_min = findViewById(R.id.time_min);
        mpasswordlayout= findViewById(R.id.password_layout);
        msavePassword= findViewById(R.id.save_password_button);
        mpassword_hr = findViewById(R.id.time_hr);
        mcentre_img = findViewById(R.id.C_tv_change_password);
        muser_desc_tv = findViewById(R.id.user_desc_tv);
        // Must run after the views above are looked up, since it changes their visibility and sets
        // the centre image's click listener.
        checkintent();


    }
    /**
     * Sets up saving for the mode in the intent: the centre image's click checks the fields,
     * stores hour text plus minute text under a preference key and closes the screen. Callers must
     * pass the extra, because its value is compared here with equals without a null check. Any
     * value other than the four handled ones, "FirstPassword" included, hides the layout and save
     * button and attaches no click handler.
     */
    public void checkintent() {
        Intent intent = getIntent();
         password_flag = intent.getStringExtra("changepassword");
        Log.e("password",password_flag);
        if (password_flag.equals("changepassword")) {

            mpasswordlayout.setVisibility(View.VISIBLE);

            Toast.makeText(ChangePassword.this,"Please enter a new password", Toast.LENGTH_LONG).show();
            mcentre_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In this mode an hour above 12 or a minute above 60 is refused, and the pair
                    // "00" and "00" is refused as a zero code.
                    if(Integer.valueOf(mpassword_hr.getText().toString())>12){
                        Toast.makeText(ChangePassword.this,"Time must be 12 hr format", Toast.LENGTH_SHORT).show();
                    }
                    else if(Integer.valueOf(mpassword_min.getText().toString())>60){
                        Toast.makeText(ChangePassword.this,"Invalid time", Toast.LENGTH_SHORT).show();
                    }
                    else if(mpassword_hr.getText().toString().equals("00")&&mpassword_min.getText().toString().equals("00")){
                        Toast.makeText(ChangePassword.this,"Password can't be zero", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Both fields hold two digits once set by dragging, so the stored code has
                        // four characters; for example "07" and "05" become "0705".
                        String concat_password = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // apply writes to memory at once and to disk in the background, so the
                        // finish below does not wait for the disk.
                        editor.putString("password", concat_password);
                        editor.apply();
                        Toast.makeText(ChangePassword.this,"password Changed sucessfully", Toast.LENGTH_SHORT).show();

                        mpasswordlayout.setVisibility(View.INVISIBLE);
                        msavePassword.setVisibility(View.INVISIBLE);
                        // Returns to the calling activity without starting anything new.
                        ChangePassword.this.finish();

                    }
                }
            });
        }
        else if (password_flag.equals("forgotpassword_applock")) {

            mpasswordlayout.setVisibility(View.VISIBLE);

            Toast.makeText(ChangePassword.this,"Please enter a new password", Toast.LENGTH_LONG).show();
            mcentre_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The length checks come first, so an empty field short-circuits to the "12 hr
                    // format" message instead of reaching Integer.valueOf; unlike the change mode,
                    // "0000" is accepted here.
                    if(mpassword_hr.getText().length()!=0 && Integer.valueOf(mpassword_hr.getText().toString())<=12){
                        if(mpassword_min.getText().length()!=0 && Integer.valueOf(mpassword_min.getText().toString())<=60) {
                            String concat_password = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("password", concat_password);
                            editor.apply();
                            Toast.makeText(ChangePassword.this, "password Changed sucessfully", Toast.LENGTH_SHORT).show();

                            mpasswordlayout.setVisibility(View.INVISIBLE);
                            msavePassword.setVisibility(View.INVISIBLE);
                            ChangePassword.this.finish();
                        }
                        else {
                            Toast.makeText(ChangePassword.this, "Invalid time", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(ChangePassword.this,"Time must be 12 hr format", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        else if (password_flag.equals("forgotpassword")) {

            // Same checks as the app-lock reset, but a successful save also opens ClockActivity
            // below.
            mpasswordlayout.setVisibility(View.VISIBLE);

            Toast.makeText(ChangePassword.this,"Please enter a new password", Toast.LENGTH_LONG).show();
            mcentre_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mpassword_hr.getText().length()!=0&&Integer.valueOf(mpassword_hr.getText().toString())<=12) {
                        if (mpassword_min.getText().length()!=0 && Integer.valueOf(mpassword_min.getText().toString())<=60) {
                            String concat_password = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("password", concat_password);
                            editor.apply();
                            Toast.makeText(ChangePassword.this, "password Changed sucessfully", Toast.LENGTH_SHORT).show();

                            mpasswordlayout.setVisibility(View.INVISIBLE);
                            msavePassword.setVisibility(View.INVISIBLE);
                            // ClockActivity is started before this activity finishes, so the user
                            // lands on it rather than on the caller.
                            Intent loginIntent = new Intent(ChangePassword.this, ClockActivity.class);
                            startActivity(loginIntent);
                            ChangePassword.this.finish();
                        }
                        else {
                            Toast.makeText(ChangePassword.this, "Invalid time", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(ChangePassword.this,"Time must be 12 hr format", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        else if(password_flag.equals("fakepassword")){
            // Same hour and minute checks as the reset modes, but the code goes to its own key,
            // leaving "password" as it was.
            mpasswordlayout.setVisibility(View.VISIBLE);
            Toast.makeText(ChangePassword.this,"Please enter a fake password", Toast.LENGTH_LONG).show();

            mcentre_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mpassword_hr.getText().length()!=0&&Integer.valueOf(mpassword_hr.getText().toString())<=12) {
                        if (mpassword_min.getText().length()!=0 && Integer.valueOf(mpassword_min.getText().toString())<=60) {
                            String concat_password = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("fakepassword", concat_password);
                            editor.apply();
                            Toast.makeText(ChangePassword.this, "Fakepassword added sucessfully", Toast.LENGTH_SHORT).show();

                            mpasswordlayout.setVisibility(View.INVISIBLE);
                            msavePassword.setVisibility(View.INVISIBLE);
                            ChangePassword.this.finish();
                        }
                        else {
                            Toast.makeText(ChangePassword.this, "Invalid time", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(ChangePassword.this,"Time must be 12 hr format", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        else {
            // With no mode handled, the code entry area and save button are hidden and tapping the
            // centre does nothing.
            mpasswordlayout.setVisibility(View.INVISIBLE);
            msavePassword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the resume-time receivers each time the activity comes to the front, and restarts
     * FaceDown when the preference allows it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing preference yields "", so the equals("ON") test below is false and FaceDown is
        // not started.
        String restoredText =prefs.getString("facedownlock", "");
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
        // Registered with the filter built in onCreate, which holds the same single screen-off
        // action.
        registerReceiver(mReceiverResume, filter);
        if(restoredText.equals("ON")){
            FaceDown faceDown = new FaceDown(this,this);
            faceDown.sensorlistner();
        }
        // A fresh home-key receiver each resume; the old one was unregistered above, so two
        // instances exist at most, this one and the one from onCreate.
        innerRecevier_resume = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerRecevier_resume,intentFilter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (password_flag.equals("FirstPassword")){
            finishAffinity();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.min_img_v) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:

                    // Raw coordinates are relative to the screen, matching the centre taken from
                    // the display size.
                    float x_pos = event.getRawX();
                    float y_pos = event.getRawY();
                    Log.e("getxy", x_pos + " " + y_pos);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    // The halving is integer division done before the float conversion, so a width
                    // of 1081 gives 540.0, the same as 1080.
                    float x_centre = screenWidth / 2;
                    float y_centre = screenHeight / 2;
                    Log.e("centre", x_centre + " " + y_centre);

                    newFingerRotation = 0;
                    fingerRotation = 0;
                    // Screen y grows downward, so atan2(dx, -dy) gives degrees clockwise from
                    // twelve o'clock: a finger 100 px right of centre gives 90, directly below
                    // gives 180, and directly left gives -90, which rotates the image the same as
                    // 270.
                    newFingerRotation = Math.toDegrees(Math.atan2(x_pos - x_centre, y_centre - y_pos));
                    min_img.setRotation((float) newFingerRotation);
                    Log.e("end", String.valueOf(event.getActionMasked()));

                    // A minute mark from 0 to 59 measured clockwise from the top.
                    int time = getPosition(x_centre, y_centre, x_pos, y_pos);
                    Log.e("time", String.valueOf(time));

                    String strNumStart = String.valueOf(time);
                    // Pads single digits, so 7 becomes "07" and the field always shows two
                    // characters.
                    if (time < 10) {
                        strNumStart = "0" + strNumStart;
                    }
                    // Skipping an equal value keeps the tick silent while the finger stays on one
                    // mark; the watcher that hears this change is the one attached by the previous
                    // move event, since the new one is added below.
                    if (!mpassword_min.getText().toString().equals(strNumStart)) {

                        mpassword_min.setText(strNumStart);
                    }
                    // The watcher plays the tick sound from a new thread when the minute text is
                    // replaced. Once a seek completes, playback is started again. Each move
                    // replaces the watcher, so one sound plays per change.
                    mpassword_min.removeTextChangedListener(minSound);
                    mpassword_min.addTextChangedListener(minSound = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
                            // For setText replacing "07" with "08" the call gets start 0 and after
                            // 2, so the sound is triggered.
                            if (start != after) {
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mp.start();
                                        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                            @Override
                                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                                mediaPlayer.start();
                                            }
                                        });

                                    }
                                });
                                t.start();
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    break;
            }
            return true;

        }
        // Same geometry as the minute hand, but the minute mark is then reduced to an hour.
        if (v.getId() == R.id.hr_img_v) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:

                    float x_pos = event.getRawX();
                    float y_pos = event.getRawY();
                    Log.e("getxy", x_pos + " " + y_pos);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    float x_centre = screenWidth / 2;
                    float y_centre = screenHeight / 2;
                    Log.e("centre", x_centre + " " + y_centre);

                    newFingerRotation_hr = 0;
                    fingerRotation_hr = 0;
                    newFingerRotation_hr = Math.toDegrees(Math.atan2(x_pos - x_centre, y_centre - y_pos));
                    hr_img.setRotation((float) newFingerRotation_hr);

                    // For example a finger level with the centre on its right gives mark 15, which
                    // the table below turns into "03".
                    int time_hr = getPosition(x_centre, y_centre, x_pos, y_pos);
                    String strNumStart = String.valueOf(time_hr);

                    // every five minute positions map to one hour
                    if (time_hr > 0 && time_hr < 5) {
                        strNumStart = "00";
                    } else if (time_hr >= 5 && time_hr < 10) {
                        strNumStart = "01";
                    } else if (time_hr >= 10 && time_hr < 15) {
                        strNumStart = "02";
                    } else if (time_hr >= 15 && time_hr < 20) {
                        strNumStart = "03";
                    } else if (time_hr >= 20 && time_hr < 25) {
                        strNumStart = "04";
                    } else if (time_hr >= 25 && time_hr < 30) {
                        strNumStart = "05";
                    } else if (time_hr >= 30 && time_hr < 35) {
                        strNumStart = "06";
                    } else if (time_hr >= 35 && time_hr < 40) {
                        strNumStart = "07";
                    } else if (time_hr >= 40 && time_hr < 45) {
                        strNumStart = "08";
                    } else if (time_hr >= 45 && time_hr < 50) {
                        strNumStart = "09";
                    } else if (time_hr >= 50 && time_hr < 55) {
                        strNumStart = "10";
                    } else if (time_hr >= 55 && time_hr <= 59) {
                        strNumStart = "11";
                    }
                    else if (time_hr==0){
                        strNumStart="00";
                    }
                    // As with the minutes, only a new value is written, so the hour watcher ticks
                    // once per hour step.
                    if (!mpassword_hr.getText().toString().equals(strNumStart)) {
                        mpassword_hr.setText(strNumStart);
                    }
                    Log.e("hrtime", String.valueOf(time_hr));
                    mpassword_hr.removeTextChangedListener(hrSound);
                    mpassword_hr.addTextChangedListener(hrSound = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(final CharSequence s, int start, int before, int count) {
                            // Here the check runs after the change; replacing "03" with "04" gives
                            // start 0 and before 2, so the tick plays.
                            if (start != before) {
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mp.start();
                                        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                            @Override
                                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                                mediaPlayer.start();
                                            }


                                        });

                                    }
                                });
                                t.start();
                            }
                        }


                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    break;
            }
            return true;
        }
        return false;
    }


    /**
     * getPosition() will get the position with reference to the centre of the clock, instead of using the
     * position given by the motionevent action
     * <p/>
     * receives four values, consisting of the centre position of the watch, and the coordinate
     * of the finger's touch
     * <p/>
     * Performs maths to identify the quadrant in which the coordinates of the finger lie. Based on
     * the quadrant value so obtained the angle, and thus the position can be calculated accordingly
     *
     * @param xc Centre position of the clock in the x axis
     * @param yc Centre position of the clock in the y axis
     * @param x  x coordinate of the finger touch
     * @param y  y coordinate of the finer touch
     * @return position of the pointer in minutes
     */

    int getPosition(float xc, float yc, float x, float y) {
        // Offsets from the centre, with y positive below it as on screen.
        float x_concentric = x - xc;
        float y_concentric = y - yc;
        int angle;


        // The angle is measured counterclockwise from straight down: 0 below, 90 right, 180 above,
        // 270 left. In this lower-right branch a y offset of 0 divides to infinity, giving 90; a
        // touch exactly at the centre divides 0 by 0, and the NaN casts to 0, so the result is 30.
        if (x_concentric >= 0 && y_concentric >= 0) {
            angle = (int) Math.toDegrees(Math.atan(x_concentric / y_concentric));
            Log.e("Maths stuff", "x pos : y pos");
        }

        else if (x_concentric >= 0 && y_concentric < 0) {
            Log.e("Maths stuff", "x pos : y neg");
            // Upper right: the ratio is negative, so adding 180 gives 90 to 180; for example x 100
            // and y -100 gives 135, which is mark 22 and returns 8.
            angle = (int) Math.toDegrees(Math.atan(x_concentric / y_concentric)) + 180;
        }

        else if (x_concentric < 0 && y_concentric < 0) {
            Log.e("Maths stuff", "x neg : y neg");
            // Upper left: both offsets are negative, so the ratio is positive and the angle falls
            // between 180 and 270; x -100 and y -100 gives 225, which is mark 37 and returns 53.
            angle = Math.abs((int) Math.toDegrees(Math.atan(x_concentric / y_concentric))) + 180;
        }

        else if (x_concentric < 0 && y_concentric >= 0) {
            Log.e("Maths stuff", "x neg : y pos");
            // Lower left: the arctangent is negative, so adding 360 gives 270 to 360; x -100 and y
            // 100 gives 315, which is mark 52 and returns 38.
            angle = (int) Math.toDegrees(Math.atan(x_concentric / y_concentric)) + 360;
        }
        else {
            // The four branches cover every ordered pair of offsets, so this is reached only when
            // an offset is NaN.
            angle = 0;
        }
        // six degrees per minute mark
        int position = angle / 6;
        // Turns the counterclockwise-from-bottom mark into minutes clockwise from the top: mark 0
        // (below) gives 30, 15 (right) gives 15 and 30 (above) gives 0, while marks above 30 give
        // 90 minus the mark, so 45 (left) gives 45 and 60 gives 30, keeping the result within 0 to
        // 59.
        if (position >= 0 && position <= 30) {
            return 30 - position;
        }
        return 90 - position;
    }
    @Override
    protected void onDestroy() {
        // The four receivers registered in onCreate and the last onResume, and the three players,
        // are released here.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);
        unregisterReceiver(innerRecevier_resume);
        mp.release();
        mediaPlayer_open.release();
        mediaPlayer_error.release();
    }

    /**
     * Closes the task when the home key is pressed, so the screen is not left running in the
     * background.
     */
    class InnerRecevier extends BroadcastReceiver
    {
        /**
         * Extra key and value the system uses in this broadcast to tell why dialogs are closing.
         */
        final String  SYSTEM_DIALOG_REASON_KEY = "reason";
        final String  SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if(reason!=null){
                    if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
                        Log.e("check","Homebutton");
                        // In "FirstPassword" mode the home key leaves the activity open;
                        // otherwise, from Lollipop on, finishAndRemoveTask also drops the task
                        // from the recent apps list, and older versions fall back to
                        // finishAffinity.
                        if (!password_flag.equals("FirstPassword")) {
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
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
}

/*
 * Runs a lock screen drawn as an analog clock, where the code is entered by dragging the hour and
 * minute hands. At launch, checkforpassword sends the user to password setup when none is stored.
 * Otherwise it starts LockService, registers a screen-off receiver that closes the activity and
 * those under it, and binds the views. A first tap on the centre image (onClick) enters entry
 * mode: hand drags write two-digit values into the hour and minute fields through getPosition, and
 * the centre tap is replaced by a submit handler. That handler compares hour+minute with the
 * stored password (HomeActivity), the fake password (DecoyLocker) or 10:10, which offers mail
 * recovery. sendmail mails a random code and swaps in a handler that checks it and opens
 * ChangePassword; the text fields, the "EmailPrefs" file and the mailed code fields are the state
 * these steps share.
 */
package com.zenvilio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Activities.SetPasswordActivity;
import com.zenvilio.CustomView.AnalogClock;
import com.zenvilio.Settings.ChangePassword;
import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.Mail;
import com.zenvilio.Utils.ScreenOff;
import com.google.android.gms.ads.MobileAds;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Also acts as the centre image's click listener, so passing this to setOnClickListener brings
 * back the tap that opens entry mode.
 */
public class ClockActivity extends AppCompatActivity implements View.OnClickListener  {
    AnalogClock analogClock;
    Drawable sec, min,hr;
    ImageView hr_img, min_img, C_Iv;
    DisplayMetrics metrics;
    /**
     * Rotation of a dragged hand in degrees: 0 with the finger straight above the screen centre,
     * growing clockwise. Both are reset on every move, so no angle carries over between events.
     */
    double newFingerRotation, fingerRotation, newFingerRotation_hr,fingerRotation_hr ;
    Button msavePassword;
    /**
     * hr_time and min_time hold the random recovery code drawn in sendmail; codeTries counts wrong
     * recovery-code submissions since the last successful send.
     */
    int i = 0, hr_time, min_time, codeTries;
    TextView time_text, TvDate, TvMonth, TvYear, tx,mpassword_hr,mpassword_min;
    /**
     * password_flag is the stored password read at start; mail_hr_time and mail_min_time are the
     * zero-padded mailed code, written on the background thread and later compared on the UI
     * thread with the dial fields.
     */
    String current_date, scurrent_month, current_year,password_flag,mail_hr_time,mail_min_time;
    int current_month;
    float viewRotation;
    LinearLayout mpasswordlayout;
    /**
     * mp is the shared tick played when a dial field changes; mediaPlayer_open plays on a correct
     * password and mediaPlayer_error when the recovery dialog opens.
     */
    MediaPlayer mp,mediaPlayer_open,mediaPlayer_error;
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    boolean accelerometerPresent;
    ScreenOff screenOff;
    /**
     * filter is built in checkforpassword, and onResume registers its receiver with it as well.
     */
    IntentFilter filter, filter_resume;
    Intent intent;
    /**
     * mReceiver is registered in checkforpassword and removed in onDestroy; mReceiverResume is
     * replaced on each resume.
     */
    BroadcastReceiver mReceiver,mReceiverResume;
    ProgressDialog progressDialog;
    /**
     * Keep the tick watcher last added to each field, so the next drag event can detach it before
     * adding a new one and each field holds at most one.
     */
    TextWatcher minSound, hrSound;

    /**
     * Name of the private preferences file holding the password, fake password, recovery email and
     * face-down switch; DecoyLocker reads the same file.
     */
    public static final String PREFS_NAME = "EmailPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        // All setup lives in checkforpassword, which may finish this activity before any view is
        // bound.
        checkforpassword();

    }

        /**
         * The default "100" is returned only when no "password" key exists, so that case means no
         * password was set. Views and media players are bound only on the else branch, which
         * onClick needs.
         */
        public void checkforpassword()
        {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            password_flag = prefs.getString("password", "100");
            if(password_flag.equals("100"))
            {
                Intent intent = new Intent(ClockActivity.this, SetPasswordActivity.class);
                startActivity(intent);
                // finish() inside onCreate makes the activity go straight to onDestroy, skipping
                // onStart and onResume.
                finish();
            }
            else
            {
                // Started on every launch that has a password; startService on a running service
                // only delivers another start command.
                Intent intent = new Intent(this, LockService.class);
                startService(intent);

                MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

                SharedPreferences sps = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String turn_switch = sps.getString("facedownlock", "");

                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);

                // finishAffinity closes this activity together with the activities below it that
                // share its affinity, so turning the screen off while this screen is shown closes
                // them all.
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            ClockActivity.this.finishAffinity();

                        }
                    }
                } ;
                registerReceiver(mReceiver, filter);

                // The face-down listener starts only when the stored switch is exactly "ON"; a
                // missing key reads as "" and leaves it off.
                if(turn_switch.equals("ON")) {
                    FaceDown face= new FaceDown(this,this) ;
                    face.sensorlistner();

                }

                analogClock = findViewById(R.id.analog);
                sec = analogClock.getmSecondHand();
                min = analogClock.getmMinuteHand();
                hr = analogClock.getmHourHand();
                metrics = getResources().getDisplayMetrics();
                hr_img = findViewById(R.id.hr_img_v);
                min_img = findViewById(R.id.min_img_v);
                C_Iv = findViewById(R.id.C_tv);
                C_Iv.setOnClickListener(this);
                // One player is created here and reused for every tick; seekTo(1) places it one
                // millisecond in before first use.
                mp = MediaPlayer.create(this, R.raw.number_change_);
                mp.seekTo(1);
                mediaPlayer_open = MediaPlayer.create(this, R.raw.open_locker_sound);
                mediaPlayer_error = MediaPlayer.create(this, R.raw.error_prompt);
                msavePassword = findViewById(R.id.save_password_button);
                TvDate = findViewById(R.id.tv_date);
                TvMonth = findViewById(R.id.tv_month);
                TvYear = findViewById(R.id.tv_year);

                mpassword_hr = findViewById(R.id.time_hr);
                mpassword_min = findViewById(R.id.time_min);
                mpasswordlayout = findViewById(R.id.password_layout);
                // displaydate writes to TvDate, TvMonth and TvYear, so it must run after they are
                // bound.
                displaydate();

            }
        }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sps = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String turn_switch = sps.getString("facedownlock", "");

        filter_resume = new IntentFilter();
        filter_resume.addAction(Intent.ACTION_SCREEN_OFF);

        // The receiver of the last resume goes first, so one stays registered
        if (mReceiverResume != null) {
            unregisterReceiver(mReceiverResume);
        }
        mReceiverResume = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    ClockActivity.this.finishAffinity();

                }
            }
        } ;
        // A failed registration is only printed, and the resume carries on.
        try {
            registerReceiver(mReceiverResume, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(turn_switch.equals("ON")) {
            FaceDown face = new FaceDown(this, this);
            face.sensorlistner();
        }

    }

    /**
     * Handles the first tap on the centre image. It switches the clock to entry mode, wires the
     * hand drags to the two fields, and then installs a submit handler on C_Iv so the next tap
     * checks the dialled code.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {

        // Hides the second hand and calls setTimeZone on the clock before the hands are swapped
        // for draggable images.
        analogClock.hidesec();
        analogClock.setTimeZone();

        hr_img.setImageResource(R.drawable.hourhand_left_long_new);
        min_img.setImageResource(R.drawable.minutehand_left_long_new);

        // Returning true for every event on its own view consumes the initial down, so the
        // following ACTION_MOVE events reach this listener; only moves change anything.
        min_img.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The id check lets only the minute image act here; any other view gets false and
                // no handling.
                switch (v.getId()) {
                    case R.id.min_img_v:
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_MOVE: {

                                float getx = event.getRawX();
                                float gety = event.getRawY();
                                Log.e("getxy", getx + " " + gety);

                                // The pivot is the screen centre from display metrics, not the
                                // image's centre. Integer division drops the half pixel, so a
                                // width of 1081 gives cx 540.
                                int x = metrics.widthPixels;
                                int y = metrics.heightPixels;
                                float cx = x / 2;
                                float cy = y / 2;
                                Log.e("centre", cx + " " + cy);

                                newFingerRotation = fingerRotation = 0.0;

                                // atan2 of (horizontal offset, distance above centre) gives 0
                                // straight up and 90 to the right, matching the clockwise sign of
                                // setRotation. For example, a finger 100px right at centre height
                                // gives atan2(100, 0) = 90.
                                newFingerRotation = Math.toDegrees(Math.atan2(getx - cx, cy - gety));
                                min_img.setRotation((float) newFingerRotation);

                                Log.e("end", String.valueOf(event.getActionMasked()));
                                // The same touch point becomes a minute position from 0 to 59.
                                int time = getPosition(cx, cy, getx, gety);
                                Log.e("time", String.valueOf(time));

                                String time_text=String.valueOf(time);

                                // Pads to two digits, so minute 7 reads "07"; the stored password
                                // is compared against this padded form.
                                if(time<10)
                                {
                                    time_text="0"+time_text;
                                }

                                // Setting the text only on change keeps the tick quiet while the
                                // finger stays within the same minute.
                                if (!mpassword_min.getText().toString().equals(time_text)) {

                                    mpassword_min.setText(time_text);
                                }
                                // The watcher is re-added after the setText above, so it reacts to
                                // the next change, not this one. When setText replaces "05" with
                                // "06", beforeTextChanged sees start 0 and after 2, so start !=
                                // after holds and the tick plays.
                                mpassword_min.removeTextChangedListener(minSound);
                                mpassword_min.addTextChangedListener(minSound = new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        if (start != after) {
                                            // Each change starts the shared player on a fresh
                                            // thread; the seek-complete listener starts the same
                                            // player again whenever a seek on it finishes.
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mp.start();
                                                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                                        @Override
                                                        public void onSeekComplete(MediaPlayer mp) {
                                                            mp.start();
                                                        }
                                                    });
                                                }
                                            });
                                            thread.start();
                                        }
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                            }
                            break;
                        }
                        return true;
                    default:
                        return false;
                }
            }


        });

        // The hour image has no id check; it handles moves like the minute image but turns the
        // minute position into an hour.
        hr_img.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                    {
                        float getx = event.getRawX();
                        float gety = event.getRawY();

                        Log.e("getxy", getx + " " + gety);
                        int x = metrics.widthPixels;
                        int y = metrics.heightPixels;
                        float cx = x / 2;
                        float cy = y / 2;

                        Log.e("centre", cx + " " + cy);
                        newFingerRotation = fingerRotation = 0.0;

                        newFingerRotation = Math.toDegrees(Math.atan2(getx - cx, cy - gety));
                        hr_img.setRotation((float) newFingerRotation);
                        int time = getPosition(cx, cy, getx, gety);

                            Log.e("hrtime", String.valueOf(time));
                            // Each hour spans five minute positions on the dial
                            String time_text=String.valueOf(time);
                            // Position 37 falls in 35–39 and gives "07". Position 0 is tested last
                            // and also gives "00", so positions 0–4 all read as hour 00.
                            if(time>0&&time<=4)
                            {
                                time_text = "00" ;
                            }
                            else if(time>=5&&time<=9)
                            {
                                time_text = "01" ;
                            }
                            else if(time>=10&&time<=14)
                            {
                                time_text = "02" ;
                            }
                            else if(time>=15&&time<=19)
                            {
                                time_text = "03" ;
                            }
                            else if(time>=20&&time<=24)
                            {
                                time_text = "04" ;
                            }
                            else if(time>=25&&time<=29)
                            {
                                time_text = "05" ;
                            }
                            else if(time>=30&&time<=34)
                            {
                                time_text = "06" ;
                            }
                            else if(time>=35&&time<=39)
                            {
                                time_text = "07" ;
                            }
                            else if(time>=40&&time<=44)
                            {
                                time_text = "08" ;
                            }
                            else if(time>=45&&time<=49)
                            {
                                time_text = "09" ;
                            }
                            else if(time>=50&&time<=54)
                            {
                                time_text = "10" ;
                            }
                            else if(time>=55&&time<=59)
                            {
                                time_text = "11" ;
                            }
                            else if(time==0)
                            {
                                time_text = "00" ;
                            }

                        // Same change check as the minute field, so moving from position 36 to 39
                        // keeps "07" and plays no tick.
                        if (!mpassword_hr.getText().toString().equals(time_text)) {
                            mpassword_hr.setText(time_text);
                        }
                        mpassword_hr.removeTextChangedListener(hrSound);
                        // Uses onTextChanged instead: a full replace by setText gives start 0 and
                        // before 2, so start != before holds and the tick plays.
                        mpassword_hr.addTextChangedListener(hrSound = new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (start != before) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mp.start();
                                            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                                @Override
                                                public void onSeekComplete(MediaPlayer mp) {
                                                    mp.start();
                                                }
                                            });
                                        }
                                    });
                                    thread.start();
                                }
                            }


                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                    break;
                }
                return true;
            }


        });

        // Both passwords are read once per entry-mode tap. A missing fake password reads as "" and
        // can never match, since both fields are non-empty by the time they are compared.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String password = sp.getString("password", "");
        String fake_password = sp.getString("fakepassword", "");
        mpasswordlayout.setVisibility(View.VISIBLE);
        // Entry mode always starts from 00:00.
        mpassword_hr.setText("00");
        mpassword_min.setText("00");

        // From here on, a tap on the centre submits the dialled time instead of reopening entry
        // mode.
        C_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drags only write two-digit numbers, 00–11 for hours and 00–59 for minutes, so
                // these range checks reject only empty or out-of-range text.
                if(mpassword_hr.getText().length()==0||Integer.valueOf(mpassword_hr.getText().toString())>12)
                {
                    Toast.makeText(ClockActivity.this, "Time must be 12 hr format", Toast.LENGTH_SHORT).show();

                }
                else {if(mpassword_min.getText().length()==0||Integer.valueOf(mpassword_min.getText().toString())>60)
                {
                    Toast.makeText(ClockActivity.this, "Invalid time", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The code is the hour text followed by the minute text, so "07" and "45" give
                    // "0745". The real password is checked first, so a stored "1010" unlocks
                    // rather than starting recovery.
                    String s = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                    if (s.equals(password)) {
                        msavePassword.setVisibility(View.INVISIBLE);
                        mpasswordlayout.setVisibility(View.INVISIBLE);
                        // The open sound starts just before HomeActivity is launched and this
                        // activity finishes.
                        mediaPlayer_open.start();
                        Intent intent = new Intent(ClockActivity.this, HomeActivity.class);

                        startActivity(intent);
                        finish();
                    }
                    // 10:10 starts password recovery by mail
                    else if(mpassword_hr.getText().toString().equals("10")&&mpassword_min.getText().toString().equals("10"))
                    {   SharedPreferences  sp= getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        final String recovery_email= sp.getString("email","");
                        // Recovery is offered only when the stored email matches the platform's
                        // email pattern; otherwise a toast says none was chosen.
                        if (Patterns.EMAIL_ADDRESS.matcher(recovery_email).matches())
                        {
                            mediaPlayer_error.start();
                            AlertDialog.Builder alert = new AlertDialog.Builder(ClockActivity.this);

                            alert.setTitle("Send verification mail to:");
                            alert.setMessage(recovery_email);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // A new task object is made for each OK press, since an
                                    // AsyncTask instance can be executed only once.
                                    sendmail sendemail = new sendmail();
                                    sendemail.execute();
                                }
                            });

                            alert.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog dialog = alert.create();
                            dialog.show();

                        }
                        else
                        {
                            Toast.makeText(ClockActivity.this, "You did'nt select recovery mail", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else if(s.equals(fake_password))
                    {
                        msavePassword.setVisibility(View.INVISIBLE);
                        mpasswordlayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(ClockActivity.this, DecoyLocker.class);
                        startActivity(intent);

                    }

                    else {
                        Toast.makeText(ClockActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }});
    }

    /**
     * Returns a uniform integer in [min, max] with both ends included: randInt(0, 11) asks nextInt
     * for bound 12 and yields 0 to 11. max must not be below min, because nextInt rejects a bound
     * of zero or less.
     */
    public static int randInt(int min, int max) {
        SecureRandom rand = new SecureRandom();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    // Maps a touch point around the centre to a minute position (0-59) on the dial
    int getPosition(float cx, float cy, float getx, float gety) {
        float tx;
        float ty;
        tx = getx - cx;
        ty = gety - cy;
        double radian;
        // A touch exactly on the centre makes 0/0; the NaN angle casts to 0 and the result is 30.
        int degree = 0;
        // Angles run clockwise from straight down, since screen y grows downward. Lower right
        // example: 100px right and 100px down gives atan(1) = 45 degrees, temp 7, result 30 - 7 =
        // 23. Straight right gives atan of infinity, 90 degrees, result 15.
        if (tx >= 0 && ty >= 0) {

            radian = Math.atan(tx / ty);
            degree = (int) Math.toDegrees(radian);
            Log.e("Maths stuff", "x pos : y pos");
        } else if (tx >= 0 && ty < 0) {
            Log.e("Maths stuff", "x pos : y neg");
            radian = Math.atan(tx / ty);
            degree = (int) Math.toDegrees(radian);
            degree += 180;
        } else if (tx < 0 && ty < 0) {
            Log.e("Maths stuff", "x neg : y neg");
            ty = Math.abs(ty);
            radian = Math.atan(tx / ty);
            degree = (int) Math.toDegrees(radian);
            degree = Math.abs(degree);
            degree += 180;
        } else if (tx < 0 && ty >= 0) {
            Log.e("Maths stuff", "x neg : y pos");
            radian = Math.atan(tx / ty);
            degree = (int) Math.toDegrees(radian);
            degree += 360;
        }
        // Six degrees per minute mark. temp 0–30 covers the right half from bottom to top and maps
        // to 30 down to 0; temp 31–60 covers the left half and maps to 59 down to 30, so every
        // result is within 0–59.
        int temp = degree / 6;
        if (temp >= 0 && temp <= 30)
            temp = 30 - temp;
        else temp = 90 - temp;

        return temp;
    }

    /**
     * Fills the date views from the device clock. Calendar months start at 0, hence the +1 before
     * the lookup; the day is not padded, so the 5th shows "5".
     */
    public void displaydate() {
        Calendar currentcalender = Calendar.getInstance();
        current_date = String.valueOf(currentcalender.get(Calendar.DAY_OF_MONTH));
        current_month = currentcalender.get(Calendar.MONTH) + 1;
        current_year = String.valueOf(currentcalender.get(Calendar.YEAR));
        switch (current_month) {
            case 1:
                scurrent_month = "JAN";
                break;
            case 2:
                scurrent_month = "FEB";
                break;
            case 3:
                scurrent_month = "MAR";
                break;
            case 4:
                scurrent_month = "APR";
                break;
            case 5:
                scurrent_month = "MAY";
                break;
            case 6:
                scurrent_month = "JUN";
                break;
            case 7:
                scurrent_month = "JUL";
                break;
            case 8:
                scurrent_month = "AUG";
                break;
            case 9:
                scurrent_month = "SEP";
                break;
            case 10:
                scurrent_month = "OCT";
                break;
            case 11:
                scurrent_month = "NOV";
                break;
            case 12:
                scurrent_month = "DEC";
                break;
        }
        TvDate.setText(current_date);
        TvMonth.setText(scurrent_month);
        TvYear.setText(current_year);
        Log.e("date",current_date+" "+current_month+" " +current_year);
    }

    /**
     * Turns a touch's raw screen coordinates into the view's own frame by subtracting the view's
     * on-screen top-left, truncated to whole pixels. Raw (300, 500) on a view at (100, 200) gives
     * (200, 300).
     */
    protected Point getRelativePosition(View view , MotionEvent motionEvent){

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        final float x = motionEvent.getRawX();
        final float y = motionEvent.getRawY();

        final float relativeX = x - location[0];
        final float relativeY = y - location[1];



        return new Point((int) relativeX,(int)relativeY);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open sound may still be playing as the vault opens
        if (mp != null) {
            mp.release();
            mediaPlayer_error.release();
        }
        // Unregister failures are swallowed, so a receiver never registered here, as on the
        // set-password branch, does not stop teardown.
        try {
            unregisterReceiver(mReceiver);
            unregisterReceiver(mReceiverResume);

        }catch (Exception e)
        {

        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Mails a one-time recovery code off the UI thread. The pre step shows a progress dialog, the
     * background step draws and sends the code, and the post step either reports failure or makes
     * the centre tap check the code.
     */
    public class sendmail extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(ClockActivity.this);
            progressDialog.setMessage("Sending mail");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                // Hours 0–11 and minutes 0–59 always pass the entry checks. Each part is
                // zero-padded to match the dial fields, so 7 becomes "07".
                hr_time=randInt(0,11);
                min_time=randInt(0,59);
                if(hr_time<10)
                {
                    mail_hr_time="0"+hr_time;
                }
                else
                {
                    mail_hr_time=String.valueOf(hr_time);
                }
                if(min_time<10)
                {
                    mail_min_time="0"+min_time;
                }
                else
                {
                    mail_min_time=String.valueOf(min_time);
                }
                // Gives the worker thread a Looper before the mail call when it has none.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                SharedPreferences sp= getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // The recipient is read from preferences again here, on the worker thread.
                String recovery_email= sp.getString("email","");

               Log.e("email",recovery_email);

                Mail m = new Mail("vault.sender@mail.example","MAIL_PASSWORD_PLACEHOLDER");
                m.sendMail("This is a temporary password to log you in,once logged in you can set your own password.","Hour :"+mail_hr_time
                        +"\n"+"Minutes:"+mail_min_time,"recovery.sender@mail.example",recovery_email);

                Log.d("mail","sent successfully ");

            } catch (Exception e) {
                // Returning the exception instead of throwing lets onPostExecute tell failure (an
                // Exception) from success (null).
                Log.e("SendMail", e.getMessage(), e);
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the UI thread. The dialog is dismissed in both outcomes, and on failure the
            // earlier submit handler stays on the centre.
            progressDialog.dismiss();
            if (o instanceof Exception) {
                Toast.makeText(getApplicationContext(),
                        "Appointment could not sent please check internet connection.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful send resets the wrong-try count and both fields before the code check
            // is installed.
            codeTries = 0;

            Toast.makeText(ClockActivity.this, "Enter the received password", Toast.LENGTH_SHORT).show();
            mpassword_hr.setText("00");
            mpassword_min.setText("00");

            C_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mpassword_hr.getText().length()==0||Integer.valueOf(mpassword_hr.getText().toString())>12)
                    {
                        Toast.makeText(ClockActivity.this, "Time must be 12 hr format", Toast.LENGTH_SHORT).show();

                    }
                    else {if(mpassword_min.getText().length()==0||Integer.valueOf(mpassword_min.getText().toString())>60)
                    {
                        Toast.makeText(ClockActivity.this, "Invalid time", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Compares the dial fields with the padded code from doInBackground. A
                        // match opens ChangePassword with the "forgotpassword" extra and finishes
                        // this screen.
                        if (mpassword_hr.getText().toString().equals(mail_hr_time)&&mpassword_min.getText().toString().equals(mail_min_time)) {

                            Intent intent = new Intent(ClockActivity.this, ChangePassword.class);
                            intent.putExtra("changepassword","forgotpassword");
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(ClockActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                            // Three wrong codes spend the code: the centre starts a new entry again
                            if (++codeTries == 3) {
                                C_Iv.setOnClickListener(ClockActivity.this);
                            }
                        }
                    }
                }
                }});
        }
    }

}

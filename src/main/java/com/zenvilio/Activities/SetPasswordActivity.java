/*
 * Lets the user pick a password by dragging two clock hands and saves it in shared preferences.
 * Dragging the hour or minute image runs onTouch. onTouch rotates that image toward the finger and
 * turns the touch point into a dial value with getPosition. It then writes a two-digit hour or
 * minute into the matching text view, where a text watcher plays a tick. Tapping the clock centre
 * checks the two texts and joins them into the password. It stores the password under PREFS_NAME,
 * then opens ClockActivity once the dialog is confirmed. The tick player mp is shared by both
 * hands and released in onDestroy.
 */
package com.zenvilio.Activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class SetPasswordActivity extends AppCompatActivity implements View.OnTouchListener {

    public static final String PREFS_NAME = "EmailPrefs";

    LinearLayout mpasswordlayout;
    Button msavePassword;
    TextView mpassword_hr;
    TextView mpassword_min;
    ImageView mcentre_img;
    TextView muser_desc_tv;

    Drawable sec,min,hr;
    MediaPlayer mp,mediaPlayer_open,mediaPlayer_error;
    AnalogClock analogClock;

    double fingerRotation,fingerRotation_hr;
    double newFingerRotation,newFingerRotation_hr;
    DisplayMetrics metrics;
    ImageView hr_img,min_img;
    IntentFilter filter,filter_resume;
    BroadcastReceiver mReceiver,mReceiverResume;
    TextWatcher minSound,hrSound;

    String password_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        analogClock=findViewById(R.id.analog);

        sec = analogClock.getmSecondHand();
        min =  analogClock.getmMinuteHand();
        hr =  analogClock.getmHourHand();

        analogClock.hidesec();//hiding second hand

        mp = MediaPlayer.create(this, R.raw.number_change_);
        // The tick player is positioned one millisecond in before any tick is played.
        mp.seekTo(1);

        mediaPlayer_open = MediaPlayer.create(this, R.raw.open_locker_sound);
        mediaPlayer_error = MediaPlayer.create(this, R.raw.error_prompt);

        hr_img=findViewById(R.id.hr_img_v);
        min_img=findViewById(R.id.min_img_v);

        hr_img.setImageResource(R.drawable.hourhand_left_long_new);
        min_img.setImageResource(R.drawable.minutehand_left_long_new);

        // Both hand images share this activity's onTouch, which tells them apart by view id.
        hr_img.setOnTouchListener(this);
        min_img.setOnTouchListener(this);

        metrics = this.getResources().getDisplayMetrics();

        mpassword_min = findViewById(R.id.time_min);
        mpasswordlayout = findViewById(R.id.password_layout);
        msavePassword = findViewById(R.id.save_password_button);
        mpassword_hr = findViewById(R.id.time_hr);
        mcentre_img=findViewById(R.id.C_tv_change_password);
        muser_desc_tv=findViewById(R.id.user_desc_tv);

        Toast.makeText(this,"Please set a password",Toast.LENGTH_LONG).show();

        /**On centre of clock tapped, validate the entered time and save it as password **/
        mcentre_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hour must be present and no more than 12, and the minute present and no more
                // than 60. onTouch fills both texts with digit strings, which Integer.valueOf then
                // parses.
                if (mpassword_hr.getText().length()==0 || Integer.valueOf(mpassword_hr.getText().toString())>12){
                    Toast.makeText(SetPasswordActivity.this,"Time must be 12 hr format",Toast.LENGTH_SHORT).show();
                }
                else if(mpassword_min.getText().length()==0 || Integer.valueOf(mpassword_min.getText().toString())>60){
                    Toast.makeText(SetPasswordActivity.this,"Invalid time",Toast.LENGTH_SHORT).show();
                }
                else if (mpassword_hr.getText().toString().equals("00") && mpassword_min.getText().toString().equals("00")) {
                    Toast.makeText(SetPasswordActivity.this, "Password cant be empty", Toast.LENGTH_SHORT).show();
                } else {

                    //Sets time entered in the clock as password
                    String password = mpassword_hr.getText().toString() + mpassword_min.getText().toString();
                    // Any screen checking the password has to read key
                    // "password" from this same PREFS_NAME file.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

                    //Saving Password using Shared Preferences
                    SharedPreferences.Editor editor = settings.edit();
                    // Hour 03 and minute 25 are stored as 0325, and a fixed value is written under
                    // the email key beside it.
                    editor.putString("password", password);
                    editor.putString("email","email");
                    // apply writes to disk in the background, so the dialog appears without
                    // waiting for the write.
                    editor.apply();

                    // The entry layout and save button are hidden so the time can't be changed
                    // while the dialog is up.
                    mpasswordlayout.setVisibility(View.INVISIBLE);
                    msavePassword.setVisibility(View.INVISIBLE);
                    AlertDialog.Builder builder=new AlertDialog.Builder(SetPasswordActivity.this);
                    builder.setTitle("NOTE:");
                    builder.setMessage("Your Password is set.To login to your vault,always tap middle of the clock");
                    // A non-cancelable dialog means only OK leaves this screen.
                    builder.setCancelable(false);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(SetPasswordActivity.this,ClockActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so going back from ClockActivity does
                            // not return here.
                            finish();
                        }
                    });
                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    public void checkforpassword(){

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The two branches differ only in which image rotates, which text view is written and how
        // the dial value becomes text. Any other view gets false, so its event is not consumed.
        if (view.getId() == R.id.min_img_v) {
            // Only ACTION_MOVE changes anything, but every action still returns true, which keeps
            // the view receiving the rest of the gesture.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    float touchX = event.getRawX();
                    float touchY = event.getRawY();

                    float centreX,centreY;
                    Log.e("getxy",touchX +" "+touchY);
                    // The dial centre is taken as the middle of the display, the same pixel frame
                    // that getRawX and getRawY report in.
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;

                    // width / 2 is integer division before the float store, so 1080 gives 540.
                    centreX = width / 2;
                    centreY = height / 2;
                    Log.e("centre",centreX +" "+centreY);

                    newFingerRotation = 0d;
                    fingerRotation = 0d;

                    // atan2 with the x offset first and the upward offset second gives degrees
                    // clockwise from straight up, from -180 to 180, the sense setRotation uses. A
                    // touch directly right of centre gives 90.
                    newFingerRotation = Math.toDegrees(Math.atan2(touchX - centreX, centreY - touchY));
                    min_img.setRotation((float) newFingerRotation);

                    Log.e("end",String.valueOf(event.getActionMasked()));
                    // The same point becomes a dial value 0 to 59 with 0 at the top. A touch up
                    // and right at 45 degrees gives angle 135, position 22 and value 8.
                    int time=getPosition(centreX,centreY,touchX,touchY);
                    Log.e("time",String.valueOf(time));

                    String mins=String.valueOf(time);
                    // A one-digit value is padded so the field always holds two characters, so 7
                    // becomes 07.
                    if(time<10){
                        mins="0"+mins;
                    }
                    // Skipping an unchanged value means the watcher, and so the tick sound, fires
                    // only when the dial reaches a new position.
                    if(!mpassword_min.getText().toString().equals(mins)) {
                        mpassword_min.setText(mins);
                    }

                    /** sound: one watcher, replaced on each move **/
                    mpassword_min.removeTextChangedListener(minSound);
                    // The text is set before the watcher is swapped, so a move's change is heard
                    // by the watcher left by the previous move. The first move has no watcher yet
                    // and stays silent.
                    mpassword_min.addTextChangedListener(minSound = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // setText replaces the whole text, so start is 0 and after is the new
                            // length, 2. The test therefore passes on every replacement that
                            // leaves text behind.
                            if (start !=after) {
                                // Each tick starts the shared player mp on a new thread. It also
                                // sets a seek-complete listener that starts mp again whenever a
                                // seek on it finishes.
                                new Thread (new Runnable() {
                                    @Override
                                    public void run() {
                                        mp.start();
                                        mp.setOnSeekCompleteListener(
                                                new MediaPlayer.OnSeekCompleteListener() {
                                                    @Override
                                                    public void onSeekComplete(MediaPlayer player) {
                                                        player.start();
                                                    }
                                                }
                                        );
                                    }
                                }).start();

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
        else if (view.getId() == R.id.hr_img_v) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    float touchX = event.getRawX();
                    float touchY = event.getRawY();

                    float centreX,centreY;
                    Log.e("getxy",touchX +" "+touchY);
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;

                    centreX = width / 2;
                    centreY = height / 2;
                    Log.e("centre",centreX +" "+centreY);

                    newFingerRotation_hr = 0d;
                    fingerRotation_hr = 0d;

                    newFingerRotation_hr = Math.toDegrees(Math.atan2(touchX - centreX, centreY - touchY));
                    hr_img.setRotation((float)(newFingerRotation_hr));

                    // The hour reuses the minute-dial value of the same point, so 12 o'clock at
                    // the top is 0 and 3 o'clock on the right is 15.
                    int time=getPosition(centreX,centreY,touchX,touchY);
                    String hr=String.valueOf(time);

                    // Hours are five-step bands of the dial value: 1 to 4 give 00, 27 gives 05 and
                    // 55 to 59 give 11. Value 0 reaches 00 in the last branch.
                    if(time>0 && time <5){
                        hr="00";
                    }
                    else if(time >=5 && time <10){
                        hr="01";
                    }
                    else if(time >=10 && time <15){
                        hr="02";
                    }
                    else if(time >=15 && time <20){
                        hr="03";
                    }
                    else if(time >=20 && time <25){
                        hr="04";
                    }
                    else if(time >=25 && time <30){
                        hr="05";
                    }
                    else if(time >=30 && time <35){
                        hr="06";
                    }
                    else if(time >=35 && time <40){
                        hr="07";
                    }
                    else if(time >=40 && time <45){
                        hr="08";
                    }
                    else if(time >=45 && time <50){
                        hr="09";
                    }
                    else if(time >=50 && time <55){
                        hr="10";
                    }
                    else if(time >=55 && time <=59){
                        hr="11";
                    }
                    else if(time ==0){
                        hr="00";
                    }

                    // As with minutes, an unchanged hour is not set again, so no tick fires while
                    // the hand stays in one band.
                    if(!mpassword_hr.getText().toString().equals(hr)){
                        mpassword_hr.setText(hr);
                    }

                    Log.e("hrtime",String.valueOf(time));

                    mpassword_hr.removeTextChangedListener(hrSound);
                    // Here the tick is tested in onTextChanged, where start is 0 and before is the
                    // old length. Replacing 02 with 03 ticks, while filling a field that was empty
                    // does not.
                    mpassword_hr.addTextChangedListener(hrSound = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (start !=before) {
                                new Thread (new Runnable() {
                                    @Override
                                    public void run() {
                                        mp.start();
                                        mp.setOnSeekCompleteListener(
                                                new MediaPlayer.OnSeekCompleteListener() {
                                                    @Override
                                                    public void onSeekComplete(MediaPlayer player) {
                                                        player.start();
                                                    }
                                                }
                                        );
                                    }
                                }).start();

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

        // Any view other than the two hand images is left unhandled.
        return false;
    }

    // Converts a touch point around the clock centre into a dial position from 0 to 59
    int getPosition(float xc,float yc,float x,float y){
        float mx =x-xc;
        float my =y-yc;
        int angle=0;

        // angle is degrees from straight down, passing through the right side: right of centre
        // is 90, above is 180, left is 270. With both offsets 0, 0/0 is NaN and the int cast
        // yields 0.
        if ((mx>=0)&&(my>=0)) {
            // Below and right: mx/my is zero or positive, so atan gives 0 to 90 with no offset.
            int value = (int) Math.toDegrees(Math.atan(mx / my));
            Log.e("Maths stuff", "x pos : y pos");
            angle= value;
        }
        else if ((mx>=0)&&(my<0)) {
            Log.e("Maths stuff", "x pos : y neg");
            // Above and right: mx/my is negative, so atan gives -90 to 0. Adding 180 maps this to
            // 90 to 180, and a touch at 45 degrees from up gives 135.
            angle = (int)Math.toDegrees(Math.atan(mx / my)) +  180;
        }
        else if( (mx<0)&&(my<0) ) {
            Log.e("Maths stuff", "x neg : y neg");
            // Above and left: the ratio is positive and atan gives 0 to 90, so its size plus 180
            // spans 180 to 270.
            angle= Math.abs((int)Math.toDegrees(Math.atan(mx / my))) + 180;
        }
        else if ( (mx<0)&&(my>=0) ) {
            Log.e("Maths stuff", "x neg : y pos");
            // Below and left: atan gives -90 to 0, and adding 360 spans 270 to 360.
            angle= (int)Math.toDegrees(Math.atan(mx / my)) +  360;
        }

        int return_val=0;
        // Six degrees per dial step. Position 0 (below) maps to 30, 15 (right) to 15, 30 (above)
        // to 0 and 45 (left) to 45. Just left of straight down the cast truncates toward zero, so
        // angle can reach 360, giving position 60 and result 30, the same as straight down.
        int position=angle/6;
        if(position>=0 && position<=30){
            return_val=30-position;
        }
        else {
            return_val=90-position;
        }

        // Positions 0 to 30 give 30 down to 0 and 31 to 60 give 59 down to 30, so the result
        // always lies in 0 to 59.
        return return_val;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees each player's native resources, and no player may be used after this.
        mp.release();
        mediaPlayer_open.release();
        mediaPlayer_error.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes every activity in this task with the same affinity, so back leaves
        // the app instead of returning to an earlier screen.
        finishAffinity();
    }

}

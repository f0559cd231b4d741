/*
 * Shows the decoy layout reached through the fake password. In onCreate it passes itself to a
 * ScreenOff helper and calls registerBroadcastReceiver on it. When the "facedownlock" preference
 * is exactly "ON", it also starts a FaceDown listener, and onPostResume repeats that check on each
 * resume.
 */
package com.zenvilio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenvilio.Utils.FaceDown;
import com.zenvilio.Utils.ScreenOff;

public class DecoyLocker extends AppCompatActivity {
    public static final String PREFS_NAME = "EmailPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoy_locker);

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String turn_switch = sp.getString("facedownlock", "");
        ScreenOff screenOff =new ScreenOff(this,this);
        screenOff.registerBroadcastReceiver();
        if(turn_switch.equals("ON")) {
            FaceDown face = new FaceDown(this,this) ;
            face.sensorlistner(); }

    }
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String turn_switch = sp.getString("facedownlock", "");
        if(turn_switch.equals("ON")) {
         FaceDown face= new FaceDown(this,this) ;
        face.sensorlistner(); }

    }
}

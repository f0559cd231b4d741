/*
 * Closes the given activity's whole task once the accelerometer reports the device lying face
 * down. The constructor only stores the context and activity. sensorlistner must then be called to
 * look up the first accelerometer and register the listener. The listener closes the activity on
 * the first qualifying reading and then unregisters itself.
 */
package com.zenvilio.Utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

public class FaceDown{

    boolean accelerometerPresent;
    android.hardware.SensorManager sensorManager;
    android.hardware.Sensor accelerometerSensor;
    Context context;
    Activity activity;
    private android.hardware.SensorEventListener accelerometerListener = new android.hardware.SensorEventListener(){
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(android.hardware.SensorEvent event){
            // A negative z-axis value means the device is lying face down
            if (!(event.values[2] >= 0)){
                // finishAndRemoveTask needs API 21; older devices instead finish this activity and
                // the activities below it in the task that share its affinity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAndRemoveTask();
                }else{
                    activity.finishAffinity();
                }
                // The activity is closed: the listener has nothing more to do
                sensorManager.unregisterListener(this);
            }
        }
    };
    public static final String PREFS_NAME = "EmailPrefs";
    public FaceDown(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
    }

    public void sensorlistner(){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        // Only the first accelerometer in the list is used; with none, nothing is registered and
        // this class never closes the activity.
        if (sensors.size() > 0)
        {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);

        }else{
            accelerometerPresent = false;
        }
        if (accelerometerPresent) {
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}

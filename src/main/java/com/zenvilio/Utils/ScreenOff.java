package com.zenvilio.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes the given activity's task as soon as the screen turns off, as the other screens do with
 * their own receivers.
 */
public class ScreenOff {

    Context context;
    Activity activity;

    public ScreenOff(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void registerBroadcastReceiver() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    activity.finishAffinity();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}

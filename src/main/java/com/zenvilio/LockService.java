package com.zenvilio;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenvilio.Activities.LockPasswordScreenActivity;
import com.zenvilio.Utils.SqlLiteDatabase;
import com.zenvilio.Utils.StaticUtils;

/**
 * Watches which app is in front, from the usage events the system keeps (the user grants usage
 * access), and brings up the lock screen when a locked app comes to the front while the lock is
 * shut. Once unlocked the app stays open until another app comes to the front.
 */
public class LockService extends Service {

    private static final long POLL_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastQuery;
    private String foreground, lastPackage;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForeground() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(lastQuery, now);
        lastQuery = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        // The lock screen itself belongs to this app and changes nothing
        if (foreground == null || foreground.equals(getPackageName())) {
            return;
        }
        if (!foreground.equals(lastPackage)) {
            StaticUtils.isLockOpen = false;
            lastPackage = foreground;
        }
        if (!StaticUtils.isLockOpen && SqlLiteDatabase.GET_DB_INSTANCE(this).getLockedPackages().contains(foreground)) {
            LockPasswordScreenActivity.exitApplication(this);
        }
    }
}

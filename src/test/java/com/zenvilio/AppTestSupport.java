package com.zenvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Utils.ExtendedDataHolder;
import com.zenvilio.Utils.SqlLiteDatabase;
import com.zenvilio.Utils.StaticUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: a fresh app state, the clock's sounds known to the host's media
 * player, and the moves a user makes (following started screens, dragging a clock hand).
 */
public abstract class AppTestSupport {

    protected Application app;

    /** The controller of the screen that {@link #follow} started last, to pause or close it. */
    protected ActivityController<? extends Activity> followed;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // The app keeps these in static fields, which outlive one test's application
        SqlLiteDatabase.mSqliteDB = null;
        StaticUtils.isLockOpen = false;
        HomeActivity.isMultiMode = false;
        ExtendedDataHolder.getInstance().clear();
        // FileProvider keeps the folders it shares from, which are another test's
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected void prefs(String key, String value) {
        app.getSharedPreferences("EmailPrefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected String pref(String key) {
        return app.getSharedPreferences("EmailPrefs", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Starts the screen the app started last, which must be of the given class. */
    protected <T extends Activity> T follow(Class<T> expected) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        followed = controller;
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /**
     * Drags a clock hand to a dial position (0-59) with a move event around the screen's centre,
     * half a step before the mark as a finger would rest.
     */
    protected static void drag(View hand, int position) {
        DisplayMetrics metrics = hand.getResources().getDisplayMetrics();
        double angle = Math.toRadians(6 * position - 3);
        float x = (float) (metrics.widthPixels / 2 + 100 * Math.sin(angle));
        float y = (float) (metrics.heightPixels / 2 - 100 * Math.cos(angle));
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** Starts the clock from the launcher and taps its centre, ready to take a time. */
    protected ClockActivity openClock() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, launch).setup().get();
        clock.findViewById(R.id.C_tv).performClick();
        return clock;
    }

    /** Drags the clock's hands to the time and taps the centre. */
    protected static void enter(ClockActivity clock, int hour, int minute) {
        setTime(clock, hour, minute);
        clock.findViewById(R.id.C_tv).performClick();
    }

    /** Drags the hour hand to hour (0-11) and the minute hand to minute. */
    protected static void setTime(Activity clock, int hour, int minute) {
        drag(clock.findViewById(R.id.hr_img_v), hour * 5 + 2);
        drag(clock.findViewById(R.id.min_img_v), minute);
    }
}

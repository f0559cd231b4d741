/*
 * Drives the app lock end to end under Robolectric. Ticking a fake launcher app in AppLockActivity
 * adds its package to the database and removes it again. LockService starts the lock screen when
 * that package's foreground event arrives. The lock screen opens only for the password stored in
 * the preferences. Each test starts from the clean state that AppTestSupport sets up before it.
 */
package com.zenvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvilio.Activities.AppLockActivity;
import com.zenvilio.Activities.LockPasswordScreenActivity;
import com.zenvilio.Utils.SqlLiteDatabase;
import com.zenvilio.Utils.StaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends AppTestSupport {

    private static final String CHAT = "com.example.chat";

    private List<String> locked() {
        return SqlLiteDatabase.GET_DB_INSTANCE(app).getLockedPackages();
    }

    @Test
    public void tappingAnAppInTheListLocksAndUnlocksIt() {
        // A fake launchable app. Registering it for the launcher intent makes the activity's
        // queryIntentActivities return it as a row.
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = CHAT;
        chat.activityInfo.name = CHAT + ".Main";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = CHAT;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);

        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        // The activity's content view is the RecyclerView itself, so it is the first child of the
        // content frame.
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Measuring and laying out at 320 by 400 pixels makes the RecyclerView create and bind its
        // visible rows; without this, getChildCount would be 0 and row would stay null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.Apk_Package_Name)).getText().equals(CHAT)) {
                row = list.getChildAt(i);
            }
        }
        assertEquals("Chat", ((TextView) row.findViewById(R.id.Apk_Name)).getText());

        row.performClick();
        assertEquals(List.of(CHAT), locked());
        // Bound again, as when scrolled off and back, the row still shows the lock
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // Binding the holder again must still show the closed lock, as it would for a row scrolled
        // back into view.
        list.getAdapter().bindViewHolder(holder, holder.getAdapterPosition());
        assertEquals(app.getDrawable(R.drawable.closed_lock).getConstantState(),
                row.findViewById(R.id.appSelect).getBackground().getConstantState());
        row.performClick();
        assertTrue(locked().isEmpty());
    }

    @Test
    public void aLockedAppComingToTheFrontBringsUpTheLockScreen() {
        SqlLiteDatabase.GET_DB_INSTANCE(app).insert_lockedApp(CHAT);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The notes app comes to the front two seconds before the service starts and is not
        // locked, so the first poll starts no screen.
        shadowOf(usage).addEvent("com.example.notes", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(usage).addEvent(CHAT, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Moving the main looper one second ahead lets the 500 ms poll run again. That poll
        // queries from the previous query time, so it picks up the chat event.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        follow(LockPasswordScreenActivity.class);
    }

    @Test
    public void theLockScreenOpensOnlyForTheStoredPassword() {
        prefs("password", "0325");
        LockPasswordScreenActivity lock = Robolectric.buildActivity(LockPasswordScreenActivity.class).setup().get();
        EditText password = lock.findViewById(R.id.xEtPassword);

        // One digit off the stored password; the lock stays shut and a toast appears.
        password.setText("0326");
        lock.findViewById(R.id.xIvUnlock).performClick();
        assertEquals("Wrong password !", ShadowToast.getTextOfLatestToast());
        assertFalse(StaticUtils.isLockOpen);

        password.setText("0325");
        lock.findViewById(R.id.xIvUnlock).performClick();
        // The right password sets the shared open flag that LockService reads, and finishes the
        // lock screen.
        assertTrue(StaticUtils.isLockOpen);
        assertTrue(lock.isFinishing());
    }
}

/*
 * Robolectric tests of ClockActivity, where the password is a clock time set by dragging two hands
 * and stored under the "password" key as four digits, hour then minutes. Each test prepares
 * preferences through AppTestSupport helpers, builds screens with Robolectric, drives the hands or
 * buttons, and checks the resulting toasts, preference values, started activities, text watchers
 * and registered receivers. SetPasswordActivity and ChangePassword carry the same hour and minute
 * views, so the watcher test runs on all three screens.
 */
package com.zenvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Activities.MediaPickerActivity;
import com.zenvilio.Activities.SetPasswordActivity;
import com.zenvilio.Settings.ChangePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ClockTest extends AppTestSupport {

    /**
     * Reads the time as the two text views show it, joined by a colon; the dial test compares this
     * with a %02d:%02d format, so 4 and 25 must show as "04:25".
     */
    private static String shown(ClockActivity clock) {
        return ((TextView) clock.findViewById(R.id.time_hr)).getText() + ":" + ((TextView) clock.findViewById(R.id.time_min)).getText();
    }

    @Test
    public void firstRunStoresTheTimeOfTheHandsAsPassword() {
        // With no password stored, launching the clock is expected to lead to the password-setting
        // screen.
        Robolectric.buildActivity(ClockActivity.class).setup();
        SetPasswordActivity set = follow(SetPasswordActivity.class);

        // Confirming before the hands move is refused with a toast and leaves the password key
        // unset.
        set.findViewById(R.id.C_tv_change_password).performClick();
        assertEquals("Password cant be empty", ShadowToast.getTextOfLatestToast());
        assertNull(pref("password"));

        // Hands at 3:25 are saved as zero-padded hour then minutes, "0325".
        setTime(set, 3, 25);
        set.findViewById(R.id.C_tv_change_password).performClick();
        assertEquals("0325", pref("password"));

        // Saving shows a note dialog; its positive button leads back to the clock and finishes the
        // setting screen.
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(ClockActivity.class);
        assertTrue(set.isFinishing());
    }

    @Test
    public void theStoredTimeOpensTheVaultAndAnotherIsRefused() {
        // A stored password means the clock opens directly, with no first-run screen.
        prefs("password", "0325");
        ClockActivity clock = openClock();
        Calendar today = Calendar.getInstance();
        // Day of month and year are compared with a Calendar for the current moment in the default
        // time zone.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), ((TextView) clock.findViewById(R.id.tv_date)).getText());
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), ((TextView) clock.findViewById(R.id.tv_year)).getText());

        // One minute off the stored time gives a toast and starts no activity.
        enter(clock, 3, 26);
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The exact stored time opens HomeActivity.
        enter(clock, 3, 25);
        follow(HomeActivity.class);
    }

    @Test
    public void handsReadTheirTimeInEveryQuarterOfTheDial() {
        prefs("password", "0325");
        ClockActivity clock = openClock();
        // One time in each quarter of the dial, plus 11:59 and 0:01 at the wrap at twelve, where
        // hour 0 must read "00".
        int[][] times = {{1, 10}, {4, 25}, {7, 40}, {10, 55}, {11, 59}, {0, 1}};
        for (int[] time : times) {
            setTime(clock, time[0], time[1]);
            assertEquals(String.format("%02d:%02d", time[0], time[1]), shown(clock));
        }
    }

    @Test
    public void draggingTheHandsKeepsOneTickSoundEach() {
        // The three screens with hand controls: first-run setting, the clock, and ChangePassword
        // in its plain change mode.
        Robolectric.buildActivity(ClockActivity.class).setup();
        SetPasswordActivity set = follow(SetPasswordActivity.class);
        prefs("password", "0325");
        ClockActivity clock = openClock();
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class,
                new Intent(app, ChangePassword.class).putExtra("changepassword", "changepassword")).setup().get();
        // Three drags per screen; the assertions fail if any drag leaves another watcher, so each
        // view must end with exactly one.
        for (Activity screen : new Activity[]{set, clock, change}) {
            setTime(screen, 3, 25);
            setTime(screen, 4, 26);
            setTime(screen, 5, 27);
            assertEquals(1, shadowOf((TextView) screen.findViewById(R.id.time_hr)).getWatchers().size());
            assertEquals(1, shadowOf((TextView) screen.findViewById(R.id.time_min)).getWatchers().size());
        }
    }

    @Test
    public void screensKeepOneSetOfReceiversHoweverOftenTheyResume() throws Exception {
        // Each screen gets the extras it needs to open.
        Intent[] screens = {
                new Intent(app, MediaPickerActivity.class).putExtra("selectionType", 1),
                new Intent(app, ChangePassword.class).putExtra("changepassword", "changepassword")};
        for (Intent intent : screens) {
            // Receiver count before the screen exists, the baseline it must return to once
            // destroyed.
            int before = shadowOf(app).getRegisteredReceivers().size();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Count after setup; two more pause and resume cycles must not raise it, so receivers
            // are not registered again on each resume.
            int shown = shadowOf(app).getRegisteredReceivers().size();
            screen.pause().resume().pause().resume();
            assertEquals(intent.getComponent().getShortClassName(), shown, shadowOf(app).getRegisteredReceivers().size());
            // Destroying the screen must unregister all receivers it added.
            screen.pause().stop().destroy();
            assertEquals(intent.getComponent().getShortClassName(), before, shadowOf(app).getRegisteredReceivers().size());
        }
    }

    @Test
    public void screenOffClosesTheClock() {
        prefs("password", "0325");
        ClockActivity clock = openClock();
        // A screen-off broadcast, once the main looper has run, must finish the clock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(clock.isFinishing());
    }
}

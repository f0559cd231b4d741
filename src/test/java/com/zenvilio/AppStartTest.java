/*
 * Checks the app's entry point: the launcher intent leads to ClockActivity, and setting up the
 * clock with no password stored makes it start SetPasswordActivity, which follow asserts.
 */
package com.zenvilio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenvilio.Activities.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherStartsTheClockWhichAsksForAFirstPassword() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ClockActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(ClockActivity.class, launch).setup();

        follow(SetPasswordActivity.class);
    }
}

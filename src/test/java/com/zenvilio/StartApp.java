/*
 * Walks the app's screens as a launch would: starting from the launcher intent, it builds each
 * screen, prints its class name with its visible texts and any toast, then moves to whatever
 * activity that screen started. The walk ends when a screen starts no other activity.
 */
package com.zenvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app from its launcher entry under Robolectric, this project's host, and
 * prints each screen that opens with the texts it shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            // Resets toasts after printing so the same toast is not printed again under later
            // screens.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            // The next activity the application recorded as started; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Prints each visible non-empty text depth first; a hidden view is skipped along with all its
     * children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

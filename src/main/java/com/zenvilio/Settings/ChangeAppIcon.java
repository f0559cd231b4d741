/*
 * Lets the user choose which of six launcher entries stands for the app: tapping one of six icons
 * disables the component that currently answers the package's launch intent, enables the chosen
 * one, shows a toast and closes the screen. onCreate reads the current component's class name once
 * into icon_flag and routes every icon tap to onClick. onClick uses the tapped view to pick the
 * component to enable and icon_flag to pick the one to disable. Alongside this, receivers finish
 * the activity when the screen turns off or the home key is pressed. If the stored facedownlock
 * setting is "ON", a FaceDown listener is also started. onResume repeats these registrations with
 * a second set of receivers, and onDestroy unregisters both sets.
 */
package com.zenvilio.Settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvilio.R;
import com.zenvilio.Utils.FaceDown;

import java.util.List;

/**
 * The activity is its own View.OnClickListener, so all six icon views share one onClick, which
 * tells them apart only by view id.
 */
public class ChangeAppIcon extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView clock_i, calculator_i, virus_i, music_i, voice_i, weather_i;
    IntentFilter filter, filter_resume;
    BroadcastReceiver mReceiver, mReceiverResume;
    /**
     * Holds the fully qualified class name of the component that resolved the launch intent when
     * onCreate ran. onClick compares it against six fixed names, so an empty value, or any name
     * outside that set, makes every icon tap do nothing.
     */
    String icon_flag = "";
    /**
     * The name of the shared-preferences file. It is opened with MODE_PRIVATE; renaming
     * it would read a different file, and the facedownlock setting would appear unset.
     */
    public static final String PREFS_NAME = "EmailPrefs";
    /**
     * innerReceiver belongs to onCreate and innerRecevier_resume to the latest onResume. Keeping
     * them in separate fields lets onDestroy unregister each one, and lets onResume replace only
     * its own.
     */
    InnerRecevier innerReceiver, innerRecevier_resume;

    /**
     * Sets things up in this order: the facedown setting, a screen-off receiver, the home-key
     * receiver, the toolbar back action, the six icon listeners, and last icon_flag. Attaching the
     * listeners before icon_flag is filled does no harm, because onCreate and click handling both
     * run on the main thread, so no click can be handled until onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_app_icon);

        //*** Facedown

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);String facedown_lock = settings.getString("facedownlock", "");

        // The filter holds only ACTION_SCREEN_OFF. The system delivers that broadcast only to
        // receivers registered at run time, which is why it is registered in code here rather than
        // declared elsewhere.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // finishAffinity finishes this activity and every activity below it in the
                    // current task that shares its affinity. Turning the screen off therefore
                    // closes that whole stack of screens, not just this one.
                    finishAffinity();
                }
            }
        };
        // Registered against the activity, so it stays active while the activity is paused or
        // stopped, until onDestroy unregisters it.
        registerReceiver(mReceiver, filter);

        // The stored string must equal "ON" exactly, including case. A missing key yields the
        // default "" and leaves the listener off.
        if (facedown_lock.equals("ON")) {
            // FaceDown receives this activity twice, and sensorlistner is called on a fresh
            // instance that is not kept in any field of this class.
            new FaceDown(this, this).sensorlistner();
        }

        innerReceiver = new InnerRecevier();
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" string extra. InnerRecevier acts only
        // when that reason is "homekey", so other causes of the broadcast leave the activity open.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);


        toolbar = findViewById(R.id.change_app_icon_toolbar);
        // The toolbar's navigation button only finishes this activity. It leaves the enabled
        // launcher component unchanged.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of these ids is matched by one case in onClick. An icon view added here without a
        // matching case would accept taps but do nothing.
        clock_i = findViewById(R.id.clock_icon);
        calculator_i = findViewById(R.id.calculator_icon);
        virus_i = findViewById(R.id.virus_icon);
        music_i = findViewById(R.id.musicplayer_icon);
        voice_i = findViewById(R.id.sound_rec_icon);
        weather_i = findViewById(R.id.weather_icon);

        clock_i.setOnClickListener(this);
        calculator_i.setOnClickListener(this);
        virus_i.setOnClickListener(this);
        music_i.setOnClickListener(this);
        voice_i.setOnClickListener(this);
        weather_i.setOnClickListener(this);

        // Read once, after the views are wired. Every path in onClick that changes the component
        // ends with finish(), so a value made stale by a change is never used for a second change
        // in the same instance. The next time the screen opens, it reads the new component.
        icon_flag = getLauncherActivityName();
        // Logged at error level under the tag "laucher", so a logcat filter needs that exact
        // spelling to show which component is active.
        Log.e("laucher", icon_flag);
    }

    /**
     * Asks the PackageManager for the package's launch intent, then resolves that intent back to a
     * list of activities, and takes the class name of the first match. queryIntentActivities
     * without extra flags skips disabled components, so after onClick swaps the pair, the next
     * opening resolves the newly enabled one. Example: ClockActivity is active and the calculator
     * icon is tapped; a later call returns "com.zenvilio.Calculatoricon".
     */
    private String getLauncherActivityName() {

        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        List<ResolveInfo> lst = pm.queryIntentActivities(intent, 0);

        // Only a null list falls back to "", which then matches no branch in onClick. Otherwise
        // index 0 is taken as the active entry.
        if (lst != null) {
            return lst.get(0).activityInfo.name;
        }

        return "";
    }

    /**
     * Dispatches on the tapped view's id. The view decides which component to enable, and
     * icon_flag decides which one to disable. Every case lists the five other names but not its
     * own, so tapping the icon that is already active matches no branch, and no toast or finish
     * follows. Example: with icon_flag "com.zenvilio.Weathericon", a tap on calculator_icon
     * disables Weathericon, enables Calculatoricon, shows "Icon changed" and closes.
     */
    @Override
    public void onClick(View v) {
        // Case labels on R.id values compile only while those ids are constant fields, as they are
        // in an application module. In a library module they are not final, and this switch would
        // have to become an if-else chain.
        switch (v.getId()) {

            case R.id.clock_icon:

                // Each branch disables the current component before enabling the target, and both
                // calls pass DONT_KILL_APP. The change therefore does not kill the app's process,
                // so the toast and finish() that follow still run.
                if (icon_flag.equals("com.zenvilio.Calculatoricon")) {
                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    // Once enabled, this component is the one the launch intent resolves to.
                    // getLauncherActivityName reports it as icon_flag the next time this screen
                    // opens.
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    // finish() closes only this activity. The receivers below instead use
                    // finishAffinity or finishAndRemoveTask.
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Weathericon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Musicicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Virusicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (icon_flag.equals("com.zenvilio.Voiceicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Reached whether or not a branch matched, so an icon_flag equal to the target, or
                // an unknown one, ends the tap silently.
                break;

            // Same pattern as the clock case, with Calculatoricon as the target. ClockActivity
            // takes the place of Calculatoricon among the five names checked.
            case R.id.calculator_icon:

                if (icon_flag.equals("com.zenvilio.ClockActivity")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Weathericon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Musicicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Virusicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (icon_flag.equals("com.zenvilio.Voiceicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // Target Musicicon. The branches cover Calculatoricon, Weathericon, ClockActivity,
            // Virusicon and Voiceicon, in that order; since at most one can equal icon_flag, the
            // order does not change the result.
            case R.id.musicplayer_icon:
                if (icon_flag.equals("com.zenvilio.Calculatoricon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Weathericon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.ClockActivity")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Virusicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Voiceicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // Target Virusicon. The five branches cover ClockActivity, Weathericon, Musicicon,
            // Calculatoricon and Voiceicon.
            case R.id.virus_icon:
                if (icon_flag.equals("com.zenvilio.ClockActivity")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Weathericon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Musicicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Calculatoricon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (icon_flag.equals("com.zenvilio.Voiceicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;


            // Target Voiceicon, the component behind the sound_rec_icon view. The branches cover
            // ClockActivity, Weathericon, Musicicon, Calculatoricon and Virusicon.
            case R.id.sound_rec_icon:
                if (icon_flag.equals("com.zenvilio.ClockActivity")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Weathericon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Musicicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Calculatoricon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (icon_flag.equals("com.zenvilio.Virusicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // Target Weathericon. The five branches cover ClockActivity, Musicicon,
            // Calculatoricon, Virusicon and Voiceicon.
            case R.id.weather_icon:
                if (icon_flag.equals("com.zenvilio.ClockActivity")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.ClockActivity"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Musicicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Musicicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Calculatoricon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Calculatoricon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (icon_flag.equals("com.zenvilio.Virusicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Virusicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (icon_flag.equals("com.zenvilio.Voiceicon")) {

                    PackageManager pkManager = getPackageManager();
                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Voiceicon"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    pkManager.setComponentEnabledSetting(new ComponentName(this, "com.zenvilio.Weathericon"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    Toast.makeText(ChangeAppIcon.this, "Icon changed", Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }
    }

    /**
     * Runs after onCreate and each time the activity returns to the foreground. It reads
     * facedownlock afresh, so a change to that setting made elsewhere takes effect on the next
     * resume. It also rebuilds the resume pair of receivers, while the pair from onCreate stays
     * registered.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);String facedown_lock = settings.getString("facedownlock", "");

        filter_resume = new IntentFilter();
        filter_resume.addAction(Intent.ACTION_SCREEN_OFF);
        // Those of the last resume go first, so one of each stays registered
        if (mReceiverResume != null) {
            // Both resume fields are assigned together further down this method. A non-null
            // mReceiverResume therefore means innerRecevier_resume is registered too, and both can
            // be unregistered here without the exception unregisterReceiver throws for an unknown
            // receiver.
            unregisterReceiver(mReceiverResume);
            unregisterReceiver(innerRecevier_resume);
        }
        // A new instance on each resume, so the one just unregistered is never registered again.
        // On screen off it also calls finishAffinity.
        mReceiverResume = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    finishAffinity();
                }
            }
        };
        // This registers alongside mReceiver from onCreate, so while the activity is alive two
        // screen-off receivers are active, and both run on one broadcast.
        registerReceiver(mReceiverResume, filter);

        // Each resume with the setting "ON" builds and starts another FaceDown. None of these
        // instances is stored in a field here.
        if (facedown_lock.equals("ON")) {
            new FaceDown(this, this).sensorlistner();
        }

        //Homebutton
        innerRecevier_resume = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Like the screen-off pair, this second home-key receiver runs beside innerReceiver from
        // onCreate, so one home press reaches both.
        registerReceiver(innerRecevier_resume, intentFilter);
    }

    /**
     * Unregisters the onCreate pair and the latest resume pair, four receivers in all. The resume
     * pair is set here because onResume runs after onCreate before the activity can be destroyed
     * through normal use. Each unregisterReceiver call needs a receiver that is still registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverResume);
        unregisterReceiver(innerReceiver);
        unregisterReceiver(innerRecevier_resume);
    }

    /**
     * A non-static inner class, so onReceive can call the enclosing activity's finishAndRemoveTask
     * and finishAffinity directly. Each instance is tied to the activity that created it.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        /**
         * Only this exact value of the "reason" extra triggers the close. Any other reason, or
         * none, is ignored.
         */
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Repeats the filter's action check, so the receiver still ignores other actions if it
            // is registered with a wider filter.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The broadcast may arrive without the extra. Checking for null first keeps equals
                // from being called on a null string.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Log.e("check", "Homebutton");
                        // finishAndRemoveTask exists from API 21 (Lollipop) and also removes the
                        // task from the recent-apps list. Older versions fall back to
                        // finishAffinity, which finishes the activities but does not remove the
                        // task entry.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        } else {
                            finishAffinity();
                        }
                    }
                }
            }
        }
    }
}

/*
 * Robolectric tests of the settings screens: changing the password, choosing the recovery address
 * from the device's accounts, the face-down switch, the advanced screen with its fake password and
 * launcher icon choice, and the face-down check on HomeActivity. Each test stores preferences,
 * builds a screen, clicks its views, and checks preference values, toasts, component enabled
 * states and the screens started next. The fake password test carries the value it saves on to a
 * clock and the decoy vault, so the settings and clock screens share preference keys.
 */
package com.zenvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Settings.AdvancedSettings;
import com.zenvilio.Settings.ChangeAppIcon;
import com.zenvilio.Settings.ChangePassword;
import com.zenvilio.Settings.FakePassword;
import com.zenvilio.Settings.PasswordRecovery;
import com.zenvilio.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Password 3:25 and the value "email", which Settings treats as no recovery address chosen.
     */
    private Settings openSettings() {
        prefs("password", "0325");
        prefs("email", "email");
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    @Test
    public void settingsMarkAMissingAddressAndChangeThePassword() {
        Settings settings = openSettings();
        assertEquals("email", ((TextView) settings.findViewById(R.id.email_textview)).getText());
        // A missing address is flagged by a visible recommendation badge.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.recommended_img).getVisibility());

        settings.findViewById(R.id.change_password_layout).performClick();
        ChangePassword change = follow(ChangePassword.class);
        assertEquals("changepassword", change.getIntent().getStringExtra("changepassword"));
        // In change mode an untouched dial is refused, with wording unlike first run, and "0325"
        // stays stored.
        change.findViewById(R.id.C_tv_change_password).performClick();
        assertEquals("Password can't be zero", ShadowToast.getTextOfLatestToast());
        assertEquals("0325", pref("password"));

        // 4:20 is saved as "0420" and the change screen finishes itself.
        setTime(change, 4, 20);
        change.findViewById(R.id.C_tv_change_password).performClick();
        assertEquals("0420", pref("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void recoveryOffersTheDeviceAddressesAndSavesTheChosenOne() {
        AccountManager accounts = AccountManager.get(app);
        // Of the two device accounts only the one whose name is shaped like a mail address is
        // listed, so the list holds one entry.
        shadowOf(accounts).addAccount(new Account("me@mail.example", "com.example"));
        shadowOf(accounts).addAccount(new Account("Bob", "com.example"));
        openSettings().findViewById(R.id.password_recovery_layout).performClick();
        PasswordRecovery recovery = follow(PasswordRecovery.class);
        ListView list = recovery.findViewById(R.id.email_listview);
        assertEquals(1, list.getAdapter().getCount());

        EditText address = recovery.findViewById(R.id.email_edittext);
        // Saving with nothing chosen sets an error on the text field and leaves the stored value
        // unchanged.
        recovery.findViewById(R.id.tick_password_rec).performClick();
        assertEquals("Please choose an e-mail", address.getError().toString());
        assertEquals("email", pref("email"));

        // Choosing the first entry and saving stores that address and closes the screen.
        list.performItemClick(null, 0, 0);
        recovery.findViewById(R.id.tick_password_rec).performClick();
        assertEquals("me@mail.example", pref("email"));
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void faceDownSwitchIsStored() {
        // The switch writes "ON" and "OFF" under "facedownlock" as soon as it toggles, with no
        // save step.
        Switch faceDown = openSettings().findViewById(R.id.facedown_lock_switch);
        faceDown.setChecked(true);
        assertEquals("ON", pref("facedownlock"));
        faceDown.setChecked(false);
        assertEquals("OFF", pref("facedownlock"));
    }

    @Test
    public void advancedSettingsOpenFakePasswordAndIconChoice() {
        openSettings().findViewById(R.id.advanced_setting_layout).performClick();
        AdvancedSettings advanced = follow(AdvancedSettings.class);
        advanced.findViewById(R.id.fake_password_layout).performClick();
        follow(FakePassword.class);
        advanced.findViewById(R.id.change_app_icon_layout).performClick();
        follow(ChangeAppIcon.class);
    }

    @Test
    public void aFakePasswordOnTheClockOpensTheDecoyVault() {
        prefs("password", "0325");
        FakePassword fake = Robolectric.buildActivity(FakePassword.class).setup().get();
        // With the fake password off, the decoy view answers with a toast instead of opening
        // anything.
        fake.findViewById(R.id.view_decoy_locker_text_layout).performClick();
        assertEquals("Enable Fake Password", ShadowToast.getTextOfLatestToast());

        ((Switch) fake.findViewById(R.id.fake_password_switch)).setChecked(true);
        // With the switch on, the change option opens ChangePassword in fakepassword mode, which
        // saves under its own key.
        fake.findViewById(R.id.change_fake_password_layout).performClick();
        ChangePassword change = follow(ChangePassword.class);
        assertEquals("fakepassword", change.getIntent().getStringExtra("changepassword"));
        setTime(change, 2, 30);
        change.findViewById(R.id.C_tv_change_password).performClick();
        // The fake time 2:30 lands in "fakepassword" as "0230", beside the real "0325".
        assertEquals("0230", pref("fakepassword"));

        // Entering the fake time on a clock opens DecoyLocker instead of the real vault.
        enter(openClock(), 2, 30);
        follow(DecoyLocker.class);

        ((Switch) fake.findViewById(R.id.fake_password_switch)).setChecked(false);
        // Turning the switch off removes the fake password key and locks the change option again.
        assertNull(pref("fakepassword"));
        fake.findViewById(R.id.change_fake_password_layout).performClick();
        assertEquals("Enable Fake Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingTheCalculatorIconSwapsTheLauncherEntry() {
        ChangeAppIcon icons = Robolectric.buildActivity(ChangeAppIcon.class).setup().get();
        // The calculator choice disables the clock launcher entry, enables the Calculatoricon
        // entry, and closes the screen.
        icons.findViewById(R.id.calculator_icon).performClick();
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.zenvilio.ClockActivity")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.zenvilio.Calculatoricon")));
        assertTrue(icons.isFinishing());

        // The next choice starts from the entry that is on now
        Robolectric.buildActivity(ChangeAppIcon.class).setup().get().findViewById(R.id.clock_icon).performClick();
        // A fresh screen choosing the clock reverses both states.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.zenvilio.ClockActivity")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.zenvilio.Calculatoricon")));
    }

    @Test
    public void lyingFaceDownClosesTheVault() {
        // The accelerometer is added before HomeActivity is built, so the screen finds a sensor to
        // listen to.
        prefs("facedownlock", "ON");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Gravity of +9.8 on z is the screen facing up and must leave the vault open.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(1).build());
        assertFalse(home.isFinishing());
        // -9.8 on z is face down: the vault finishes and unregisters its sensor listener, so no
        // listener remains.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, -9.8f}).setTimestamp(2).build());
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}

/*
 * Robolectric tests of password recovery by mail: entering 10:10 on the clock, or tapping the
 * forgot link on LockPasswordScreenActivity, raises a dialog whose confirmation mails a code to
 * the address stored under "email". A GreenMail SMTP server on a free port receives the mail, and
 * its port is published as the mail.smtp.port system property before any screen opens. receiveCode
 * reads the code out of the received mail; the tests then enter it, wrong variants of it, or
 * nothing, and check toasts, preference values and the screens that open. Each test gets a fresh
 * server and clears the property afterwards.
 */
package com.zenvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zenvilio.Activities.LockPasswordScreenActivity;
import com.zenvilio.Settings.ChangePassword;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

/**
 * Recovery codes go out through a real SMTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryMailTest extends AppTestSupport {

    /**
     * Every received recovery mail must be addressed to this recovery address.
     */
    private static final String OWNER = "owner@mail.example";
    private GreenMail mailServer;

    @Before
    public void startMailServer() {
        // A dynamic port avoids a fixed port already taken on the machine.
        mailServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mailServer.start();
        // Creates the two sender accounts on the test server.
        mailServer.setUser("vault.sender@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
        mailServer.setUser("sender@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
        // Set before any screen sends, so the send goes to this server.
        System.setProperty("mail.smtp.port", String.valueOf(mailServer.getSmtp().getPort()));
        // Password 3:25 and a real address, so 10:10 on the clock asks for recovery instead of
        // being a plain wrong entry.
        prefs("password", "0325");
        prefs("email", OWNER);
    }

    @After
    public void stopMailServer() {
        // Runs after every test, including the one that already stopped the server, and clears the
        // port property so it does not leak into later tests.
        mailServer.stop();
        System.clearProperty("mail.smtp.port");
    }

    /** Confirms the dialog, waits for the mail and returns its code as hour and minutes. */
    private int[] receiveCode() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both exactly one mail and the prompt toast, so the code is read only once the
        // app is ready to take it.
        waitFor(() -> mailServer.getReceivedMessages().length == 1
                && "Enter the received password".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage mail = mailServer.getReceivedMessages()[0];
        assertEquals(OWNER, mail.getAllRecipients()[0].toString());
        // The body carries the code as two-digit fields, e.g. "Hour :07 Minutes:45" gives {7, 45}.
        Matcher code = Pattern.compile("Hour :(\\d\\d)\\s+Minutes:(\\d\\d)").matcher(GreenMailUtil.getBody(mail));
        assertTrue(code.find());
        return new int[]{Integer.parseInt(code.group(1)), Integer.parseInt(code.group(2))};
    }

    @Test
    public void tenPastTenMailsACodeThatLeadsToANewPassword() throws Exception {
        ClockActivity clock = openClock();
        // 10:10 is not the stored 3:25 and brings up the recovery dialog that receiveCode
        // confirms.
        enter(clock, 10, 10);
        int[] code = receiveCode();

        // The mailed code entered on the clock opens ChangePassword in its forgotpassword mode.
        enter(clock, code[0], code[1]);
        ChangePassword change = follow(ChangePassword.class);
        assertEquals("forgotpassword", change.getIntent().getStringExtra("changepassword"));
        // A new time of 5:40 replaces the old password as "0540" and returns to the clock.
        setTime(change, 5, 40);
        change.findViewById(R.id.C_tv_change_password).performClick();
        assertEquals("0540", pref("password"));
        follow(ClockActivity.class);
    }

    @Test
    public void aSecondRecoveryMailGoesOutToo() throws Exception {
        // A second recovery from a fresh clock must still send; the wait is for a second message
        // on the server.
        enter(openClock(), 10, 10);
        receiveCode();
        enter(openClock(), 10, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mailServer.getReceivedMessages().length == 2);
        assertEquals(2, mailServer.getReceivedMessages().length);
    }

    @Test
    public void aMailThatCannotBeSentSaysSoAndAsksForNoCode() throws Exception {
        // With the server down the send fails; the app must say so and must not prompt for a code
        // that did not go out.
        mailServer.stop();
        ClockActivity clock = openClock();
        enter(clock, 10, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast, as the failure is reported only after the send attempt ends.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Appointment could not sent please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Enter the received password"));
    }

    @Test
    public void threeWrongCodesSpendTheCode() throws Exception {
        // The lock screen's forgot link starts the same mail flow without entering 10:10.
        LockPasswordScreenActivity lock = Robolectric.buildActivity(LockPasswordScreenActivity.class).setup().get();
        lock.findViewById(R.id.xTvForgotPassword).performClick();
        int[] code = receiveCode();
        EditText password = lock.findViewById(R.id.xEtPassword);
        for (int i = 1; i <= 3; i++) {
            // Wrong codes shift the hour by 1, 2 and 3 modulo 12 with the minutes kept, e.g. 07:45
            // tries 0845, 0945 and 1045.
            password.setText(String.format("%02d%02d", (code[0] + i) % 12, code[1]));
            lock.findViewById(R.id.xIvUnlock).performClick();
        }
        // After three misses the right code is refused too, so it is spent and no screen opens.
        password.setText(String.format("%02d%02d", code[0], code[1]));
        lock.findViewById(R.id.xIvUnlock).performClick();
        assertEquals("Wrong password !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same on the clock, where the centre then starts a new entry
        mailServer.purgeEmailFromAllMailboxes();
        ShadowToast.reset();
        ClockActivity clock = openClock();
        enter(clock, 10, 10);
        code = receiveCode();
        for (int i = 1; i <= 3; i++) {
            enter(clock, (code[0] + i) % 12, code[1]);
        }
        // Tapping the clock centre starts a new entry before the right code is tried.
        clock.findViewById(R.id.C_tv).performClick();
        enter(clock, code[0], code[1]);
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutARecoveryAddressNoMailIsOffered() {
        // "email" is the value Settings marks as no address chosen, so 10:10 only shows a toast
        // and no mail reaches the server.
        prefs("email", "email");
        ClockActivity clock = openClock();
        enter(clock, 10, 10);
        assertEquals("You did'nt select recovery mail", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mailServer.getReceivedMessages().length);
    }

    @Test
    public void theLockScreenMailsACodeThatOpensChangePassword() throws Exception {
        LockPasswordScreenActivity lock = Robolectric.buildActivity(LockPasswordScreenActivity.class).setup().get();
        lock.findViewById(R.id.xTvForgotPassword).performClick();
        int[] code = receiveCode();
        EditText password = lock.findViewById(R.id.xEtPassword);

        // One hour off is refused with the clock's toast wording, and the code stays usable for
        // the next try.
        password.setText(String.format("%02d%02d", (code[0] + 1) % 12, code[1]));
        lock.findViewById(R.id.xIvUnlock).performClick();
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());

        // The right code opens ChangePassword in forgotpassword_applock mode, distinct from the
        // clock's forgotpassword mode.
        password.setText(String.format("%02d%02d", code[0], code[1]));
        lock.findViewById(R.id.xIvUnlock).performClick();
        ChangePassword change = follow(ChangePassword.class);
        assertEquals("forgotpassword_applock", change.getIntent().getStringExtra("changepassword"));
    }
}

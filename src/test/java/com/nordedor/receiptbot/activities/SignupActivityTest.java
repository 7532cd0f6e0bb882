/*
 * Robolectric tests of registration, each starting from AppHarness.reset with no one signed in.
 * One follows the flow from the login screen's sign-up link, through the help screen, to the form
 * and on to adding a business. It checks the extras passed along, the stored user and the new
 * session key. The other checks the form's local refusals, then the server's refusal of an address
 * already registered.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.About_Us_Feature.Help_Screen;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    /**
     * Fills every field with fixed names and the same password in both password boxes, always
     * ticks the second box, then taps register. Only the email, the password and the first box
     * vary between calls.
     */
    private static void fill(SignupActivity screen, String email, String password, boolean terms) {
        ((EditText) screen.findViewById(R.id.input_firstname)).setText("Ann");
        ((EditText) screen.findViewById(R.id.input_lastname)).setText("Lee");
        ((EditText) screen.findViewById(R.id.input_email)).setText(email);
        ((EditText) screen.findViewById(R.id.input_password)).setText(password);
        ((EditText) screen.findViewById(R.id.input_confirmpassword)).setText(password);
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(terms);
        ((CheckBox) screen.findViewById(R.id.checkBox2)).setChecked(true);
        screen.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void theSignUpLinkLeadsThroughHelpToRegisteringAndThenToAddingABusiness() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSignup).performClick();
        Intent help = AppHarness.nextStarted(Help_Screen.class);
        Help_Screen helpScreen = Robolectric.buildActivity(Help_Screen.class, help).setup().get();
        helpScreen.findViewById(R.id.btn_help_signup).performClick();
        Intent signup = AppHarness.nextStarted(SignupActivity.class);

        SignupActivity screen = Robolectric.buildActivity(SignupActivity.class, signup).setup().get();
        String email = AppHarness.newEmail();
        // an earlier background task still runs: the tap returns at once and the registration follows it
        CountDownLatch tapped = new CountDownLatch(1);
        AtomicBoolean tapReturned = new AtomicBoolean();
        // The serial executor is held by this task until the latch opens, so any registration work
        // sent through AsyncTask queues behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> tapReturned.set(LoginActivityTest.awaitQuietly(tapped)));
        fill(screen, email, "Receipts1", true);
        // This line runs only after fill returns. A tap that waited on the serial executor would
        // hang forever, because the executor is held by the task above.
        tapped.countDown();
        // The extras passed on to adding a business must carry the typed email and password and
        // the id of the user just stored.
        Intent add = AppHarness.nextStarted(AddBusinessActivity.class);
        assertTrue(tapReturned.get());
        assertEquals(email, add.getStringExtra("email"));
        assertEquals("Receipts1", add.getStringExtra("pass"));
        int userId = GlobalVariables.dbHelper.getUserInfo().getUserId();
        assertTrue(userId > 0);
        assertEquals(String.valueOf(userId), add.getStringExtra("UserId"));
        // A default of "0" makes the check fail when no ApiKey was stored at all.
        assertFalse(GlobalVariables.preferences.getString("ApiKey", "0").equals("0"));
    }

    @Test
    public void aWeakPasswordOrUntickedTermsAreRefusedAndATakenAddressShowsTheServersMessage() throws Exception {
        SignupActivity screen = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String email = AppHarness.newEmail();

        // "receipts" has no upper case letter and no digit, so the toast names the password rule
        // even though terms are ticked.
        fill(screen, email, "receipts", true);
        assertEquals("The password must be at least 8 characters with a mix of upper case, lower case letters & number.",
                ShadowToast.getTextOfLatestToast());
        // A valid password with the first box unticked gets the terms toast instead.
        fill(screen, email, "Receipts1", false);
        assertEquals("Please select to confirm terms of use and privacy policy", ShadowToast.getTextOfLatestToast());
        // neither reached the server: the address is still free
        AppHarness.account(email, "Receipts1", null);

        // The same address is sent once more, and this time it must be refused by the server. The
        // refusal appears in the response_body area while the screen stays open.
        fill(screen, email, "Receipts1", true);
        View answer = screen.findViewById(R.id.response_body);
        AppHarness.waitFor("the server's answer", () -> answer.getVisibility() == View.VISIBLE);
        assertEquals("An account with this email address already exists, please sign in",
                ((TextView) screen.findViewById(R.id.respnse_is)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}

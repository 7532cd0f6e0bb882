/*
 * Checks the change-password popup. A valid change must be sent and must replace the stored
 * password and ApiKey. A wrong current password, a confirmation that does not match, or a weak new
 * password must each stop at a toast with nothing sent or stored. It also checks that resuming the
 * popup returns to the profile with CLEAR_TOP, and that a missing database helper asks the user to
 * sign in again. Each test starts signed in with "Receipts1" as the current password.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordPopupActivityTest {

    /**
     * Rebuilt inside the first test once the stored password has changed.
     */
    private ChangePasswordPopupActivity screen;

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
        screen = Robolectric.buildActivity(ChangePasswordPopupActivity.class).setup().get();
    }

    /**
     * All three fields are set on each call so that an attempt never keeps text from the one
     * before.
     */
    private void submit(String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(current);
        ((EditText) screen.findViewById(R.id.new_password)).setText(next);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.update_password).performClick();
    }

    @Test
    public void aValidChangeIsSentAndTheNewPasswordAndKeyAreStored() {
        String oldKey = GlobalVariables.preferences.getString("ApiKey", "");
        submit("Receipts1", "Receipts22", "Receipts22");
        // The answer dialog only appears after the server replies, so the test waits for it.
        AppHarness.waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your password has been changed successfully",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(screen.isFinishing());
        // A successful change stores a new ApiKey from the server.
        assertNotEquals(oldKey, GlobalVariables.preferences.getString("ApiKey", ""));

        // the stored password is the new one: the next check takes it, and a stored login succeeds
        userInfo stored = GlobalVariables.dbHelper.getUserInfo();
        assertEquals("Receipts22", stored.getPassword());
        // Signing in again with the stored values proves that the server accepted the new
        // password. A fresh screen must then refuse the old "Receipts1".
        AppHarness.signedIn(stored.getEmailaddress(), stored.getPassword());
        screen = Robolectric.buildActivity(ChangePasswordPopupActivity.class).setup().get();
        submit("Receipts1", "Receipts33", "Receipts33");
        assertEquals("Current Password not validated please check and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCurrentPasswordOrAWeakOrUnconfirmedNewOneIsRefused() {
        submit("Receipts9", "Receipts22", "Receipts22");
        assertEquals("Current Password not validated please check and try again.", ShadowToast.getTextOfLatestToast());
        submit("Receipts1", "Receipts22", "Receipts23");
        assertEquals("Password and confirm password do not match.", ShadowToast.getTextOfLatestToast());
        // "receipts" is eight characters long but has no upper-case letter or digit, so it is
        // refused.
        submit("Receipts1", "receipts", "receipts");
        assertEquals("The password must be at least 8 characters with a mix of upper case, lower case letters & number.",
                ShadowToast.getTextOfLatestToast());
        AppHarness.idle();
        // No dialog means that none of the three attempts reached the server.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertFalse(screen.isFinishing());
        assertEquals("Receipts1", GlobalVariables.dbHelper.getUserInfo().getPassword());
    }

    @Test
    public void comingBackToTheScreenReturnsToTheProfileUnderItAndOpensNoOther() {
        ActivityController<ChangePasswordPopupActivity> popup = Robolectric.buildActivity(ChangePasswordPopupActivity.class).setup();
        // the user turns the screen off and on again
        popup.pause().resume();
        Intent profile = AppHarness.nextStarted(UserProfileActivity.class);
        // CLEAR_TOP makes the profile already under the popup come to the front instead of a
        // second copy being stacked.
        assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withoutTheDatabaseHelperItAsksToSignInAgain() {
        // With no helper, the user details cannot be read when the screen opens.
        GlobalVariables.dbHelper = null;
        Robolectric.buildActivity(ChangePasswordPopupActivity.class).setup();
        assertEquals("Error while getting user details, Please sign in again", ShadowToast.getTextOfLatestToast());
    }
}

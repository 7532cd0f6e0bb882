/*
 * Robolectric tests of the profile screen's edit-then-save button. The fields start filled from
 * the signed-in user and locked. One tap unlocks them and relabels the button Save. The next tap
 * either sends the profile and stores it, or stops at a local check with a toast. setUp signs in,
 * keeps the returned email and opens the screen, which field reads.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private String email;
    private UserProfileActivity screen;

    @Before
    public void setUp() throws Exception {
        email = AppHarness.signedInWithBusiness();
        screen = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    private EditText field(int id) {
        // The return type makes findViewById cast the view to EditText, so an id of another widget
        // type fails at this line.
        return screen.findViewById(id);
    }

    @Test
    public void editThenSaveSendsTheProfileAndStoresIt() {
        assertEquals("Ann", field(R.id.et_first_name).getText().toString());
        assertEquals("Lee", field(R.id.et_last_name).getText().toString());
        assertEquals(email, field(R.id.et_email_address).getText().toString());
        assertFalse(field(R.id.et_first_name).isEnabled());

        Button edit = screen.findViewById(R.id.edit_user_profile);
        edit.performClick();
        assertEquals("Save", edit.getText().toString());
        String newEmail = AppHarness.newEmail();
        field(R.id.et_first_name).setText("Anna");
        field(R.id.et_email_address).setText(newEmail);
        edit.performClick();

        // The server's answer arrives as an AlertDialog, so the test waits for one before reading
        // its message.
        AppHarness.waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your profile has been updated successfully",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        // Only after OK does the screen return to Edit and lock the fields, so those checks follow
        // the click and an idle.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("Edit", edit.getText().toString());
        assertFalse(field(R.id.et_email_address).isEnabled());

        assertEquals(newEmail, GlobalVariables.dbHelper.getUserInfo().getEmailaddress());
        assertEquals("Anna", GlobalVariables.preferences.getString("FirstName", ""));
        // the server took the new address: signing in with it works
        AppHarness.signedIn(newEmail, "Receipts1");
    }

    @Test
    public void aMissingNameOrAnInvalidEmailIsRefusedBeforeAnyRequest() {
        Button edit = screen.findViewById(R.id.edit_user_profile);
        edit.performClick();
        field(R.id.et_first_name).setText("");
        edit.performClick();
        assertEquals("First name is required.", ShadowToast.getTextOfLatestToast());

        field(R.id.et_first_name).setText("Anna");
        // "ann.example" has no @ sign, so the email check refuses it now that the name passes.
        field(R.id.et_email_address).setText("ann.example");
        edit.performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // After the idle there is still no dialog, the button still reads Save and the stored
        // email is unchanged, so neither refusal sent a request.
        AppHarness.idle();
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertEquals("Save", edit.getText().toString());
        assertEquals(email, GlobalVariables.dbHelper.getUserInfo().getEmailaddress());
    }
}

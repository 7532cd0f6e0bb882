/*
 * Each test signs in a new account owning the business "Ann's Cafe" and builds one screen. It then
 * compares the screen's TextView texts with the local user row or with fixed strings.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's business profile, subscription and about screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    /**
     * Reads a view's text by id. The id must belong to a TextView, or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void businessProfileShowsTheCurrentBusiness() {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        BusinessProfileActivity screen = Robolectric.buildActivity(BusinessProfileActivity.class).setup().get();
        assertEquals("Ann's Cafe", text(screen, R.id.tv_business_name));
        assertEquals("Ann's Cafe", text(screen, R.id.tv_organization_name));
        // The business id shown is the stored companyId converted to a string.
        assertEquals(String.valueOf(user.getCompanyId()), text(screen, R.id.tv_business_id));
    }

    @Test
    public void subscriptionShowsActiveOrTheBlockMessage() {
        // A freshly signed-in account has no block stored, so the status reads as active.
        BillingActivity active = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals("Your subscription is active.", text(active, R.id.tv_subscription_status));
        assertEquals("Ann's Cafe", text(active, R.id.tv_billing_organization));

        // as a blocked-account notice stores it (MainActivity.onNewIntent)
        GlobalVariables.dbHelper.updateUser("2", "Your trial has ended", GlobalVariables.dbHelper.getUserInfo());
        // A second screen is built after the update, so its status text comes from the stored
        // block message rather than the active text.
        BillingActivity blocked = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals("Your trial has ended", text(blocked, R.id.tv_subscription_status));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(screen.getString(R.string.app_name), text(screen, R.id.tv_app_name));
        // The expected version text is written out here, so this assertion has to change whenever
        // the app's version does.
        assertEquals("Version 3.5 (39)", text(screen, R.id.tv_app_version));
    }
}

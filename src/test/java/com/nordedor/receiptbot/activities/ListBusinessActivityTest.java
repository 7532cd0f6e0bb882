/*
 * Checks the organisation chooser. An account is registered with businesses in two organisations,
 * and the screen is opened with email, password and backable extras. The test waits for both names
 * to be listed, then taps the second row and checks that the stored user now carries that
 * business. The two static helpers are shared with LoginActivityTest so that both build the same
 * two-organisation account.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ListBusinessActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the harness's reset state rather than
        // one left by an earlier test.
        AppHarness.reset();
    }

    /** Gives the registered user a business of that short name in a new organisation. */
    static void addBusiness(JSONObject user, String name, String shortName) throws Exception {
        // Uses the user's own ApiKey and UserId from the account answer; OrgId "0" differs from
        // ListEntitiesActivityTest, which passes the current organisation's id.
        JSONObject made = new JSONObject(AppHarness.post("AccountService.svc/SignUpOrgInfo", new JSONObject()
                .put("ApiKey", user.getString("ApiKey")).put("UserID", user.getInt("UserId"))
                .put("EntityName", name).put("ShortName", shortName).put("BusinessSectorId", "1")
                .put("CountryId", "1").put("TypeId", "1").put("CurrencyCode", "GBP").put("OrgId", "0")));
        // The whole server answer is the failure message, so a refused sign-up shows why.
        assertTrue(made.toString(), made.getBoolean("status"));
    }

    /** An account that owns "Ann's Cafe" and, in a second organisation, "Ann's Bakery". */
    static void accountWithTwoOrganisations(String email, String password) throws Exception {
        // The email's hash code is appended so each fresh address yields its own short name.
        addBusiness(AppHarness.account(email, password, "Ann's Cafe"), "Ann's Bakery", "bakery" + email.hashCode());
    }

    @Test
    public void listsTheAccountsOrganisationsAndATapLogsIntoTheChosenOne() throws Exception {
        String email = AppHarness.newEmail();
        accountWithTwoOrganisations(email, "Receipts1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListBusinessActivity.class)
                .putExtra("email", email).putExtra("pass", "Receipts1").putExtra("backable", true);

        // earlier background tasks still run: the screen and the tap return at once, and each login follows them
        CountDownLatch opened = new CountDownLatch(1), tapped = new CountDownLatch(1);
        // Starts true and is shared by both queued tasks; compareAndSet(true, x) turns it false
        // once any wait times out, and it stays false.
        AtomicBoolean returned = new AtomicBoolean(true);
        // The serial executor runs one task at a time, so background work the screen starts queues
        // behind this wait until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> returned.compareAndSet(true, LoginActivityTest.awaitQuietly(opened)));
        // Must return before the latch is counted down; if opening the screen blocked on that
        // queued work, the wait would time out after 5 s and mark the run as failed.
        ListBusinessActivity screen = Robolectric.buildActivity(ListBusinessActivity.class, intent).setup().get();
        opened.countDown();
        ListView list = screen.findViewById(R.id.lv_organizations);
        // Waits until both rows are laid out, so getChildAt(0) and getChildAt(1) exist.
        AppHarness.waitFor("the organisations", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Ann's Cafe", ((TextView) list.getChildAt(0).findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("Ann's Bakery", ((TextView) list.getChildAt(1).findViewById(R.id.tvItemName)).getText().toString());
        // The backable extra set to true shows the up arrow.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        AsyncTask.SERIAL_EXECUTOR.execute(() -> returned.compareAndSet(true, LoginActivityTest.awaitQuietly(tapped)));
        // Taps the second row, the bakery.
        list.getChildAt(1).findViewById(R.id.container_orgs).performClick();
        tapped.countDown();
        AppHarness.nextStarted(MainActivity.class);
        // True only if both the opening and the tap let their latches be counted down within 5 s.
        assertTrue(returned.get());
        assertEquals("Ann's Bakery", GlobalVariables.dbHelper.getUserInfo().getCompanyName());
        assertEquals("Ann's Bakery", GlobalVariables.dbHelper.getUserInfo().getOrganizationName());
    }
}

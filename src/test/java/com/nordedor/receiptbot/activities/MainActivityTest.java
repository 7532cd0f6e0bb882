/*
 * Tests the home screen after the harness signs in a user with one business. It covers the drawer
 * header, the screen behind each drawer item, and the lookup tables filled on start when online
 * but kept as they are offline. It also covers the blocked-account banner, whose dialog and drawer
 * items depend on the role. The account helper rewrites the stored user row, and opened fires a
 * drawer item and reads the application's next started intent.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The signed-in address, compared against what the screens show and pass on.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        email = AppHarness.signedInWithBusiness();
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Stores the user row as a login answer with this role and block would have. */
    private static void account(int role, String blockId, String blockMessage) {
        // Reads the stored row, changes its role, then deletes and reinserts it so the block id
        // and message given to insertUser are stored with it.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        user.setRoleId(role);
        GlobalVariables.dbHelper.deleteUserData();
        GlobalVariables.dbHelper.insertUser(blockId, blockMessage, user);
    }

    private static Intent opened(MainActivity main, int item) {
        // Runs the item as if tapped; when nothing starts, the intent is null and screen() would
        // fail on it.
        drawer(main).performIdentifierAction(item, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // The class name relative to the package, such as ".activities.MainActivity".
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void theDrawerHeaderShowsTheAccountAndTheEmailOpensTheBusinessList() {
        MainActivity main = home();
        assertEquals("Ann's Cafe", ((TextView) main.findViewById(R.id.txtEntityName)).getText().toString());
        assertEquals("Ann's Cafe", ((TextView) main.findViewById(R.id.tvOrg)).getText().toString());
        // The default account has no block, so the banner is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.txt_block).getVisibility());
        // the account's businesses are fetched on start
        AppHarness.waitFor("the business list", () -> main.entityArr != null);
        assertEquals("Ann's Cafe", main.entityArr.get(0).getEntityName());

        TextView mail = main.findViewById(R.id.txtEmail);
        assertEquals(email, mail.getText().toString());
        // Tapping the email opens the business chooser with backable true, so it can return here.
        mail.performClick();
        Intent list = AppHarness.nextStarted(ListBusinessActivity.class);
        assertEquals(email, list.getStringExtra("email"));
        assertEquals("Receipts1", list.getStringExtra("pass"));
        assertTrue(list.getBooleanExtra("backable", false));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = home();
        // Both items are visible for the role the default account has.
        assertTrue(drawer(main).findItem(R.id.new_business).isVisible());
        assertTrue(drawer(main).findItem(R.id.subscription).isVisible());

        assertEquals(".activities.BusinessProfileActivity", screen(opened(main, R.id.business_profile)));
        Intent add = opened(main, R.id.new_business);
        assertEquals(".activities.AddBusinessActivity", screen(add));
        assertEquals("system", add.getStringExtra("type"));
        assertEquals(email, add.getStringExtra("email"));
        assertEquals(".activities.BillingActivity", screen(opened(main, R.id.subscription)));
        Intent browse = opened(main, R.id.knowledge_base);
        // The knowledge base opens in a browser view intent rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.slipwise.example/blog/knowledge-base/", browse.getDataString());
        assertEquals(".activities.AppSettingActivity", screen(opened(main, R.id.app_setting)));
        assertEquals(".activities.RecentUploadActivity", screen(opened(main, R.id.recent_upload)));
        assertEquals(".activities.NotificationActivity", screen(opened(main, R.id.notification)));
        assertEquals(".activities.AboutActivity", screen(opened(main, R.id.about_us)));
        assertEquals(".activities.UserProfileActivity", screen(opened(main, R.id.user_profile)));
        // The dashboard item starts the home screen again.
        assertEquals(".activities.MainActivity", screen(opened(main, R.id.dashboard)));
        Intent select = opened(main, R.id.select_business);
        assertEquals(".activities.ListEntitiesActivity", screen(select));
        assertEquals(GlobalVariables.dbHelper.getUserInfo().getOrgId(), select.getIntExtra("OrgId", 0));
        // Choosing a business also closes home.
        assertTrue(main.isFinishing());
    }

    @Test
    public void onStartTheLookupTablesFillFromTheServerWhenOnline() throws Exception {
        // Supplier 99 is a row the server does not send.
        JSONArray stale = new JSONArray().put(new JSONObject().put("VendorId", 99).put("CompanyName", "Gone Ltd"));
        GlobalVariables.dbHelper.insertSuppliers(stale);
        home();
        // The server's tables hold 5, 5, 4 and 4 rows. Suppliers ending at 5 shows the stale row
        // was dropped, since a merge would give 6.
        AppHarness.waitFor("the lookup tables", () -> GlobalVariables.dbHelper.getSuppliers().size() == 5
                && GlobalVariables.dbHelper.getCategories().size() == 5
                && GlobalVariables.dbHelper.getPaymentMethods().size() == 4
                && GlobalVariables.dbHelper.getTaxPercentage().size() == 4);
        assertEquals("Acme Stationery Ltd", GlobalVariables.dbHelper.getSupplierName(1));

        // offline the stored tables stay as they are
        GlobalVariables.dbHelper.insertSuppliers(stale);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home();
        AppHarness.idle();
        assertEquals("Gone Ltd", GlobalVariables.dbHelper.getSupplierName(99));
        // Still the 5 server rows plus the stale one, so nothing was replaced.
        assertEquals(6, GlobalVariables.dbHelper.getSuppliers().size());
    }

    @Test
    public void aBlockedAccountsBannerOffersTheUpgradeToRoleNineOnly() {
        // Role 9 with block id "2" and a message.
        account(9, "2", "Your trial has ended.");
        MainActivity main = home();
        TextView banner = main.findViewById(R.id.txt_block);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text starts with the stored block message followed by a space.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Your trial has ended. "));
        // The positive button takes role 9 to billing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.nextStarted(BillingActivity.class);

        // any other role may only close it, and has no business or subscription items
        account(2, "2", "Your trial has ended.");
        MainActivity other = home();
        other.findViewById(R.id.txt_block).performClick();
        AlertDialog closeOnly = (AlertDialog) ShadowDialog.getLatestDialog();
        // For role 2 the upgrade button is hidden and only Cancel remains.
        assertEquals(View.GONE, closeOnly.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Cancel", closeOnly.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(drawer(other).findItem(R.id.new_business).isVisible());
        assertFalse(drawer(other).findItem(R.id.subscription).isVisible());
    }
}

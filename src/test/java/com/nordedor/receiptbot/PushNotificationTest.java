/*
 * Robolectric tests of what the app does with push notices. Each starts from a fresh signed-in
 * account with a business and sets the system's task list through appRunsActivities. It then opens
 * or receives a notice carrying a NavigateTo value in its data and follows the activities the app
 * starts. With one activity in the task, an opened notice goes through SplashActivity with the
 * menuFragment flag. With more, it goes to MainActivity as a new intent, which then opens
 * BillingActivity. A notice opened before the application's onCreate is still handled once
 * onCreate runs.
 */
package com.nordedor.receiptbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.activities.BillingActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The test application, set in setUp after the sign-in so every test uses the same instance.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the system reports as this app's task: its top activity and how many activities it holds. */
    private void appRunsActivities(int count) {
        // A single task entry whose top is MainActivity. Its numActivities value is what selects
        // the route in the tests below.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.numActivities = count;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void anOpenedExpenseNoticeGoesThroughTheSplashToTheInboxTabWhenTheAppHasOneActivity() throws Exception {
        // the notice is about a document the user sent
        AppHarness.upload("Receipt");
        // One activity in the task means the app is not really open, so the notice must start from
        // the splash screen.
        appRunsActivities(1);
        OneSignal.openNotification("Document approved", "DOC1 has been approved",
                new JSONObject().put("NavigateTo", "ExpenseList"));

        Intent splash = AppHarness.nextStarted(SplashActivity.class);
        // The flag carried through the splash screen is what makes MainActivity open on a tab
        // other than its default.
        assertTrue(splash.getBooleanExtra("menuFragment", false));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent home = AppHarness.nextStarted(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The inbox is page 2 of the pager. The switch happens after posted work, so the test
        // waits instead of asserting at once.
        AppHarness.waitFor("the inbox tab", () -> MainActivity.mViewPager.getCurrentItem() == 2);
    }

    @Test
    public void anOpenedBillingNoticeStoresTheBlockAndOpensBillingWhenTheAppHasMoreActivities() throws Exception {
        // MainActivity already runs here, so the notice's intent can be delivered to it through
        // newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        appRunsActivities(2);
        OneSignal.openNotification("Subscription", "Your subscription has lapsed", new JSONObject()
                .put("NavigateTo", "SubscriptionAndBilling").put("BlockReasonID", "2").put("BlockReason", "Payment overdue"));

        // Delivering the intent runs onNewIntent. It stores BlockReasonID, sent as the string "2"
        // and read back as the int 2, and BlockReason in the local user row before billing opens.
        main.newIntent(AppHarness.nextStarted(MainActivity.class));
        AppHarness.nextStarted(BillingActivity.class);
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        assertEquals(2, user.getBlockReasonId());
        assertEquals("Payment overdue", user.getBlockMessage());
    }

    @Test
    public void aNoticeOpenedBeforeTheAppStartedIsHandledWhenItStarts() throws Exception {
        // the process starts from the tap: the push service holds the open until the app sets its handler
        ReflectionHelpers.setStaticField(AppController.class, "mInstance", null);
        OneSignal.setNotificationOpenedHandler(null);
        OneSignal.openNotification("Document approved", "DOC1 has been approved",
                new JSONObject().put("NavigateTo", "ExpenseList"));
        appRunsActivities(1);

        // onCreate sets the handler, which receives the held open. The one-activity task then
        // routes it through the splash screen.
        app.onCreate();
        assertTrue(AppHarness.nextStarted(SplashActivity.class).getBooleanExtra("menuFragment", false));
    }

    @Test
    public void aReceivedNoticeIsShownWithARedTitleAndABlueBody() throws Exception {
        // Receiving, unlike opening, returns the Notification that is shown. The test reads the
        // title and text extras as Spanned to inspect their colour spans.
        Notification shown = OneSignal.receiveNotification("Document approved", "DOC1 has been approved",
                new JSONObject().put("NavigateTo", "ExpenseList"));

        assertEquals(0xFF00FF00, shown.color);
        Spanned title = (Spanned) shown.extras.getCharSequence(Notification.EXTRA_TITLE);
        Spanned body = (Spanned) shown.extras.getCharSequence(Notification.EXTRA_TEXT);
        assertEquals("Document approved", title.toString());
        // getSpans(...)[0] needs at least one ForegroundColorSpan on each text. Only the first
        // span's colour is checked.
        assertEquals(Color.RED, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.BLUE, body.getSpans(0, body.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }
}

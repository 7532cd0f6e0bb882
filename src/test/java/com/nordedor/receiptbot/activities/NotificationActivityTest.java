/*
 * Tests the notification screen, whose unread and read tabs are each a RecyclerView filled from
 * the server. Each test starts with a signed-in user with a business, whose welcome notice is
 * unread. Uploading and approving a document makes its received notice read and adds an unread
 * approved notice. The test checks titles newest first and the date format, then checks that
 * pulling down on each tab reloads it after a second upload.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    /**
     * Uploads a document and approves it on the server: its "received" notice becomes read and an "approved"
     * notice is new (unread).
     */
    private static int uploadAndApprove(String content) throws Exception {
        int id = AppHarness.upload(content);
        // The approval names the uploaded document by its id, sent as a string.
        AppHarness.post("DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile", new JSONObject()
                .put("UserID", GlobalVariables.dbHelper.getUserInfo().getUserId())
                .put("ApiKey", GlobalVariables.preferences.getString("ApiKey", "0"))
                .put("Org_Invoice_Id", String.valueOf(id)));
        return id;
    }

    private static void waitForRows(RecyclerView list, int rows) {
        // Both the adapter count and the laid-out children must match, because row() reads child
        // views.
        AppHarness.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
    }

    private static String row(RecyclerView list, int k, int id) {
        return ((TextView) list.getChildAt(k).findViewById(id)).getText().toString();
    }

    @Test
    public void theUnreadAndReadTabsListTheServersNotificationsAndRefresh() throws Exception {
        int first = uploadAndApprove("1");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView unread = screen.findViewById(R.id.rv_unread);
        waitForRows(unread, 2);
        // Newest first: the approval comes above the welcome notice.
        assertEquals("Document DOC" + first + " has been approved", row(unread, 0, R.id.txt_title));
        assertEquals("Welcome Ann, your account has been created", row(unread, 1, R.id.txt_title));
        // Two-digit fields joined by dashes, a four-digit year and 12-hour time with AM or PM and
        // no space before it.
        assertTrue(row(unread, 0, R.id.txt_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d[AP]M"));

        ((TabLayout) screen.findViewById(R.id.tl_notification)).getTabAt(1).select();
        RecyclerView read = screen.findViewById(R.id.rv_read);
        waitForRows(read, 1);
        assertEquals("Document DOC" + first + " has been received and is being processed", row(read, 0, R.id.txt_title));
        assertTrue(row(read, 0, R.id.txt_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d[AP]M"));

        int second = uploadAndApprove("2");
        AppHarness.pullDown(screen.findViewById(R.id.swipe_container_unread));
        // Two earlier unread rows plus the new approval make 3.
        waitForRows(unread, 3);
        assertEquals("Document DOC" + second + " has been approved", row(unread, 0, R.id.txt_title));
        // The read tab refreshes separately; its earlier received notice plus the new one make 2.
        AppHarness.pullDown(screen.findViewById(R.id.swipe_container_read));
        waitForRows(read, 2);
        assertEquals("Document DOC" + second + " has been received and is being processed", row(read, 0, R.id.txt_title));
    }
}

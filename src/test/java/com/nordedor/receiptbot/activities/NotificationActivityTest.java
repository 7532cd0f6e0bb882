package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private String email;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");
        AppHarness.signedIn(email, "Receipts1");
    }

    /**
     * Uploads a document and approves it on the server: its "received" notice becomes read and an "approved"
     * notice is new (unread).
     */
    private int uploadAndApprove(String content) throws Exception {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String key = GlobalVariables.preferences.getString("ApiKey", "0");
        int id = new JSONObject(AppHarness.post("FileService.svc/FileUploadMobile", new JSONObject()
                .put("CompanyId", user.getCompanyId()).put("UploadBy", email).put("Userid", user.getUserId())
                .put("ApiKey", key).put("fileExtension", ".jpeg").put("FolderType", "Purchase")
                .put("MobileData", Base64.encodeToString((email + content).getBytes(), Base64.NO_WRAP))))
                .getInt("OriginalInvoiceId");
        AppHarness.post("DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile", new JSONObject()
                .put("UserID", user.getUserId()).put("ApiKey", key).put("Org_Invoice_Id", String.valueOf(id)));
        return id;
    }

    private static void waitForRows(RecyclerView list, int rows) {
        AppHarness.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
    }

    private static String row(RecyclerView list, int k, int id) {
        return ((TextView) list.getChildAt(k).findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(View page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
    }

    @Test
    public void theUnreadAndReadTabsListTheServersNotificationsAndRefresh() throws Exception {
        int first = uploadAndApprove("1");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView unread = screen.findViewById(R.id.rv_unread);
        waitForRows(unread, 2);
        assertEquals("Document DOC" + first + " has been approved", row(unread, 0, R.id.txt_title));
        assertEquals("Welcome Ann, your account has been created", row(unread, 1, R.id.txt_title));
        assertTrue(row(unread, 0, R.id.txt_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d[AP]M"));

        ((TabLayout) screen.findViewById(R.id.tl_notification)).getTabAt(1).select();
        RecyclerView read = screen.findViewById(R.id.rv_read);
        waitForRows(read, 1);
        assertEquals("Document DOC" + first + " has been received and is being processed", row(read, 0, R.id.txt_title));
        assertTrue(row(read, 0, R.id.txt_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d[AP]M"));

        int second = uploadAndApprove("2");
        pullToRefresh(screen.findViewById(R.id.swipe_container_unread));
        waitForRows(unread, 3);
        assertEquals("Document DOC" + second + " has been approved", row(unread, 0, R.id.txt_title));
        pullToRefresh(screen.findViewById(R.id.swipe_container_read));
        waitForRows(read, 2);
        assertEquals("Document DOC" + second + " has been received and is being processed", row(read, 0, R.id.txt_title));
    }
}

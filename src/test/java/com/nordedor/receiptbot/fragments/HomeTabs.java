package com.nordedor.receiptbot.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** What the tab tests share: a signed-in account, invoices made on the server as the app's uploads make them. */
final class HomeTabs {

    private HomeTabs() {
    }

    /** A new account with a business, signed in through the app. */
    static void signedIn() throws Exception {
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");
        AppHarness.signedIn(email, "Receipts1");
    }

    /** Posts an upload as UploadWorker does (through APIs.recentUpload) and returns the new invoice's id. */
    static int upload(String picture) throws Exception {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        JSONObject made = new JSONObject(AppHarness.post("/FileService.svc/FileUploadMobile", new JSONObject()
                .put("CompanyId", user.getCompanyId()).put("UploadBy", user.getEmailaddress())
                .put("Userid", user.getUserId()).put("ApiKey", GlobalVariables.preferences.getString("ApiKey", ""))
                .put("fileNameOrignal", picture + ".jpg").put("fileExtension", ".jpeg").put("FolderType", "Purchase")
                .put("DocumentSource", "Android").put("CategoryId", 0).put("PaymentMethod", 0).put("Tax_Percentage", 0)
                .put("DocumentLocation", "Mobile").put("MobileData", Base64.encodeToString(picture.getBytes(), Base64.NO_WRAP))));
        return made.getInt("OriginalInvoiceId");
    }

    /** Approves an invoice on the server with a gross amount and a supplier (1 = Acme Stationery Ltd). */
    static void approve(int invoiceId, String gross, int supplier) throws Exception {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        AppHarness.post("DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile", new JSONObject()
                .put("UserID", user.getUserId()).put("ApiKey", GlobalVariables.preferences.getString("ApiKey", ""))
                .put("Org_Invoice_Id", String.valueOf(invoiceId)).put("Gross_Amount", gross).put("Supplier", supplier));
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        AppHarness.idle();
    }

    /** Offline on a Wi-Fi-only tablet: no active network, Wi-Fi disconnected and no mobile network at all. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** What a pull far enough down calls once the spinner has settled (a view animation, which is not drawn here). */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}

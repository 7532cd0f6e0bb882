package com.nordedor.receiptbot.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

/** What the tab tests share: invoices approved on the server, the home screen and its tabs, and being offline. */
final class HomeTabs {

    private HomeTabs() {
    }

    /** Approves an invoice on the server with a gross amount and a supplier (1 = Acme Stationery Ltd). */
    static void approve(int invoiceId, String gross, int supplier) throws Exception {
        // The request carries the signed-in user's id and session key, as the app itself sends
        // them.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        AppHarness.post("DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile", new JSONObject()
                .put("UserID", user.getUserId()).put("ApiKey", GlobalVariables.preferences.getString("ApiKey", ""))
                .put("Org_Invoice_Id", String.valueOf(invoiceId)).put("Gross_Amount", gross).put("Supplier", supplier));
    }

    /**
     * A fresh MainActivity taken through create, start, resume and visible.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling after the tap lets the tab's fragment run its load before the caller looks at the
     * views.
     */
    static void tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        AppHarness.idle();
    }

    /** Offline on a Wi-Fi-only tablet: no active network, Wi-Fi disconnected and no mobile network at all. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and the Wi-Fi entry are set, so a check on either one finds no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}

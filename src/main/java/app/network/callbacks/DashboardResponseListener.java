/*
 * Reads five status totals from the dashboard JSON into a dashboardInfo, stores it through
 * dbHelper.insertInvoiceStatus, then reports success with status 200. The database write comes
 * before the callback, so the stored totals are already in place when the callback runs.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.dashboardCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.dashboardInfo;

import org.json.JSONObject;

public final class DashboardResponseListener implements Response.Listener<JSONObject> {
    public final dashboardCallback callback;

    @Override
    public final void onResponse(JSONObject response) {
        dashboardCallback callback = this.callback;
        try {
            // optInt returns 0 for a missing key or a value that cannot be read as a number. A
            // partial reply such as {"PendingTotal":3} therefore gives totals 3, 0, 0, 0, 0
            // instead of throwing.
            int pending = response.optInt("PendingTotal", 0);
            int Processing = response.optInt("ProcessingTotal", 0);
            int Approved = response.optInt("ApprovedTotal", 0);
            int Exported = response.optInt("ExportedTotal", 0);
            int Rejected = response.optInt("RejectedTotal", 0);

            dashboardInfo dashboardInfo = new dashboardInfo();

            // The setters take strings, so each count is concatenated onto "": the count 3 becomes
            // "3".
            dashboardInfo.setPendingTotal("" + pending);
            dashboardInfo.setProcessingTotal("" + Processing);
            dashboardInfo.setApprovedTotal("" + Approved);
            dashboardInfo.setExportedTotal("" + Exported);
            dashboardInfo.setRejectedTotal("" + Rejected);
            GlobalVariables.dbHelper.insertInvoiceStatus(dashboardInfo);
            callback.getStatus(true, response, dashboardInfo, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DashboardResponseListener(dashboardCallback dashboardCallback) {
        this.callback = dashboardCallback;
    }
}

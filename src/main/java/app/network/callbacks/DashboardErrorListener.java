/*
 * Maps a Volley error on the dashboard request to a failed dashboardCallback.getStatus call, with
 * no response and no dashboardInfo. The status is GlobalVariables.forbiddenUser when the server
 * answered with that code, and 500 for any other code or when no reply arrived.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.dashboardCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class DashboardErrorListener implements Response.ErrorListener {
    public final dashboardCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        dashboardCallback callback = this.callback;


        NetworkResponse networeResponse = volleyError.networkResponse;
        if (networeResponse != null) {
            // Reading the value once makes the comparison and the reported status use the same
            // number.
            int forbiddenUser = GlobalVariables.forbiddenUser;
            if (networeResponse.statusCode == forbiddenUser) {
                callback.getStatus(false, null, null, forbiddenUser);
            } else {
                callback.getStatus(false, null, null, 500);
            }
        } else {
            callback.getStatus(false, null, null, 500);
        }


    }

    public DashboardErrorListener(dashboardCallback dashboardCallback) {
        this.callback = dashboardCallback;
    }
}

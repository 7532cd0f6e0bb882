/*
 * Gives the rejection callback no data and one fixed message for every failure, so callers can
 * only distinguish cases by the code argument.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Every error is passed to the rejection callback with a fixed message: a 403 response with its
 * code, other statuses and missing responses as 500.
 */
public final class RejectedErrorListener implements Response.ErrorListener {
    public final rejectedCallBack callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        rejectedCallBack rejectedCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            // The comparison uses GlobalVariables.forbiddenUser, and that status is forwarded as
            // is. A 500 or 404 reply both take the else branch and report 500.
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                rejectedCallback.rejectedCallBack(false, null, networkResponse.statusCode, "Error occured while processing your request");
            } else {
                rejectedCallback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
            }
        } else {
            // When Volley has no NetworkResponse, for example on a connection failure, there is no
            // status to read, so 500 is used.
            rejectedCallback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
        }
    }

    public RejectedErrorListener(rejectedCallBack callback) {
        this.callback = callback;
    }
}

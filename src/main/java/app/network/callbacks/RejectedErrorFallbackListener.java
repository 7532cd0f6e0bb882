/*
 * The error side of a rejection request: it turns the Volley error into a rejectedCallBack failure
 * with null data and the fixed message "Error occured while processing your request".
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Same handling as RejectedErrorListener: a 403 response reaches the callback with its code, every
 * other error as 500.
 */
public final class RejectedErrorFallbackListener implements Response.ErrorListener {
    public final rejectedCallBack callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        rejectedCallBack rejectedCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            // Only a status equal to GlobalVariables.forbiddenUser passes through unchanged. A 502
            // reply, for instance, becomes 500, so callers can tell the forbidden case apart from
            // every other failure.
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                rejectedCallback.rejectedCallBack(false, null, networkResponse.statusCode, "Error occured while processing your request");
            } else {
                rejectedCallback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
            }
        } else {
            // An error with no network response at all, such as a failed connection, is reported
            // the same way as a server error.
            rejectedCallback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
        }
    }

    public RejectedErrorFallbackListener(rejectedCallBack callback) {
        this.callback = callback;
    }
}

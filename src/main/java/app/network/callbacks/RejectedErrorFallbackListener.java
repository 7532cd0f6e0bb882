package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;

/**
 * Same handling as RejectedErrorListener: only a 403 response reaches the callback. Every other
 * error is silently ignored.
 */
public final class RejectedErrorFallbackListener implements Response.ErrorListener {
    public final rejectedCallBack callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        rejectedCallBack rejectedCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            if (networkResponse.statusCode == 403) {
                rejectedCallback.rejectedCallBack(false, null, networkResponse.statusCode, "Error occured while processing your request");
            }
        }
    }

    public RejectedErrorFallbackListener(rejectedCallBack callback) {
        this.callback = callback;
    }
}

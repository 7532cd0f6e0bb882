package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;

/**
 * Only a 403 response is passed to the rejection callback with a fixed message. Other statuses and
 * missing responses are dropped.
 */
public final class RejectedErrorListener implements Response.ErrorListener {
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

    public RejectedErrorListener(rejectedCallBack callback) {
        this.callback = callback;
    }
}

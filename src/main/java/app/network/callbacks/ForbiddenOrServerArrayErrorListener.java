/*
 * Turns a Volley error into a failed JSONArrayCallback call with a null array. The status is the
 * server's own code only when it matches GlobalVariables.forbiddenUser; 500 covers every other
 * code and errors with no reply. InvoiceFetchTask uses it as the error side of its invoice
 * request.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class ForbiddenOrServerArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        JSONArrayCallback callback = this.callback;
        NetworkResponse networkResponse = volleyError.networkResponse;

        if (networkResponse != null) {

            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {

                callback.responseCallback(false, null, networkResponse.statusCode);
            } else {
                callback.responseCallback(false, null, 500);
            }

        } else {
            callback.responseCallback(false, null, 500);
        }
    }

    public ForbiddenOrServerArrayErrorListener(JSONArrayCallback jSONArrayCallback) {
        this.callback = jSONArrayCallback;
    }
}

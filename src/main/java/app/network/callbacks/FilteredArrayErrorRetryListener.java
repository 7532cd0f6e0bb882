/*
 * Follows the same rules as FilteredArrayErrorListener. A missing reply gives 500, and a
 * forbiddenUser status is forwarded as is. Other statuses become 500 only for timeout,
 * no-connection, auth-failure, server, network or parse errors, and remaining error types get no
 * callback.
 */
package app.network.callbacks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class FilteredArrayErrorRetryListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        JSONArrayCallback callback = this.callback;

        // Volley fills networkResponse only when an HTTP reply was received, so it must be checked
        // before statusCode is read.
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            // A ServerError with status 502, for example, is reported as 500. The same error
            // carrying the forbiddenUser status skips this branch and is forwarded by the next
            // check.
            if (networkResponse.statusCode != GlobalVariables.forbiddenUser && (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError || volleyError instanceof AuthFailureError
                    || volleyError instanceof ServerError || volleyError instanceof NetworkError || volleyError instanceof ParseError)) {
                callback.responseCallback(false, null, 500);
                return;
            }
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                callback.responseCallback(false, null, networkResponse.statusCode);
            }
        } else {
            callback.responseCallback(false, null, 500);
        }
    }

    public FilteredArrayErrorRetryListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

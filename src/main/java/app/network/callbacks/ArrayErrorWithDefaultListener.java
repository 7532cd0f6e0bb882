/*
 * Turns a Volley error into a failed JSONArrayCallback call with a null array. The server's own
 * status code is passed through only when it equals GlobalVariables.forbiddenUser, so callers can
 * tell that case apart; every other code becomes 500.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class ArrayErrorWithDefaultListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        JSONArrayCallback callback = this.callback;

        NetworkResponse networeResponse = volleyError.networkResponse;
        // A null networkResponse means Volley received no HTTP reply, and that case is also
        // reported as 500.
        if (networeResponse != null) {
            if (networeResponse.statusCode == GlobalVariables.forbiddenUser) {
                callback.responseCallback(false, null, networeResponse.statusCode);
            } else {
                callback.responseCallback(false, null, 500);
            }

        } else {
            callback.responseCallback(false, null, 500);
        }


    }

    public ArrayErrorWithDefaultListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

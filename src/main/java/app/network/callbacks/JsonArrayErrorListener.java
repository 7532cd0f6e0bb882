package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

/**
 * Only a 403 or a missing network response reaches the array callback. Other HTTP errors are never
 * reported, so the caller keeps waiting.
 */
public final class JsonArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        JSONArrayCallback jsonArrayCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            if (networkResponse.statusCode == 403) {
                jsonArrayCallback.responseCallback(false, null, networkResponse.statusCode);
            }
        } else {
            // No network response at all is reported as code 500.
            jsonArrayCallback.responseCallback(false, null, 500);
        }
    }

    public JsonArrayErrorListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

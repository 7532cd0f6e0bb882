/*
 * Adapts a Volley JSON array reply to a JSONArrayCallback. A non-null array is reported as success
 * with status 200, and a null one as failure with 400 and no data.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

import org.json.JSONArray;

public final class ArrayCallbackResponseListener implements Response.Listener<JSONArray> {
    public final JSONArrayCallback callback;

    @Override
    public final void onResponse(JSONArray response) {
        JSONArrayCallback callback = this.callback;
        if (response != null) {
            // The status is the fixed value 200, not read from the HTTP reply.
            callback.responseCallback(true, response, 200);
        } else {
            callback.responseCallback(false, null, 400);
        }
    }

    public ArrayCallbackResponseListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

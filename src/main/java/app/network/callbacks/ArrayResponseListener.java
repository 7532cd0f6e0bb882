/*
 * Forwards a non-null JSON array from Volley to a JSONArrayCallback as success with status 200. A
 * null array produces no callback.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

import org.json.JSONArray;

public final class ArrayResponseListener implements Response.Listener<JSONArray> {
    public final JSONArrayCallback callback;

    @Override
    public final void onResponse(JSONArray response) {
        JSONArrayCallback callback = this.callback;
        if (response != null) {
            // Any exception thrown inside the callback is caught and printed here, so it does not
            // propagate back into Volley's delivery.
            try {
                callback.responseCallback(true, response, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayResponseListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

/*
 * Adapts a Volley JSON object reply to JSONObjectCallback. A non-null object is passed on as
 * success with code 200, and a null one as failure with code 400 and no data.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;

import org.json.JSONObject;

public final class JsonObjectResponseListener implements Response.Listener<JSONObject> {
    public final JSONObjectCallback callback;

    @Override
    public final void onResponse(JSONObject response) {
        JSONObjectCallback jsonObjectCallback = this.callback;
        if (response != null) {
            jsonObjectCallback.responseCallback(true, response, 200);
        } else {
            jsonObjectCallback.responseCallback(false, null, 400);
        }
    }

    public JsonObjectResponseListener(JSONObjectCallback callback) {
        this.callback = callback;
    }
}

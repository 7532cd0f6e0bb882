package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

import org.json.JSONArray;

public final class ArrayCallbackResponseListener implements Response.Listener<JSONArray> {
    public final JSONArrayCallback callback;

    @Override
    public final void onResponse(JSONArray jSONArray) {
        JSONArray jSONArray2 = jSONArray;
        JSONArrayCallback callback = this.callback;
        if (jSONArray2 != null) {
            callback.responseCallback(true, jSONArray2, 200);
        } else {
            callback.responseCallback(false, null, 400);
        }
    }

    public ArrayCallbackResponseListener(JSONArrayCallback JSONArrayCallback) {
        this.callback = JSONArrayCallback;
    }
}

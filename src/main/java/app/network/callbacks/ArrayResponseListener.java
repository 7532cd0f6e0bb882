package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

import org.json.JSONArray;

public final class ArrayResponseListener implements Response.Listener<JSONArray> {
    public final JSONArrayCallback callback;

    @Override
    public final void onResponse(JSONArray jSONArray) {
        JSONArray jSONArray2 = jSONArray;
        JSONArrayCallback callback = this.callback;
        if (jSONArray2 != null) {
            try {
                callback.responseCallback(true, jSONArray2, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayResponseListener(JSONArrayCallback JSONArrayCallback) {
        this.callback = JSONArrayCallback;
    }
}

package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.serverCallBacks;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadSuccessListener implements Response.Listener<JSONObject> {
    public final serverCallBacks callback;

    @Override
    public final void onResponse(JSONObject jSONObject) {
        JSONObject jSONObject2 = jSONObject;
        serverCallBacks callback = this.callback;
        if (jSONObject2 != null) {
            jSONObject2.has("message");

            try {
                String response = jSONObject2.getString("message");
                if (response.contains("Success")) {
                    callback.fileUploadCallBack(true, jSONObject2, 200);
                } else {
                    callback.fileUploadCallBack(false, jSONObject2, 400);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.fileUploadCallBack(false, jSONObject2, 400);
            }
        } else {
            callback.fileUploadCallBack(false, jSONObject2, 400);
        }
    }

    public FileUploadSuccessListener(serverCallBacks serverCallBacks) {
        this.callback = serverCallBacks;
    }
}

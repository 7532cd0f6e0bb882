/*
 * Reports any non-null upload reply as success with status 200 without inspecting its content. A
 * null reply is reported as failure with 400 and a null object.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.serverCallBacks;

import org.json.JSONObject;

public final class FileUploadSimpleResponseListener implements Response.Listener<JSONObject> {
    public final serverCallBacks callback;

    @Override
    public final void onResponse(JSONObject jSONObject) {
        serverCallBacks callback = this.callback;
        if (jSONObject != null) {
            // No key is required here, so even an empty object {} counts as success.
            callback.fileUploadCallBack(true, jSONObject, 200);
        } else {
            callback.fileUploadCallBack(false, jSONObject, 400);
        }
    }

    public FileUploadSimpleResponseListener(serverCallBacks serverCallBacks) {
        this.callback = serverCallBacks;
    }
}

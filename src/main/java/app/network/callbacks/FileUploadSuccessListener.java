/*
 * Decides upload success from the reply's "message" string: true with 200 when it contains
 * "Success", otherwise false with 400. A null reply or a missing "message" key also gives false
 * with 400.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.serverCallBacks;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadSuccessListener implements Response.Listener<JSONObject> {
    public final serverCallBacks callback;

    @Override
    public final void onResponse(JSONObject response) {
        serverCallBacks callback = this.callback;
        if (response != null) {

            try {
                String message = response.getString("message");
                // contains is case-sensitive and matches substrings, so "Upload Success" passes
                // but "success" does not.
                if (message.contains("Success")) {
                    callback.fileUploadCallBack(true, response, 200);
                } else {
                    callback.fileUploadCallBack(false, response, 400);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.fileUploadCallBack(false, response, 400);
            }
        } else {
            callback.fileUploadCallBack(false, response, 400);
        }
    }

    public FileUploadSuccessListener(serverCallBacks serverCallBacks) {
        this.callback = serverCallBacks;
    }
}

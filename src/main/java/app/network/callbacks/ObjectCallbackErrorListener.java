/*
 * Reports a Volley error to a JSONObjectCallback as failure with a null object. It forwards the
 * HTTP status only when it equals GlobalVariables.forbiddenUser, and uses 500 for any other status
 * or for an error with no reply, just like ForbiddenObjectErrorListener.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class ObjectCallbackErrorListener implements Response.ErrorListener {
    public final JSONObjectCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        JSONObjectCallback callback = this.callback;
        // networkResponse is absent when no HTTP reply came back, which is why it is checked
        // before statusCode is read.
        NetworkResponse networkResponse = volleyError.networkResponse;


        if (networkResponse != null) {

            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                callback.responseCallback(false, null, networkResponse.statusCode);
            } else {
                callback.responseCallback(false, null, 500);
            }

        } else {
            callback.responseCallback(false, null, 500);
        }
    }

    public ObjectCallbackErrorListener(JSONObjectCallback jSONObjectCallback) {
        this.callback = jSONObjectCallback;
    }
}

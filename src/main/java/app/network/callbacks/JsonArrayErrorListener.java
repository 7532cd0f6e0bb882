/*
 * Turns a Volley error into a failed JSONArrayCallback call with no data and a status code.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Every error reaches the array callback: a 403 with its code, any other HTTP error or a missing
 * network response as code 500.
 */
public final class JsonArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        JSONArrayCallback jsonArrayCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            // The check compares the real status with GlobalVariables.forbiddenUser. A 404
            // response and an error with no response both arrive as 500, so only the forbidden
            // case keeps its own code for the caller to act on.
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                jsonArrayCallback.responseCallback(false, null, networkResponse.statusCode);
            } else {
                jsonArrayCallback.responseCallback(false, null, 500);
            }
        } else {
            jsonArrayCallback.responseCallback(false, null, 500);
        }
    }

    public JsonArrayErrorListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

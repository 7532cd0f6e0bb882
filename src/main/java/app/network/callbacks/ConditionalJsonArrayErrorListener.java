package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Reports every error: a 403 with its code, any other status or a missing response as code 500.
 */
public final class ConditionalJsonArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        JSONArrayCallback jsonArrayCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        // ServerError, AuthFailureError and the others are the subclasses Volley uses for most
        // HTTP errors, so the status is read whatever the error's class.
        if (networkResponse != null) {
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                jsonArrayCallback.responseCallback(false, null, networkResponse.statusCode);
            } else {
                jsonArrayCallback.responseCallback(false, null, 500);
            }
        } else {
            jsonArrayCallback.responseCallback(false, null, 500);
        }
    }

    public ConditionalJsonArrayErrorListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

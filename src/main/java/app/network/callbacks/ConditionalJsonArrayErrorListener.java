package app.network.callbacks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;

/**
 * Reports only a 403 that Volley has not classed as any of the listed error types. No other case
 * ever calls the callback.
 */
public final class ConditionalJsonArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        JSONArrayCallback jsonArrayCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        // ServerError, AuthFailureError and the others are the subclasses Volley uses for most
        // HTTP errors. A 403 carried by one of them is skipped here too.
        if (networkResponse != null && !(vError instanceof TimeoutError) && !(vError instanceof NoConnectionError) && !(vError instanceof AuthFailureError) && !(vError instanceof ServerError) && !(vError instanceof NetworkError) && !(vError instanceof ParseError)) {
            if (networkResponse.statusCode == 403) {
                jsonArrayCallback.responseCallback(false, null, networkResponse.statusCode);
            }
        }
    }

    public ConditionalJsonArrayErrorListener(JSONArrayCallback callback) {
        this.callback = callback;
    }
}

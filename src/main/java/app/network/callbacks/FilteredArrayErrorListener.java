/*
 * Maps a Volley error to a failed JSONArrayCallback call. With no HTTP reply it reports 500, and a
 * GlobalVariables.forbiddenUser status is forwarded unchanged. Any other status is reported as 500
 * only when the error is one of the six listed Volley types. Other error types with a
 * non-forbidden status produce no callback.
 */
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
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class FilteredArrayErrorListener implements Response.ErrorListener {
    public final JSONArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {

        JSONArrayCallback callback = this.callback;

        NetworkResponse networeResponse = volleyError.networkResponse;
        if (networeResponse != null) {
            // The forbidden test comes first, so a forbidden reply wrapped in an AuthFailureError
            // skips this branch. It then reaches the check below, which forwards its real status.
            if (networeResponse.statusCode != GlobalVariables.forbiddenUser && (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError || volleyError instanceof AuthFailureError
                    || volleyError instanceof ServerError || volleyError instanceof NetworkError || volleyError instanceof ParseError)) {
                callback.responseCallback(false, null, 500);
                return;
            }
            if (networeResponse.statusCode == GlobalVariables.forbiddenUser) {
                callback.responseCallback(false, null, networeResponse.statusCode);
            }
        } else {
            callback.responseCallback(false, null, 500);
        }
    }

    public FilteredArrayErrorListener(JSONArrayCallback jsonArrayCallback) {
        this.callback = jsonArrayCallback;
    }
}

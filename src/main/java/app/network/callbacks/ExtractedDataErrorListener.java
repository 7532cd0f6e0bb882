/*
 * Reports every Volley error on the extracted-data request to
 * extractedDataCallback.getExtractedData as a failure with null data, whatever the error's type or
 * status code.
 */
package app.network.callbacks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.extractedDataCallback;

public final class ExtractedDataErrorListener implements Response.ErrorListener {
    public final extractedDataCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        extractedDataCallback callback = this.callback;

        if ((volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError || volleyError instanceof AuthFailureError
                || volleyError instanceof ServerError || volleyError instanceof NetworkError || volleyError instanceof ParseError)) {
        }
        // This call runs for every error regardless of the type test above. Callers therefore get
        // one failure notice with no status or message to tell causes apart.
        callback.getExtractedData(false, null);
    }

    public ExtractedDataErrorListener(extractedDataCallback extractedDataCallback) {
        this.callback = extractedDataCallback;
    }
}

/*
 * Reports a Volley upload error to serverCallBacks.fileUploadCallBack as a failure with null data.
 * Unlike the other error listeners here, it passes any HTTP status through unchanged, so a 404
 * arrives as 404. Only an error with no response becomes 500.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.serverCallBacks;

public final class UploadErrorListener implements Response.ErrorListener {
    public final serverCallBacks callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        serverCallBacks serverCallback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            serverCallback.fileUploadCallBack(false, null, networkResponse.statusCode);
        } else {
            serverCallback.fileUploadCallBack(false, null, 500);
        }
    }

    public UploadErrorListener(serverCallBacks callback) {
        this.callback = callback;
    }
}

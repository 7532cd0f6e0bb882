/*
 * Converts a Volley upload error into a failed serverCallBacks.fileUploadCallBack call. Unlike the
 * array and object error listeners, it forwards any HTTP status the server sent, not only
 * forbiddenUser.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.serverCallBacks;

public final class FileUploadErrorListener implements Response.ErrorListener {
    public final serverCallBacks callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        serverCallBacks callback = this.callback;
        NetworkResponse networeResponse = volleyError.networkResponse;

        if (networeResponse != null) {
            // A reply with status 404, for example, reaches the callback as 404.
            callback.fileUploadCallBack(false, null, networeResponse.statusCode);
        } else {
            // No response from the server, report it as a server error
            callback.fileUploadCallBack(false, null, 500);
        }
    }

    public FileUploadErrorListener(serverCallBacks serverCallBacks) {
        this.callback = serverCallBacks;
    }
}

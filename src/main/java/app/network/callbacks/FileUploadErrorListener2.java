/*
 * On a Volley upload error, marks the RecentUpload's row in GlobalVariables.dbHelper as "Failed",
 * with a fixed reason about invalid information and the "Purchase" type. The branch on the
 * response body writes the same values in both cases, so a server error and an error with no
 * response leave identical records.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class FileUploadErrorListener2 implements Response.ErrorListener {
    public final serverCallBacks callback;
    public final RecentUpload recentUpload;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        // The ID from this RecentUpload selects which database row gets the status.
        RecentUpload recentUpload = this.recentUpload;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
        }
    }

    public FileUploadErrorListener2(serverCallBacks callback, RecentUpload recentUpload) {
        this.callback = callback;
        this.recentUpload = recentUpload;
    }
}

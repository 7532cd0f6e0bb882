/*
 * Saves the outcome of one document upload to the local database by the document's ID, without
 * touching the UI.
 */
package app.handlers;

import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

/**
 * Stores the upload status of a document from the result of {@code fileUploadCallBack}.
 */
public final class UploadStatusCallback implements serverCallBacks {

    public final RecentUpload recentUpload;

    public UploadStatusCallback(final RecentUpload recentUpload) {
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean isSuccess, final JSONObject responseObj, final int statusCode) {
        if (isSuccess) {
            // Success stores "Uploaded" as both status and message, with the type "Purchase".
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            // Any failure, whatever its cause, is stored as "Failed" with the message "Network
            // Error".
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
    }
}

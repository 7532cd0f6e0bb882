/*
 * Writes the outcome of one stored document's upload to the local database, keyed by the
 * document's ID; only isSuccess decides what is written.
 */
package app.handlers;

import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

/**
 * Updates the stored failure state of a document after an upload attempt.
 */
public final class RecentUploadFailCallback implements serverCallBacks {

    public final RecentUpload recentUpload;

    public RecentUploadFailCallback(final RecentUpload recentUpload) {
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean isSuccess, final JSONObject responseObj, final int statusCode) {
        if (isSuccess) {
            // Success only sets the failed-status column to the string "true"; the file status
            // keeps its previous value.
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "true");
        } else {
            // Failure writes a "Failed" status with a fixed message and the type "Purchase", then
            // sets the failed-status column to "false".
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed",
                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "false");
        }
    }
}

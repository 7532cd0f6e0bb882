/*
 * Records the result of one document upload in the local database and then refreshes the list on
 * RecentUploadActivity.
 */
package app.handlers;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

public final class UploadCompleteCallback implements serverCallBacks {

    public final RecentUploadActivity activity;
    public final RecentUpload recentUpload;

    public UploadCompleteCallback(final RecentUploadActivity activity, final RecentUpload recentUpload) {
        this.activity = activity;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean isSuccess, final JSONObject responseObj, final int statusCode) {
        if (isSuccess) {
            // On success both the failed-status column is set to "true" and the status becomes
            // "Uploaded".
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "true");
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            // Failure changes only the status fields; the failed-status column keeps its previous
            // value.
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed",
                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
        }
        // The list is refreshed in both outcomes, after the database writes.
        activity.setListToAdapter();
    }
}

/*
 * Writes an inbox upload's result through updateFailed_Status. Success stores "true". Failure
 * first marks the file Failed with a detail about invalid user information, then stores "false".
 * The response body and code are never read.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

public final class InboxUploadFailedCallback implements serverCallBacks
{
    public final RecentUpload recentUpload;

    public InboxUploadFailedCallback(final RecentUpload recentUpload)
    {
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean success, final JSONObject response, final int responseCode)
    {
        if (success)
        {
            GlobalVariables.dbHelper.updateFailed_Status(this.recentUpload.getID(), "true");
        }
        else
        {
            // The status update comes first and the string flag second, so after this branch both
            // the status and the flag record the failure.
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Failed",
                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(this.recentUpload.getID(), "false");
        }
    }
}

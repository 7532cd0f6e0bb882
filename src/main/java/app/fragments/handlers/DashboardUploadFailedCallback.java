/*
 * Writes an upload's result to the local database through updateFailed_Status. Success stores
 * "true". Failure first marks the file Failed with a detail about invalid user information and
 * then stores "false". The response body and code are not read.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

public final class DashboardUploadFailedCallback implements serverCallBacks
{
    public final RecentUpload recentUpload;

    public DashboardUploadFailedCallback(final RecentUpload recentUpload)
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
            // The flag is written as the strings "true" and "false", not as a boolean, so readers
            // must compare against those exact strings.
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Failed",
                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(this.recentUpload.getID(), "false");
        }
    }
}

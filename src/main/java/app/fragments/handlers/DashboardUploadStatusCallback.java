/*
 * Marks a dashboard upload in the local database as Uploaded, or as Failed with a network-error
 * detail, depending only on the success flag. The response and code are ignored and no message is
 * shown.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

public final class DashboardUploadStatusCallback implements serverCallBacks
{
    public final RecentUpload recentUpload;

    public DashboardUploadStatusCallback(final RecentUpload recentUpload)
    {
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean success, final JSONObject response, final int responseCode)
    {
        if (success)
        {
            // Status and detail both get the value "Uploaded", and the type argument is "Purchase"
            // on either branch.
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        }
        else
        {
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
    }
}

/*
 * Marks an inbox upload in the local database as Uploaded, or as Failed with a network-error
 * detail, based only on the success flag. The response and code are ignored and nothing is shown
 * to the user.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONObject;

public final class InboxUploadStatusCallback implements serverCallBacks
{
    public final RecentUpload recentUpload;

    public InboxUploadStatusCallback(final RecentUpload recentUpload)
    {
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean success, final JSONObject response, final int responseCode)
    {
        if (success)
        {
            // Status and detail are both "Uploaded", with the type "Purchase".
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        }
        else
        {
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
    }
}

/*
 * Handles the server's answer to a dashboard upload. It first records the upload's outcome in the
 * local database, then schedules a snackbar two seconds later based on the response's Message
 * text. A message naming a duplicate document is shown as a success. Any other message is shown
 * verbatim through DashboardUploadErrorRunnable.
 */
package app.fragments.handlers;

import android.os.Handler;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DashboardUploadCallback implements serverCallBacks
{
    public final DashboardFragment dashboardFragment;
    public final RecentUpload recentUpload;

    public DashboardUploadCallback(final DashboardFragment dashboardFragment, final RecentUpload recentUpload)
    {
        this.dashboardFragment = dashboardFragment;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean success, final JSONObject response, final int responseCode)
    {
        // Both branches store the type "Purchase" and differ only in status and detail. The record
        // is written before any response parsing, so a parse failure below cannot skip it.
        if (success)
        {
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        }
        else
        {
            GlobalVariables.dbHelper.updateFileStatus(this.recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
        try
        {
            // getString throws JSONException when Message is absent. That jumps to the catch and
            // skips both delayed snackbars, while the database update above stands.
            response.getString("Message");
            if (response.getString("Message").contains("Duplicate of Document ID"))
            {
                SnackBarUtils.getInstance().hideSnackBar();
                // The current snackbar is hidden at once and the success text follows after 2000
                // ms. A no-argument Handler posts to the calling thread's looper.
                new Handler().postDelayed(new DashboardUploadSuccessRunnable(this.dashboardFragment), 2000L);
            }
            else
            {
                new Handler().postDelayed(new DashboardUploadErrorRunnable(this.dashboardFragment, response), 2000L);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

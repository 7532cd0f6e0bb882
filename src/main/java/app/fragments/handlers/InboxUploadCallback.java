/*
 * Handles the server's answer to an inbox upload. It records the outcome in the local database,
 * then schedules a snackbar two seconds later chosen by the response's Message text. A
 * duplicate-document message is shown as a success, and any other text is shown verbatim through
 * InboxUploadErrorRunnable.
 */
package app.fragments.handlers;

import android.os.Handler;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class InboxUploadCallback implements serverCallBacks
{
    public final InboxFragment inboxFragment;
    public final RecentUpload recentUpload;

    public InboxUploadCallback(final InboxFragment inboxFragment, final RecentUpload recentUpload)
    {
        this.inboxFragment = inboxFragment;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean success, final JSONObject response, final int responseCode)
    {
        // The database write happens before the response is parsed, so a missing Message cannot
        // undo or skip it. Both branches use the type "Purchase".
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
            // getString throws JSONException when Message is absent. The catch then only logs, so
            // neither delayed snackbar is scheduled.
            response.getString("Message");
            if (response.getString("Message").contains("Duplicate of Document ID"))
            {
                SnackBarUtils.getInstance().hideSnackBar();
                // The current snackbar is hidden immediately and the success text appears after
                // 2000 ms on the calling thread's looper.
                new Handler().postDelayed(new InboxUploadSuccessRunnable(this.inboxFragment), 2000L);
            }
            else
            {
                new Handler().postDelayed(new InboxUploadErrorRunnable(this.inboxFragment, response), 2000L);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

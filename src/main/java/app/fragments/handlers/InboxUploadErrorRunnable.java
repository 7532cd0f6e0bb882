/*
 * Hides any visible snackbar and then shows the server response's Message as a problem snackbar on
 * the inbox screen. InboxUploadCallback posts it after a delay.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class InboxUploadErrorRunnable implements Runnable
{
    public final InboxFragment inboxFragment;
    public final JSONObject response;

    public InboxUploadErrorRunnable(final InboxFragment inboxFragment, final JSONObject response)
    {
        this.inboxFragment = inboxFragment;
        this.response = response;
    }

    @Override
    public final void run()
    {
        SnackBarUtils.getInstance().hideSnackBar();
        try
        {
            // requireActivity throws if the fragment detached during the delay. A missing Message
            // is only logged, which leaves the screen without a snackbar.
            SnackBarUtils.getInstance().showProblemSnackBar(this.inboxFragment.requireActivity(), this.response.getString("Message"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Clears the current snackbar and, only when the local database reports no failed uploads, shows a
 * success notice with the expected processing time on the inbox screen. Otherwise the screen is
 * left without a snackbar.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

public final class InboxUploadSuccessSnackBarRunnable implements Runnable
{
    public final InboxFragment inboxFragment;

    public InboxUploadSuccessSnackBarRunnable(final InboxFragment inboxFragment)
    {
        this.inboxFragment = inboxFragment;
    }

    @Override
    public final void run()
    {
        SnackBarUtils.getInstance().hideSnackBar();
        // The failure count is read when the task runs, so failures recorded after posting still
        // suppress the notice.
        if (GlobalVariables.dbHelper.getFailureCountOfUpload() == 0)
        {
            SnackBarUtils.getInstance()
                    .showProblemSnackBar(this.inboxFragment.requireActivity(),
                    "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }
}

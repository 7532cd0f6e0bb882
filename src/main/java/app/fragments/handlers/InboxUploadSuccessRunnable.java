/*
 * Delayed task that shows "Document(s) uploaded successfully" on the inbox screen.
 * InboxUploadCallback posts it for a duplicate-document response.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.utils.SnackBarUtils;

public final class InboxUploadSuccessRunnable implements Runnable
{
    public final InboxFragment inboxFragment;

    public InboxUploadSuccessRunnable(final InboxFragment inboxFragment)
    {
        this.inboxFragment = inboxFragment;
    }

    @Override
    public final void run()
    {
        // Throws if the fragment has no activity by the time the task runs.
        SnackBarUtils.getInstance().showProblemSnackBar(this.inboxFragment.requireActivity(), "Document(s) uploaded successfully");
    }
}

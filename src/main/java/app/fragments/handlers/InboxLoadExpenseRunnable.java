/*
 * Runnable that calls the inbox fragment's loadExpanse with true, so an expense reload can be
 * handed to a handler or another scheduler as a task.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.InboxFragment;

public final class InboxLoadExpenseRunnable implements Runnable
{
    public final InboxFragment inboxFragment;

    public InboxLoadExpenseRunnable(final InboxFragment inboxFragment)
    {
        this.inboxFragment = inboxFragment;
    }

    @Override
    public final void run()
    {
        this.inboxFragment.loadExpanse(true);
    }
}

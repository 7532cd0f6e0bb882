/*
 * Swipe-to-refresh handler that reloads the unread notifications by calling getUnReadNotification
 * with true on the unread fragment.
 */
package app.fragments.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.fragments.UnReadFragment;

public final class UnReadFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final UnReadFragment unReadFragment;

    public UnReadFragmentRefreshListener(final UnReadFragment unReadFragment)
    {
        this.unReadFragment = unReadFragment;
    }

    @Override
    public final void onRefresh()
    {
        this.unReadFragment.getUnReadNotification(true);
    }
}

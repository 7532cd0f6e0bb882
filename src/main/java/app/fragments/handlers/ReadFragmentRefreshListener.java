/*
 * Swipe-to-refresh handler that reloads the read notifications by calling getReadNotification with
 * true on the read fragment.
 */
package app.fragments.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.fragments.ReadFragment;

public final class ReadFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final ReadFragment readFragment;

    public ReadFragmentRefreshListener(final ReadFragment readFragment)
    {
        this.readFragment = readFragment;
    }

    @Override
    public final void onRefresh()
    {
        this.readFragment.getReadNotification(true);
    }
}

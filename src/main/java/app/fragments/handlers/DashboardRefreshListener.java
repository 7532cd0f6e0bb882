/*
 * Swipe-to-refresh handler for the dashboard that reloads the pie chart data by calling the
 * fragment's loadPieCharData with false.
 */
package app.fragments.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.fragments.DashboardFragment;

public final class DashboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final DashboardFragment dashboardFragment;

    public DashboardRefreshListener(final DashboardFragment dashboardFragment)
    {
        this.dashboardFragment = dashboardFragment;
    }

    @Override
    public final void onRefresh()
    {
        // The fragment owns the reload; this listener only forwards the gesture.
        this.dashboardFragment.loadPieCharData(false);
    }
}

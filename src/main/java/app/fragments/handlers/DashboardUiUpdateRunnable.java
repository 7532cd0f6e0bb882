/*
 * Carries five status totals, captured wherever the task is built, and hands them to the dashboard
 * fragment's populatePieChart on the activity's main thread. The totals are strings passed through
 * unchanged, in the order pending, processing, exported, rejected, approved, which matches both
 * the constructor and the call below.
 */
package app.fragments.handlers;

import androidx.fragment.app.FragmentActivity;

import com.nordedor.receiptbot.fragments.DashboardFragment;

public final class DashboardUiUpdateRunnable implements Runnable
{
    public final String pendingTotal;
    public final DashboardFragment dashboardFragment;
    public final FragmentActivity activity;
    public final String processingTotal;
    public final String exportedTotal;
    public final String rejectedTotal;
    public final String approvedTotal;

    public DashboardUiUpdateRunnable(final DashboardFragment dashboardFragment, final FragmentActivity activity, final String pendingTotal, final String processingTotal, final String exportedTotal, final String rejectedTotal, final String approvedTotal)
    {
        this.dashboardFragment = dashboardFragment;
        this.activity = activity;
        this.pendingTotal = pendingTotal;
        this.processingTotal = processingTotal;
        this.exportedTotal = exportedTotal;
        this.rejectedTotal = rejectedTotal;
        this.approvedTotal = approvedTotal;
    }

    @Override
    public final void run()
    {
        // Going through runOnUiThread lets run() be invoked from any thread, since Android views
        // may only be touched on the main thread. The activity must be non-null, because it is
        // dereferenced here.
        this.activity.runOnUiThread(() -> this.dashboardFragment.populatePieChart(this.pendingTotal, this.processingTotal, this.exportedTotal, this.rejectedTotal, this.approvedTotal, this.activity));
    }
}

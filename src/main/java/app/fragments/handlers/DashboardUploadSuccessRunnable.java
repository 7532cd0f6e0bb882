/*
 * Delayed task that shows "Document(s) uploaded successfully" on the dashboard.
 * DashboardUploadCallback posts it when the server's message reports a duplicate document.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.utils.SnackBarUtils;

public final class DashboardUploadSuccessRunnable implements Runnable
{
    public final DashboardFragment dashboardFragment;

    public DashboardUploadSuccessRunnable(final DashboardFragment dashboardFragment)
    {
        this.dashboardFragment = dashboardFragment;
    }

    @Override
    public final void run()
    {
        // requireActivity throws if the fragment was detached before the delay ran out.
        SnackBarUtils.getInstance().showProblemSnackBar(this.dashboardFragment.requireActivity(), "Document(s) uploaded successfully");
    }
}

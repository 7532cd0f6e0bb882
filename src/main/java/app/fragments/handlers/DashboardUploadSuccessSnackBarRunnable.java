/*
 * Clears the current snackbar and, only when the local database reports zero failed uploads, shows
 * a success notice with the expected processing time on the dashboard. With one or more failures,
 * the hidden snackbar is not replaced.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

public final class DashboardUploadSuccessSnackBarRunnable implements Runnable
{
    public final DashboardFragment dashboardFragment;

    public DashboardUploadSuccessSnackBarRunnable(final DashboardFragment dashboardFragment)
    {
        this.dashboardFragment = dashboardFragment;
    }

    @Override
    public final void run()
    {
        SnackBarUtils.getInstance().hideSnackBar();
        // The count is read when the task runs, not when it is created, so a failure recorded in
        // between suppresses the notice.
        if (GlobalVariables.dbHelper.getFailureCountOfUpload() == 0)
        {
            SnackBarUtils.getInstance()
                    .showProblemSnackBar(this.dashboardFragment.requireActivity(),
                    "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }
}

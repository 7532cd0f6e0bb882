/*
 * Hides any visible snackbar, then shows the server response's Message as a problem snackbar on
 * the dashboard. DashboardUploadCallback posts it with a delay.
 */
package app.fragments.handlers;

import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DashboardUploadErrorRunnable implements Runnable
{
    public final DashboardFragment dashboardFragment;
    public final JSONObject response;

    public DashboardUploadErrorRunnable(final DashboardFragment dashboardFragment, final JSONObject response)
    {
        this.dashboardFragment = dashboardFragment;
        this.response = response;
    }

    @Override
    public final void run()
    {
        SnackBarUtils.getInstance().hideSnackBar();
        try
        {
            // requireActivity throws IllegalStateException if the fragment has detached by the
            // time the delayed task runs. A missing Message is only logged, which leaves no
            // snackbar on screen.
            SnackBarUtils.getInstance().showProblemSnackBar(this.dashboardFragment.requireActivity(), this.response.getString("Message"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

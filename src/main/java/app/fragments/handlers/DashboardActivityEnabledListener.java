/*
 * Applies the app's primary colour to the dashboard fragment's field p once a host activity
 * becomes available, by calling setColor with the colour resolved from that activity's resources.
 */
package app.fragments.handlers;

import androidx.fragment.app.FragmentActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.fragments.DashboardFragment;

public final class DashboardActivityEnabledListener implements DashboardFragment.IActivityEnabledListener
{
    public final DashboardFragment dashboardFragment;

    public DashboardActivityEnabledListener(final DashboardFragment dashboardFragment)
    {
        this.dashboardFragment = dashboardFragment;
    }

    @Override
    public final void onActivityEnabled(final FragmentActivity activity)
    {
        // A null activity leaves p unchanged, because there are no resources to resolve the colour
        // from.
        if (activity != null)
        {
            this.dashboardFragment.p.setColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }
}

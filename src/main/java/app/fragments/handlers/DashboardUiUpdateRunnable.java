package app.fragments.handlers;

import androidx.fragment.app.FragmentActivity;

import com.nordedor.receiptbot.fragments.DashboardFragment;

/**
 * Carries five values to populatePieChart and moves the call onto the UI thread, so run may be
 * called from any thread.
 */
public final class DashboardUiUpdateRunnable implements Runnable
{
    public final String value1;
    public final DashboardFragment dashboardFragment;
    public final FragmentActivity activity;
    public final String value2;
    public final String value3;
    public final String value4;
    public final String value5;

    public DashboardUiUpdateRunnable(final DashboardFragment dashboardFragment, final FragmentActivity activity, final String value1, final String value2, final String value3, final String value4, final String value5)
    {
        this.dashboardFragment = dashboardFragment;
        this.activity = activity;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    @Override
    public final void run()
    {
        // Values are passed in the same order they were given to the constructor.
        this.activity.runOnUiThread(() -> this.dashboardFragment.populatePieChart(this.value1, this.value2, this.value3, this.value4, this.value5, this.activity));
    }
}

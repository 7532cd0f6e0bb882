/*
 * Builds the styled label text for the dashboard pie chart once an activity is available and
 * stores it in the fragment's field s. The title and subtitle are joined by a newline. The title
 * gets a sevenfold size and a chart colour, and the subtitle gets a doubled size in gray.
 */
package app.fragments.handlers;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.fragment.app.FragmentActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.fragments.DashboardFragment;

public final class DashboardPieLabelListener implements DashboardFragment.IActivityEnabledListener
{
    public final DashboardFragment dashboardFragment;
    public final String subtitle;
    public final String title;

    public DashboardPieLabelListener(final DashboardFragment dashboardFragment, final String subtitle, final String title)
    {
        this.dashboardFragment = dashboardFragment;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public final void onActivityEnabled(final FragmentActivity activity)
    {
        // Runs only when an activity exists and the fragment is attached, since the colour lookup
        // below reads the activity's resources.
        if (activity != null && this.dashboardFragment.isAdded())
        {
            // An empty subtitle replaces s with an empty string, so the title is dropped as well.
            if (this.subtitle.equalsIgnoreCase(""))
            {
                this.dashboardFragment.s = new SpannableString("");
            }
            else
            {
                this.dashboardFragment.s = new SpannableString(this.title + "\n" + this.subtitle);
                // Span ends are exclusive. For title "42" and subtitle "Receipts" the text is
                // "42\nReceipts" (11 chars): title spans cover 0 to 2, the newline at index 2
                // stays unstyled, and subtitle spans cover 3 to 11.
                this.dashboardFragment.s.setSpan(new RelativeSizeSpan(7.0F), 0, this.title.length(), 0);
                this.dashboardFragment.s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.piechart5)), 0, this.title.length(), 0);
                this.dashboardFragment.s.setSpan(new RelativeSizeSpan(2.0F), this.title.length() + 1, this.dashboardFragment.s.length(), 0);
                this.dashboardFragment.s.setSpan(new ForegroundColorSpan(Color.GRAY), this.title.length() + 1, this.dashboardFragment.s.length(), 0);
            }
        }
    }
}

/*
 * Once an activity becomes available, fetches the system ConnectivityManager from it and stores it
 * in the expense fragment's connManager field. A null activity leaves the field as it was.
 */
package app.fragments.handlers;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.nordedor.receiptbot.fragments.ExpenseFragment;

public final class ExpenseConnectivityListener implements ExpenseFragment.IActivityEnabledListener
{
    public final ExpenseFragment expenseFragment;

    public ExpenseConnectivityListener(final ExpenseFragment expenseFragment)
    {
        this.expenseFragment = expenseFragment;
    }

    @Override
    public final void onActivityEnabled(final FragmentActivity activity)
    {
        if (activity != null)
        {
            // The cast is needed because getSystemService returns Object.
            this.expenseFragment.connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
}

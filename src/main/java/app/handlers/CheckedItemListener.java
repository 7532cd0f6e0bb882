/*
 * Records which of the first five entries of a dialog list was chosen by writing its index into
 * the detailsActivity's checkedItem_value; choosing entry 0 also shows a toast with its index and
 * label.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nordedor.receiptbot.activities.DetailsActivity;

/**
 * Stores the selected position in {@code checkedItem_value}.
 */
public final class CheckedItemListener implements DialogInterface.OnClickListener {

    /**
     * Activity whose checkedItem_value is written; it is also the context for the toast.
     */
    public final DetailsActivity detailsActivity;
    /**
     * Labels of the dialog's entries, indexed by position; they are read only for the toast.
     */
    public final String[] items;

    public CheckedItemListener(final DetailsActivity detailsActivity, final String[] items) {
        this.detailsActivity = detailsActivity;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int position) {
        // Only positions 0 to 4 are stored; any other value, such as 5 or a negative button code,
        // leaves checkedItem_value unchanged.
        switch (position) {
            case 0:
                detailsActivity.checkedItem_value = position;
                // Reads items[0], so items must hold at least one entry.
                Toast.makeText(detailsActivity, "Position_1: " + position + " Value: " + items[position], Toast.LENGTH_LONG).show();
                break;
            case 1:
                detailsActivity.checkedItem_value = position;
                break;
            case 2:
                detailsActivity.checkedItem_value = position;
                break;
            case 3:
                detailsActivity.checkedItem_value = position;
                break;
            case 4:
                detailsActivity.checkedItem_value = position;
                break;
        }
    }
}

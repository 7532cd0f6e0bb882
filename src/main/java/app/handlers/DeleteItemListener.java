package app.handlers;

import android.content.DialogInterface;

import com.nordedor.receiptbot.activities.DetailsActivity;

/**
 * On click listener that deletes using the selected
 * {@code checkedItem_value} and dismisses the alert dialog.
 */
public final class DeleteItemListener implements DialogInterface.OnClickListener {

    public final DetailsActivity detailsActivity;

    public DeleteItemListener(final DetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Deletes using the position last stored by the choice listener before the dialog closes.
        detailsActivity.perform_delete(detailsActivity.checkedItem_value);
        dialogInterface.dismiss();
    }
}

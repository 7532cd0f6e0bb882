/*
 * Validates a typed rejection reason. When it is valid, DetailsActivity is asked to reject with it
 * and the dialog closes; otherwise a toast says why and the dialog stays open so the reason can be
 * corrected.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nordedor.receiptbot.activities.DetailsActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Rejects the document with a rejection reason.
 */
public final class RejectReasonClickListener implements View.OnClickListener {

    public final DetailsActivity detailsActivity;
    public final EditText reasonField;
    public final AlertDialog dialog;

    public RejectReasonClickListener(final DetailsActivity detailsActivity, EditText reasonField, AlertDialog dialog) {
        this.detailsActivity = detailsActivity;
        this.reasonField = reasonField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The text is not trimmed, so a reason made only of spaces passes.
        if (!reasonField.getText().toString().isEmpty()) {
            // The limit is strict: 49 characters pass, and 50 or more show the length toast.
            if (reasonField.getText().toString().length() < 50) {
                detailsActivity.perform_reject(reasonField.getText().toString());
                // The dialog is dismissed only after perform_reject has been called.
                dialog.dismiss();
            } else {
                Toast.makeText(detailsActivity, "Length should not more then 50", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(detailsActivity, "Reason is required", Toast.LENGTH_SHORT).show();
        }
    }
}

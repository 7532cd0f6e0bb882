/*
 * Turns the result of an invoice update into UI on DetailsActivity. The progress dialog is closed
 * in both outcomes; a failure goes to the activity's processing-state alert, and a success shows
 * the server message in a dialog with an Ok button.
 */
package app.handlers;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.nordedor.receiptbot.activities.DetailsActivity;
import com.nordedor.receiptbot.interfaces.updateInvoiceCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Processes the result of an invoice update.
 */
public final class InvoiceUpdateCallback implements updateInvoiceCallback {

    public final DetailsActivity detailsActivity;
    public final ProgressDialog progressDialog;

    public InvoiceUpdateCallback(DetailsActivity detailsActivity, ProgressDialog progressDialog) {
        this.detailsActivity = detailsActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void callback(final boolean isSuccess, final String message, final String invoice_id) {
        if (!isSuccess) {
            progressDialog.dismiss();
            // message must be non-null here; it must equal the exact decimal text of the
            // forbiddenUser code, so a code of 7 would match only "7".
            if (message.equals(String.valueOf(GlobalVariables.forbiddenUser))) {
                // The two-argument overload gets an empty message plus the code.
                detailsActivity.alertDialogProcessingState("", GlobalVariables.forbiddenUser);
            } else {
                detailsActivity.alertDialogProcessingState(message);
            }
        } else {
            progressDialog.dismiss();
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(detailsActivity);
            alertDialog.setMessage(message);
            // The Ok button's handler is an inner-class instance bound to this detailsActivity.
            alertDialog.setPositiveButton("Ok", detailsActivity.new MyOnDialogClickListener());
            alertDialog.create().show();
        }
    }
}

/*
 * Handles the result of a reject request for DetailsActivity: the progress dialog is hidden either
 * way, then success finishes the activity and failure shows the server message.
 */
package app.handlers;

import com.nordedor.receiptbot.activities.DetailsActivity;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;

import org.json.JSONObject;

public final class RejectedCallbackHandler implements rejectedCallBack {

    public final DetailsActivity detailsActivity;

    public RejectedCallbackHandler(final DetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
    }

    @Override
    public final void rejectedCallBack(final boolean isSuccess, final JSONObject responseObj, final int messageCode, final String message) {
        if (isSuccess) {
            detailsActivity.hideProgressDialog();
            // After a successful rejection the details screen closes.
            detailsActivity.finish();
        } else {
            detailsActivity.hideProgressDialog();
            // On failure the screen stays open and message appears in the processing alert.
            detailsActivity.alertDialogProcessingState(message);
        }
    }
}

/*
 * Retries the upload of one recent document from a dialog. The dialog is closed first; when Wi-Fi
 * is connected, the row is marked as uploading in both its list views and the database, and the
 * document is sent again with RetryUploadCallback receiving the outcome.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class RetryUploadClickListener implements View.OnClickListener {

    public final RecentUploadActivity activity;
    public final AlertDialog dialog;
    public final TextView statusView;
    public final TextView purchaseView;
    public final RecentUpload recentUpload;

    public RetryUploadClickListener(
            final RecentUploadActivity activity,
            final AlertDialog dialog,
            final TextView statusView,
            final TextView purchaseView,
            final RecentUpload recentUpload
    ) {
        this.activity = activity;
        this.dialog = dialog;
        this.statusView = statusView;
        this.purchaseView = purchaseView;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void onClick(final View view) {
        // Closed first, so the dialog goes away even when no retry follows.
        dialog.cancel();
        // Without Wi-Fi nothing else happens: the views and the stored status keep their old
        // values.
        if (activity.isWifiConnected()) {
            statusView.setText("Uploading");
            purchaseView.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploading", "Uploading", "Purchase");
            // The callback receives the same two views and record that were just updated.
            APIs.recentUpload(recentUpload, new RetryUploadCallback(statusView, purchaseView, recentUpload));
        }
    }
}

/*
 * Handles the retry button in a recent-upload dialog, which it always closes. When
 * adapter.isWifiConnected() is true, it marks the row "Uploading" on screen and in the database,
 * then starts APIs.recentUpload. The FileUploadStatusListener passed to that upload later sets the
 * row to "Uploaded" or "Failed". Otherwise nothing else changes.
 */
package app.network.callbacks;

import android.app.AlertDialog;
import android.view.View;

import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.LazyAdapter;

public final class RecentUploadRetryClickListener implements View.OnClickListener {
    public final LazyAdapter adapter;
    public final AlertDialog dialog;
    public final LazyAdapter.Lazy_Adapter_ViewHolder viewHolder;
    public final RecentUpload upload;

    @Override
    public final void onClick(View view) {
        LazyAdapter adapter = this.adapter;
        AlertDialog dialog = this.dialog;
        LazyAdapter.Lazy_Adapter_ViewHolder viewHolder = this.viewHolder;
        RecentUpload upload = this.upload;
        dialog.cancel();
        if (adapter.isWifiConnected()) {
            viewHolder.txtVendor.setText("Uploading");
            viewHolder.txtStatusTag.setText("Document Type |");
            viewHolder.txtStatus.setText("Purchase");
            // These three values mirror the texts set just above and are the same fields
            // FileUploadStatusListener later overwrites with the result.
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                    "Uploading", "Uploading", "Purchase");
            APIs.recentUpload(upload, new FileUploadStatusListener(viewHolder, upload));
        }
    }

    public RecentUploadRetryClickListener(LazyAdapter adapter, AlertDialog alertDialog, LazyAdapter.Lazy_Adapter_ViewHolder viewHolder, RecentUpload recentUpload) {
        this.adapter = adapter;
        this.dialog = alertDialog;
        this.viewHolder = viewHolder;
        this.upload = recentUpload;
    }
}

/*
 * Receives the outcome of a retried recent upload and shows it both on screen and in the database.
 * The row's view holder texts become "Uploaded" or "Failed", and dbHelper.updateFileStatus records
 * the same state under the upload's ID. RecentUploadRetryClickListener creates this listener after
 * marking the row "Uploading", and this call replaces that state.
 */
package app.network.callbacks;

import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.LazyAdapter;

import org.json.JSONObject;

public final class FileUploadStatusListener implements serverCallBacks {
    public final LazyAdapter.Lazy_Adapter_ViewHolder viewHolder;
    public final RecentUpload upload;

    @Override
    public final void fileUploadCallBack(boolean success, JSONObject response, int status) {
        LazyAdapter.Lazy_Adapter_ViewHolder viewHolder = this.viewHolder;
        RecentUpload upload = this.upload;
        if (success) {
            viewHolder.txtVendor.setText("Uploaded");
            viewHolder.txtStatusTag.setText("Document Type |");
            viewHolder.txtStatus.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                    "Uploaded", "Uploaded", "Purchase");
        } else {
            // The failure branch always stores "Network Error" as the second value; the response
            // and status arguments are not read in either branch.
            viewHolder.txtVendor.setText("Failed");
            viewHolder.txtStatusTag.setText("Document Type |");
            viewHolder.txtStatus.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }

    }

    public FileUploadStatusListener(LazyAdapter.Lazy_Adapter_ViewHolder lazy_Adapter_ViewHolder, RecentUpload recentUpload) {
        this.viewHolder = lazy_Adapter_ViewHolder;
        this.upload = recentUpload;
    }
}

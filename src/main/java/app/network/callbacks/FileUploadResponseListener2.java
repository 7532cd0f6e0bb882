/*
 * Completes one upload for UploadWorker. On success it marks the RecentUpload as "Uploaded", sets
 * its failed-status flag to "true", and schedules a toast of the server's "Message" for 500 ms
 * later. On failure it schedules the generic failure toast and records the row as "Failed" with a
 * fixed reason. Each path first clears pending messages on the worker's matching handler before
 * replacing it, so a toast of the same kind still waiting from an earlier result is dropped rather
 * than shown as well.
 */
package app.network.callbacks;

import android.os.Handler;
import android.os.Looper;

import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.UploadWorker;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadResponseListener2 implements serverCallBacks {
    public final RecentUpload recentUpload;
    public final UploadWorker uploadWorker;

    @Override
    public final void fileUploadCallBack(boolean success, JSONObject response, int code) {
        UploadWorker uploadWorker = this.uploadWorker;
        RecentUpload recentUpload = this.recentUpload;
        try {
            // The value is discarded, and a missing "OriginalInvoiceId" is only logged. A null
            // response (no connection) is not read.
            if (response != null) response.getString("OriginalInvoiceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "true");
            Handler handler = uploadWorker.handler_success;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // A new Handler bound to the main Looper lets the toast be shown whichever thread
            // delivers this callback.
            uploadWorker.handler_success = new Handler(Looper.getMainLooper());
            uploadWorker.handler_success.postDelayed(new ShowMessageToastTask(response), 500);
            return;
        }
        Handler handler2 = uploadWorker.handler_fail;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        uploadWorker.handler_fail = new Handler(Looper.getMainLooper());
        // The toast is scheduled before the status is written, and it runs 500 ms later either
        // way.
        uploadWorker.handler_fail.postDelayed(UploadFailureToastTask.INSTANCE, 500);
        GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
    }

    public FileUploadResponseListener2(UploadWorker uploadWorker, RecentUpload recentUpload) {
        this.uploadWorker = uploadWorker;
        this.recentUpload = recentUpload;
    }
}

/*
 * Carries a retried upload's row views and its record into the server answer, so that
 * RecentUploadActivity.updateStatusFromResponse can write the result into that same row once the
 * answer comes back.
 */
package app.handlers;

import android.widget.TextView;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;

import org.json.JSONObject;

/**
 * Shows and stores the result of a retried upload in its row.
 */
public final class RetryUploadCallback implements serverCallBacks {

    public final TextView statusView;
    public final TextView purchaseView;
    public final RecentUpload recentUpload;

    public RetryUploadCallback(final TextView statusView, final TextView purchaseView, final RecentUpload recentUpload) {
        this.statusView = statusView;
        this.purchaseView = purchaseView;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean isSuccess, final JSONObject responseObj, final int statusCode) {
        // Every answer, success or failure, goes through the same shared update, with the views
        // and record this callback was built with.
        RecentUploadActivity.updateStatusFromResponse(statusView, purchaseView, recentUpload, isSuccess, responseObj, statusCode);
    }
}

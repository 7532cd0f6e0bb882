/*
 * Stores the result of one upload, then after two seconds shows a snack bar on
 * RecentUploadActivity chosen from the server's Message: a duplicate-document notice when the
 * message mentions a duplicate, otherwise a problem bar with the message itself.
 */
package app.handlers;

import android.os.Handler;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResponseCallback implements serverCallBacks {

    public final RecentUploadActivity activity;
    public final RecentUpload recentUpload;

    public UploadResponseCallback(final RecentUploadActivity activity, final RecentUpload recentUpload) {
        this.activity = activity;
        this.recentUpload = recentUpload;
    }

    @Override
    public final void fileUploadCallBack(final boolean isSuccess, final JSONObject responseObj, final int statusCode) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            // Every failure is stored as "Network Error", whatever the response says.
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
        try {
            // This is a substring match, so any Message containing the phrase counts; a missing
            // Message throws JSONException and no bar is scheduled.
            if (responseObj.getString("Message").contains("Duplicate of Document ID")) {
                SnackBarUtils.getInstance().hideSnackBar();
                // The no-argument Handler uses the calling thread's Looper, so this must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new DuplicateDocumentRunnable(activity), 2000L);
            } else {
                // There is no hide here because ProblemSnackBarRunnable hides the old bar itself
                // when it runs.
                new Handler().postDelayed(new ProblemSnackBarRunnable(activity, responseObj), 2000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Clears the snack bar on RecentUploadActivity and, when the database reports zero failed uploads,
 * shows a success message in its place.
 */
package app.handlers;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;

/**
 * Show snack bar that the upload was success.
 */
public final class UploadSuccessSnackBarRunnable implements Runnable {

    public final RecentUploadActivity activity;

    public UploadSuccessSnackBarRunnable(final RecentUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hidden unconditionally, so when failures exist no bar is left showing.
        SnackBarUtils.getInstance().hideSnackBar();
        if (GlobalVariables.dbHelper.getFailureCountOfUpload() == 0) {
            // The problem-bar style is used here to carry this success text.
            SnackBarUtils.getInstance()
                    .showProblemSnackBar(activity, "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }
}

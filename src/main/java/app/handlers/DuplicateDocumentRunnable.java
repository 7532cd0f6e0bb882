package app.handlers;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.utils.SnackBarUtils;

/**
 * Shows a duplicate document to the user as a plain success.
 */
public final class DuplicateDocumentRunnable implements Runnable {

    public final RecentUploadActivity activity;

    public DuplicateDocumentRunnable(final RecentUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs against the given activity; a duplicate is reported with the same wording as a
        // successful upload.
        SnackBarUtils.getInstance().showProblemSnackBar(activity, "Document(s) uploaded successfully");
    }
}

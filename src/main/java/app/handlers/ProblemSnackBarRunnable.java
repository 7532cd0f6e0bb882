/*
 * Replaces the current snack bar on RecentUploadActivity with a problem snack bar that shows the
 * response's Message text.
 */
package app.handlers;

import com.nordedor.receiptbot.activities.RecentUploadActivity;
import com.nordedor.receiptbot.utils.SnackBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProblemSnackBarRunnable implements Runnable {

    public final RecentUploadActivity activity;
    public final JSONObject response;

    public ProblemSnackBarRunnable(final RecentUploadActivity activity, final JSONObject response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        // Hidden first, so if Message is missing no bar stays visible.
        SnackBarUtils.getInstance().hideSnackBar();
        try {
            // getString throws JSONException when Message is absent; the exception is only
            // printed.
            SnackBarUtils.getInstance().showProblemSnackBar(activity, response.getString("Message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

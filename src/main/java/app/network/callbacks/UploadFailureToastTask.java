/*
 * Shows a short toast saying some documents failed to upload and pointing to the recent upload
 * screen. The single stateless INSTANCE can be posted repeatedly, on a thread with a Looper as
 * Toast requires.
 */
package app.network.callbacks;

import android.widget.Toast;

import com.nordedor.receiptbot.activities.AppController;

public final class UploadFailureToastTask implements Runnable {
    public static final UploadFailureToastTask INSTANCE = new UploadFailureToastTask();

    @Override
    public final void run() {
        Toast.makeText(AppController.getInstance(), "Some documents failed to upload successfully." +
                " Please refer to the recent upload screen for more details", Toast.LENGTH_SHORT).show();
    }
}

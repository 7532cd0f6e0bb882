/*
 * A Runnable that shows a short toast, on the application context from AppController, saying the
 * document was queued because no data network was found.
 */
package app.network.callbacks;

import android.widget.Toast;

import com.nordedor.receiptbot.activities.AppController;

public final class NoNetworkToastTask implements Runnable {
    /**
     * The task holds no state, so one shared instance serves every post.
     */
    public static final NoNetworkToastTask INSTANCE = new NoNetworkToastTask();

    @Override
    public final void run() {
        Toast.makeText(AppController.getInstance(), "Data network not found, document queued for later upload. Please refer to the recent upload screen for more details", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Launches the Pix image picker from mainActivity when executed, letting the launch be deferred as
 * a Runnable.
 */
package app.handlers;

import com.fxn.pix.Pix;
import com.nordedor.receiptbot.activities.MainActivity;

/**
 * Launches the {@link Pix} image picker.
 */
public final class PickImageRunnableAlt implements Runnable {

    public final MainActivity mainActivity;

    public PickImageRunnableAlt(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        // The picker is started with 1888 as its request code.
        Pix.start(mainActivity, 1888);
    }
}

/*
 * Sends the user from the splash screen to the login screen when run, ending the splash activity.
 */
package app.handlers;

import android.content.Intent;

import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.SplashActivity;

/**
 * Redirects the user to {@link LoginActivity} and ends {@link SplashActivity}.
 */
public final class SplashLoginRedirect implements Runnable {

    public final SplashActivity splashActivity;

    public SplashLoginRedirect(final SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(splashActivity, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in its task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashActivity.finish();
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }
}

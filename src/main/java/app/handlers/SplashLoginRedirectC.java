/*
 * Runnable that opens the login screen and finishes the splash activity, taking the user from
 * splash to login.
 */
package app.handlers;

import android.content.Intent;

import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.SplashActivity;

/**
 * Redirects the user to {@link LoginActivity} and ends {@link SplashActivity}.
 */
public final class SplashLoginRedirectC implements Runnable {

    public final SplashActivity splashActivity;

    public SplashLoginRedirectC(final SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(splashActivity, LoginActivity.class);
        // CLEAR_TOP clears any activities above an existing LoginActivity in its task instead of
        // adding another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashActivity.finish();
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }
}

/*
 * Picks the startup path from the local user table. With a stored row, the user is read, appended
 * to the shared global user list and handed to loginStoredUser on the UI thread; with no rows, the
 * login screen opens and the splash activity is finished.
 */
package app.handlers;

import android.content.Intent;

import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

/**
 * Logs in the locally stored user on the device, or opens {@link LoginActivity}
 * when none is stored.
 */
public final class SplashUserCheck implements Runnable {

    public final SplashActivity splashActivity;

    public SplashUserCheck(final SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void run() {
        if (GlobalVariables.dbHelper.tbl_userinfo_total_rows() > 0) {
            final userInfo usrinfo = GlobalVariables.dbHelper.getUserInfo();
            // This appends, so each run adds another entry to the shared list.
            GlobalVariables.arrUserInfo.add(usrinfo);
            // Only the login call is posted to the UI thread; the database reads run on whichever
            // thread runs this.
            splashActivity.runOnUiThread(() -> splashActivity.loginStoredUser(usrinfo));
        } else {
            final Intent intent = new Intent(splashActivity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splashActivity.finish();
            splashActivity.startActivity(intent);
            splashActivity.finish();
        }
    }
}

/*
 * Robolectric tests of where the splash screen leads. With no stored user it opens login. With a
 * stored user it signs in again after a delay and opens the home screen. With an older stored
 * app_current_version it clears the user and opens login. When opened with menuFragment it opens
 * the home screen for the menu and drops the delayed sign-in once destroyed. The update test also
 * clears the globals to act as a new process.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    @Test
    public void withNoStoredUserTheAppStartsOnTheLoginScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent login = AppHarness.nextStarted(LoginActivity.class);

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // isShown requires the button and all its parents to be visible, so the login screen is in
        // its sign-in state.
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void aStoredUserIsLoggedInAgainAndTheHomeScreenShows() throws Exception {
        String email = AppHarness.signedInWithBusiness();
        // A stale key is stored first, so a different key afterwards proves the splash screen
        // signed in again instead of reusing the stored session.
        GlobalVariables.preferences.edit().putString("ApiKey", "stale").apply();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // an earlier background task still runs: the delayed sign-in returns at once and follows it
        CountDownLatch signingIn = new CountDownLatch(1);
        AtomicBoolean returned = new AtomicBoolean();
        // The executor stays held until 3 s of main-looper time have passed. The delayed sign-in
        // therefore fires while the task blocks, and must then queue behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> returned.set(LoginActivityTest.awaitQuietly(signingIn)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        signingIn.countDown();
        Intent home = AppHarness.nextStarted(MainActivity.class);
        assertTrue(returned.get());
        // the new login stored a fresh session key
        assertTrue(!"stale".equals(GlobalVariables.preferences.getString("ApiKey", "")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The title, the three pages and the drawer email all come from the business and email
        // stored by the sign-in in this test.
        assertEquals("Ann's Cafe", main.getSupportActionBar().getTitle().toString());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals(email, ((TextView) main.findViewById(R.id.txtEmail)).getText().toString());
    }

    @Test
    public void anOlderStoredVersionClearsTheStoredUserAndOpensTheLoginScreen() throws Exception {
        AppHarness.signedInWithBusiness();
        // 3.4 is stored as an older version. After the splash screen runs, the stored version must
        // read 3.5 and the user table must be empty.
        GlobalVariables.preferences.edit().putString("app_current_version", "3.4").apply();
        // the updated app starts in a new process
        GlobalVariables.dbHelper.close();
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;

        // With the globals null, the splash screen must build them again itself; the later reads
        // of dbHelper and preferences rely on this.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHarness.nextStarted(LoginActivity.class);
        assertEquals(0, GlobalVariables.dbHelper.tbl_userinfo_total_rows());
        assertEquals("3.5", GlobalVariables.preferences.getString("app_current_version", ""));
    }

    @Test
    public void openedForTheMenuItOpensTheHomeScreenOnceAndNothingAfterItHasGone() throws Exception {
        AppHarness.signedInWithBusiness();
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("menuFragment", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, menu).setup();
        // The home screen is started with go_to_menu set, and the splash screen finishes at once.
        assertTrue(AppHarness.nextStarted(MainActivity.class).getBooleanExtra("go_to_menu", false));
        assertTrue(splash.get().isFinishing());

        splash.destroy();
        // 5 s of main-looper time would cover the delayed sign-in. arrUserInfo staying empty and
        // no further started activity show it did not run after destroy.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the delayed sign-in of the stored user did not run
        assertTrue(GlobalVariables.arrUserInfo.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

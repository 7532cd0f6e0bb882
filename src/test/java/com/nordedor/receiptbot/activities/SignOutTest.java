/*
 * Robolectric test that signing out from the main screen's drawer starts the login screen,
 * finishes the main screen, stores loginStatus false and sends the log-off request for the stored
 * user.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    @Test
    public void signingOutFromTheDrawerEndsTheSessionRecordsTheLogOffAndShowsTheLoginScreen() throws Exception {
        // A copy-on-write list lets the wait below iterate the URLs while finished requests keep
        // adding to it, without a concurrent-modification failure.
        List<String> sent = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> sent.add(request.getUrl()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer item is triggered through its menu, the same way a tap on it would be.
        drawer.getMenu().performIdentifierAction(R.id.signout, 0);
        AppHarness.nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(GlobalVariables.preferences.getBoolean("loginStatus", true));
        int userId = GlobalVariables.dbHelper.getUserInfo().getUserId();
        // The URL must carry the stored user's id as the path segment after AddUserLogOffTime. The
        // wait allows the call to finish after the main screen has gone.
        AppHarness.waitFor("the log-off call", () -> sent.stream()
                .anyMatch(url -> url.contains("AccountService.svc/AddUserLogOffTime/" + userId + "/")));
    }
}

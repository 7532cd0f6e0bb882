package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void aStoredUserIsLoggedInAgainAndTheHomeScreenShows() throws Exception {
        String email = AppHarness.signedInWithBusiness();
        GlobalVariables.preferences.edit().putString("ApiKey", "stale").apply();

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = AppHarness.nextStarted(MainActivity.class);
        // the new login stored a fresh session key
        assertTrue(!"stale".equals(GlobalVariables.preferences.getString("ApiKey", "")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Ann's Cafe", main.getSupportActionBar().getTitle().toString());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals(email, ((TextView) main.findViewById(R.id.txtEmail)).getText().toString());
    }
}

/*
 * Tests the login screen by building LoginActivity, typing credentials, tapping login and checking
 * where that leads. A one-business user reaches MainActivity, a user without a business reaches
 * AddBusinessActivity, and a user of two organisations reaches ListBusinessActivity. Bad input or
 * a refused password stays on the screen with a toast. A finished-request listener on the app's
 * Volley queue records every URL, so the tests can count server calls by substring and prove that
 * invalid input sends nothing. Later tests run the silent sign-in on start and feed
 * LoginResponseListener a refused answer directly.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.network.callbacks.LoginResponseListener;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new instance per test, so this list starts empty in each test.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        AppHarness.reset();
        // Registered after the reset; a request is recorded only once it finishes, so a count
        // above zero means its answer has come back.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> sent.add(request.getUrl()));
    }

    /**
     * Returns right after the tap and does not wait for any answer.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_email)).setText(email);
        ((EditText) screen.findViewById(R.id.input_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** Opens the forgot-password dialog, types the address and presses Ok. */
    private void forgotPassword(LoginActivity screen, String email) {
        screen.findViewById(R.id.tvForgotPassword).performClick();
        // The latest dialog is the one this tap just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking the window's view tree rather than by id.
        find((ViewGroup) dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the caller reads the toast.
        AppHarness.idle();
    }

    /**
     * Depth-first search in child order that returns the first EditText found. A group's own
     * descendants are searched before its later siblings, and null is returned when there is none.
     */
    private static EditText find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (child instanceof EditText || found != null) {
                return found != null ? found : (EditText) child;
            }
        }
        return null;
    }

    /** Waits up to 5 s for the latch; true when it was counted down in time. */
    static boolean awaitQuietly(CountDownLatch latch) {
        try {
            // await gives false when 5 s pass without the count reaching zero.
            return latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt is treated like a timeout.
            return false;
        }
    }

    private long sentTo(String call) {
        // Counts finished requests whose URL contains the text; for example, "ForgotPassword/"
        // plus an address matches only calls for that address.
        return sent.stream().filter(url -> url.contains(call)).count();
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheHomeScreenWithTheAccountsBusinesses() throws Exception {
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");

        // an earlier background task still runs: the tap returns at once and the login follows it
        CountDownLatch tapped = new CountDownLatch(1);
        // Stays false unless the latch is counted down within 5 s.
        AtomicBoolean tapReturned = new AtomicBoolean();
        // Holds the serial executor so the login's background work queues behind this wait.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> tapReturned.set(awaitQuietly(tapped)));
        // Must return before the countdown below; a tap that blocked on the login would leave
        // tapReturned false after the timeout.
        LoginActivity screen = logIn(email, "Receipts1");
        tapped.countDown();
        // Home can only start after the held task is released, which shows the login really
        // followed it.
        Intent home = AppHarness.nextStarted(MainActivity.class);
        assertTrue(tapReturned.get());
        assertTrue(screen.isFinishing());
        userInfo stored = GlobalVariables.dbHelper.getUserInfo();
        assertEquals(email, stored.getEmailaddress());
        assertEquals("Ann's Cafe", stored.getCompanyName());
        assertTrue(GlobalVariables.preferences.getBoolean("loginStatus", false));

        // the home screen asks the server for the businesses of this user in this organisation
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // entityArr stays null until the business list answer arrives.
        AppHarness.waitFor("the business list", () -> main.entityArr != null);
        assertEquals(1, main.entityArr.size());
        assertEquals("Ann's Cafe", main.entityArr.get(0).getEntityName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndEmptyOrMalformedEmailsSendNothing() throws Exception {
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");

        logIn("", "Receipts1");
        assertEquals("Email or Password Cannot be Empty", ShadowToast.getTextOfLatestToast());
        logIn("not-an-address", "Receipts1");
        assertEquals("Please provide a valid email address. ", ShadowToast.getTextOfLatestToast());
        LoginActivity screen = logIn(email, "Wrong1234");
        // First waits for the Login call to finish, then idles so its listener can post the toast.
        AppHarness.waitFor("the refusal", () -> sentTo("AccountService.svc/Login") > 0);
        AppHarness.idle();
        assertEquals("Invalid email address or password", ShadowToast.getTextOfLatestToast());
        // Exactly one Login call, so the empty and malformed addresses never reached the server.
        assertEquals(1L, sentTo("AccountService.svc/Login"));
        // A refusal keeps the login screen open.
        assertFalse(screen.isFinishing());

        // the forgot-password dialog checks the address the same way before sending it
        forgotPassword(screen, "");
        assertEquals("Email Address Cannot be Empty", ShadowToast.getTextOfLatestToast());
        forgotPassword(screen, "ann at example");
        assertEquals("Please provide a valid email address. ", ShadowToast.getTextOfLatestToast());
        // Neither bad address sent a forgot-password request.
        assertEquals(0L, sentTo("ForgotPassword"));
    }

    @Test
    public void aUserWithoutABusinessIsSentToAddOne() throws Exception {
        String email = AppHarness.newEmail();
        // A null business name gives an account without a business.
        JSONObject user = AppHarness.account(email, "Receipts1", null);

        logIn(email, "Receipts1");
        Intent add = AppHarness.nextStarted(AddBusinessActivity.class);
        assertEquals(email, add.getStringExtra("email"));
        // The user id travels as a string extra.
        assertEquals(String.valueOf(user.getInt("UserId")), add.getStringExtra("UserId"));
        assertEquals(user.getString("ApiKey"), GlobalVariables.preferences.getString("ApiKey", ""));
        assertEquals(user.getInt("UserId"), GlobalVariables.dbHelper.getUserInfo().getUserId());
    }

    @Test
    public void aUserOfSeveralOrganisationsIsSentToChooseOne() throws Exception {
        String email = AppHarness.newEmail();
        ListBusinessActivityTest.accountWithTwoOrganisations(email, "Receipts1");

        logIn(email, "Receipts1");
        Intent choose = AppHarness.nextStarted(ListBusinessActivity.class);
        assertEquals(email, choose.getStringExtra("email"));
        assertEquals("Receipts1", choose.getStringExtra("pass"));
        // From login the chooser is not backable; MainActivityTest shows that the drawer path
        // passes true.
        assertFalse(choose.getBooleanExtra("backable", true));
    }

    @Test
    public void forgotPasswordSendsTheAddressAndShowsTheServersMessage() throws Exception {
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", null);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        forgotPassword(screen, email);
        // The address is part of the request path.
        AppHarness.waitFor("the answer", () -> sentTo("ForgotPassword/" + email) > 0);
        AppHarness.idle();
        assertEquals("An e-mail with instructions to reset your password has been sent to " + email,
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGoogleSilentSignInFinishesNotSignedInAndTheLoginScreenStays() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the silent sign-in's callback run.
        AppHarness.idle();

        assertFalse(screen.isFinishing());
        // Drains every started intent; none may name a component, so no screen of the app was
        // opened.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null;
                next = shadowOf(screen).getNextStartedActivity()) {
            assertTrue(next.toString(), next.getComponent() == null);
        }
        // No login method was stored.
        assertEquals("", GlobalVariables.preferences.getString("loginMethod", ""));
    }

    @Test
    public void aRefusedLoginAnswerKeepsTheStoredUser() throws Exception {
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");
        // Stores the user first, so the check below shows the refusal left that row untouched.
        AppHarness.signedIn(email, "Receipts1");
        // A real refused answer from the server, handed to the listener without going through the
        // queue.
        JSONArray refused = new JSONArray(AppHarness.post("AccountService.svc/Login",
                new JSONObject().put("Email", email).put("Password", "Wrong1234")));
        String[] message = new String[1];
        // Only the callback that takes a message records anything.
        new LoginResponseListener(email, "Wrong1234", new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray json, int code) {
            }

            @Override
            public void responseCallback(boolean status, JSONArray json, int code, String msg) {
                message[0] = msg;
            }
        }).onResponse(refused);
        assertEquals("Invalid email address or password", message[0]);
        assertEquals(email, GlobalVariables.dbHelper.getUserInfo().getEmailaddress());
    }
}

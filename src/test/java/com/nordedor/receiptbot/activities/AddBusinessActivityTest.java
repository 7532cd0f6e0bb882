/*
 * Robolectric tests of the business setup screen that a login without a business leads to. They
 * cover how its drop-down lists load from the server, and how finishing creates the business and
 * opens MainActivity. They also cover how missing fields, a taken short name and a bad session are
 * reported, and which status code each Volley error listener reports per error. open registers an
 * account, logs in through LoginActivity and waits for the lists. fill types both names, picks
 * entry 1 in every list and taps finish.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.DropDown;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.callbacks.ArrayErrorWithDefaultListener;
import app.network.callbacks.ConditionalJsonArrayErrorListener;
import app.network.callbacks.FilteredArrayErrorListener;
import app.network.callbacks.FilteredArrayErrorRetryListener;
import app.network.callbacks.JsonArrayErrorListener;
import app.network.callbacks.ProfileUpdateResponseListener;

@RunWith(RobolectricTestRunner.class)
public class AddBusinessActivityTest {

    /**
     * The order matters. sp_country comes before sp_cities, so when fill reaches cities its
     * contents have already been loaded for the chosen country.
     */
    private static final int[] LISTS = {R.id.sp_industry, R.id.sp_businesstype, R.id.sp_country, R.id.sp_cities,
            R.id.sp_basecurrency};

    @Before
    public void setUp() {
        // Each test starts from cleared global state. Accounts are kept apart by newEmail rather
        // than by clearing the server.
        AppHarness.reset();
    }

    /** Logs a user without a business in through the login screen and opens the screen it leads to. */
    private static AddBusinessActivity open(String email) throws Exception {
        // Passing null as the business leaves the account without one, so a successful login
        // starts AddBusinessActivity rather than the home screen.
        AppHarness.account(email, "Receipts1", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText("Receipts1");
        login.findViewById(R.id.btn_login).performClick();
        Intent add = AppHarness.nextStarted(AddBusinessActivity.class);
        AddBusinessActivity screen = Robolectric.buildActivity(AddBusinessActivity.class, add).setup().get();
        for (int list : LISTS) {
            Spinner spinner = screen.findViewById(list);
            if (list == R.id.sp_cities) {
                // the cities come once a country is chosen
                continue;
            }
            // A list counts as loaded once it holds more than one item, since the tests choose
            // from position 1 onward.
            AppHarness.waitFor("list " + screen.getResources().getResourceEntryName(list),
                    () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        }
        return screen;
    }

    /**
     * Selects a position and returns the value of the DropDown shown there. For example, position
     * 2 of the country list gives "Ireland" below.
     */
    private static String pick(AddBusinessActivity screen, int list, int position) {
        Spinner spinner = screen.findViewById(list);
        spinner.setSelection(position);
        return ((DropDown) spinner.getSelectedItem()).getValue();
    }

    private static void fill(AddBusinessActivity screen, String name, String shortName) {
        ((EditText) screen.findViewById(R.id.input_BusinessName)).setText(name);
        ((EditText) screen.findViewById(R.id.input_BusinessShortName)).setText(shortName);
        for (int list : LISTS) {
            Spinner spinner = screen.findViewById(list);
            // the cities come once a country is chosen
            AppHarness.waitFor("list " + list, () -> spinner.getCount() > 1);
            pick(screen, list, 1);
        }
        // Finish validates the fields and, if they pass, sends the business to the server. The
        // outcome arrives later through Volley.
        screen.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void theListsFillFromTheServerAndFinishCreatesTheBusinessAndOpensHome() throws Exception {
        String email = AppHarness.newEmail();
        AddBusinessActivity screen = open(email);
        // The short name comes from the e-mail's hash, so each test's business gets its own name
        // on the shared server.
        String shortName = "cafe" + Math.abs(email.hashCode());
        ((EditText) screen.findViewById(R.id.input_BusinessShortName)).setText(shortName);
        // The document inbox address follows the short name as it is typed, before anything is
        // sent.
        assertEquals(shortName + "@app.docscan.example",
                ((EditText) screen.findViewById(R.id.input_documentInbox)).getText().toString());

        fill(screen, "Ann's Cafe", shortName);
        AppHarness.nextStarted(MainActivity.class);
        assertEquals("Ann's Cafe", GlobalVariables.dbHelper.getUserInfo().getCompanyName());
        assertEquals(email, GlobalVariables.dbHelper.getUserInfo().getEmailaddress());
        // loginStatus set to true is what lets later starts skip the login screen.
        assertTrue(GlobalVariables.preferences.getBoolean("loginStatus", false));
        // the server now holds the business: the next login goes straight in
        AppHarness.signedIn(email, "Receipts1");
        assertEquals("Ann's Cafe", GlobalVariables.dbHelper.getUserInfo().getCompanyName());
    }

    @Test
    public void choosingAnotherCountryListsItsCities() throws Exception {
        AddBusinessActivity screen = open(AppHarness.newEmail());
        Spinner cities = screen.findViewById(R.id.sp_cities);
        // Choosing position 2 selects Ireland, which replaces the cities with that country's own
        // list.
        assertEquals("Ireland", pick(screen, R.id.sp_country, 2));
        // Three items with Dublin at position 1 shows the list was rebuilt for Ireland and is not
        // the previous country's list.
        AppHarness.waitFor("Ireland's cities", () -> cities.getCount() == 3
                && "Dublin".equals(((DropDown) cities.getItemAtPosition(1)).getValue()));
    }

    @Test
    public void openedWithoutTheStoredSettingsItGoesBackThroughTheSplashScreen() {
        // the system brings the screen back in a new process
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;
        // The extras are the ones a login hands to this screen. With the globals cleared, they
        // alone cannot restore its state.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddBusinessActivity.class)
                .putExtra("email", AppHarness.newEmail()).putExtra("pass", "Receipts1").putExtra("type", "system")
                .putExtra("orgid", "0").putExtra("UserId", "1").putExtra("back", true);
        AddBusinessActivity screen = Robolectric.buildActivity(AddBusinessActivity.class, add).setup().get();
        // Without stored settings, the screen starts SplashActivity and finishes itself instead of
        // showing.
        AppHarness.nextStarted(SplashActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingFieldsATakenShortNameAndAnExpiredSessionAreEachReported() throws Exception {
        // A second account registers the short name first, so the later use of it must be refused
        // by the server.
        JSONObject other = AppHarness.account(AppHarness.newEmail(), "Receipts1", null);
        String taken = "taken" + other.getInt("UserId");
        ListBusinessActivityTest.addBusiness(other, "Other Ltd", taken);
        AddBusinessActivity screen = open(AppHarness.newEmail());

        // With nothing filled in, finish only shows the toast. Each of the six required labels
        // must become visible.
        screen.findViewById(R.id.btn_finish).performClick();
        assertEquals("Please fill all the mandatory fields", ShadowToast.getTextOfLatestToast());
        for (int label : new int[]{R.id.option_businessname, R.id.option_businessshortname, R.id.select_option,
                R.id.select_option2, R.id.select_option3, R.id.select_option4}) {
            assertEquals(View.VISIBLE, screen.findViewById(label).getVisibility());
        }

        // The toast names the taken short name. Its label is hidden again because the field is no
        // longer empty.
        fill(screen, "Ann's Cafe", taken);
        AppHarness.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().contains(taken));
        assertEquals("The business short name " + taken + " is already in use", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.option_businessshortname).getVisibility());

        // The API key is replaced in the stored preferences. A fresh short name ensures the bad
        // session is the only failure left.
        GlobalVariables.preferences.edit().putString("ApiKey", "expired").apply();
        fill(screen, "Ann's Cafe", taken + "b");
        // the progress dialog is an AlertDialog too: wait for the one with the message
        String expired = screen.getString(R.string.unauthenticated_user);
        AppHarness.waitFor("the unauthenticated alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expired.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert must lead back to the login screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.nextStarted(LoginActivity.class);
    }

    @Test
    public void theListAndProfileListenersReportEveryFailure() {
        List<Integer> codes = new ArrayList<>();
        JSONArrayCallback record = new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray json, int code) {
                // A success callback is logged as 200, and a failure as the code it carries, so
                // one list records both kinds.
                codes.add(status ? 200 : code);
            }

            @Override
            public void responseCallback(boolean status, JSONArray json, int code, String uri) {
            }
        };
        // The same three errors go to every listener in turn: a 404 client error, a 403 auth
        // failure, and a connection failure.
        for (Response.ErrorListener listener : new Response.ErrorListener[]{new ArrayErrorWithDefaultListener(record),
                new JsonArrayErrorListener(record), new ConditionalJsonArrayErrorListener(record),
                new FilteredArrayErrorListener(record), new FilteredArrayErrorRetryListener(record)}) {
            listener.onErrorResponse(new ClientError(new NetworkResponse(404, new byte[0], false, 0, Collections.emptyList())));
            listener.onErrorResponse(new AuthFailureError(new NetworkResponse(403, new byte[0], false, 0, Collections.emptyList())));
            listener.onErrorResponse(new NoConnectionError());
        }
        // The profile listener, given an empty JSON object as its answer, must report a failure
        // with code 400.
        new ProfileUpdateResponseListener((status, response, code) -> codes.add(status ? 200 : code)).onResponse(new JSONObject());
        // Each of the five listeners must log 500 for the 404, 403 for the 403 and 500 for no
        // connection, in that order, followed by the profile listener's 400.
        assertEquals("[500, 403, 500, 500, 403, 500, 500, 403, 500, 500, 403, 500, 500, 403, 500, 400]", codes.toString());
    }
}

/*
 * Exercises the inbox tab, a list that merges invoices from the server with pictures still in the
 * local upload queue, together with its status filter, supplier search, empty and offline states,
 * wait dialog and the listeners behind its requests. Tests fill the server with AppHarness.upload
 * and HomeTabs.approve and the queue with AppHarness.queue, open MainActivity on tab 2 and wait
 * for the adapter to reach an expected row count. They read rows only through row, which scrolls a
 * position into view first, because RecyclerView binds holders only for rows that are laid out.
 */
package com.nordedor.receiptbot.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.DetailsActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.callbacks.FileUploadSuccessListener;
import app.network.callbacks.ForbiddenOrServerArrayErrorListener;

@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    /** A picture the upload queue could not send (its session key is an old one), stored as MainActivity stores it. */
    private static void failedUpload() {
        // The row keeps status "Failed", message "Network Error" and api status "true", and the
        // inbox shows the status in the vendor column, as a later test reads "Failed" there.
        AppHarness.queue("1700000000000.jpg", "Failed", "Network Error", "true", "old");
    }

    private static RecyclerView inbox(MainActivity main, int rows) {
        HomeTabs.tab(main, 2);
        RecyclerView list = main.findViewById(R.id.list);
        // The adapter stays null until a load ends, so it is checked before the count. Waiting for
        // the exact count keeps the test from reading a list that is still partly filled.
        AppHarness.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The row as shown, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only takes effect on the next layout pass, so the holder is polled for.
        // Until then findViewHolderForAdapterPosition returns null for a row off screen.
        list.scrollToPosition(position);
        AppHarness.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theInboxListsTheNewInvoicesWithTheLocalUploadsAndARowOpensItsDetails() throws Exception {
        int older = AppHarness.upload("first receipt");
        int newer = AppHarness.upload("second receipt");
        failedUpload();

        // Two server invoices and one local upload make three rows: the server rows come newest
        // first and the local upload follows them.
        RecyclerView list = inbox(HomeTabs.home(), 3);
        assertEquals("DOC" + newer, text(list, 0, R.id.txtDocumentId));
        assertEquals("DOC" + older, text(list, 1, R.id.txtDocumentId));
        assertEquals("New", text(list, 0, R.id.txtStatus));
        assertEquals("1700000000000.jpg", text(list, 2, R.id.txtDocumentId));
        assertEquals("12-12-2026", text(list, 2, R.id.txtDate));

        // Clicking a server row starts DetailsActivity with that invoice's id in the "invoiceId"
        // extra.
        row(list, 1).performClick();
        Intent details = AppHarness.nextStarted(DetailsActivity.class);
        assertEquals(older, details.getIntExtra("invoiceId", 0));
    }

    @Test
    public void theStatusFilterReloadsAndTheSearchBoxNarrowsBySupplier() throws Exception {
        // Two invoices are approved, with suppliers 1 and 3, and one is left unread. The default
        // filter lists only the one still New, so the list starts with a single row.
        HomeTabs.approve(AppHarness.upload("stationery"), "1234.5", 1);
        HomeTabs.approve(AppHarness.upload("coffee"), "80", 3);
        AppHarness.upload("not yet read");
        MainActivity main = HomeTabs.home();
        RecyclerView list = inbox(main, 1);

        ((Spinner) main.findViewById(R.id.spinnerFilter)).setSelection(3);
        // Selecting position 3 reloads the list with the approved invoices, and the one approved
        // later comes first.
        AppHarness.waitFor("the approved invoices", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("City Cafe", text(list, 0, R.id.txtVendor));
        assertEquals("80.00 GBP", text(list, 0, R.id.txtAmount));
        assertEquals("Acme Stationery Ltd", text(list, 1, R.id.txtVendor));
        // Amounts get grouping separators, two decimals and the currency code: the gross "1234.5"
        // shows as "1,234.50 GBP".
        assertEquals("1,234.50 GBP", text(list, 1, R.id.txtAmount));
        assertEquals("Approved", text(list, 1, R.id.txtStatus));

        ((EditText) main.findViewById(R.id.et_search)).setText("acme");
        // The search narrows by supplier name regardless of case, so "acme" keeps only supplier
        // 1's row.
        AppHarness.waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Acme Stationery Ltd", text(list, 0, R.id.txtVendor));
    }

    @Test
    public void anEmptyAnswerShowsNoDataAndOfflineTheLocalUploadsStillShow() throws Exception {
        MainActivity main = HomeTabs.home();
        HomeTabs.tab(main, 2);
        View noData = main.findViewById(R.id.no_data_found);
        // With no invoices on the server the no-data view shows and no adapter is set at all.
        AppHarness.waitFor("no data", () -> noData.getVisibility() == View.VISIBLE);
        RecyclerView list = main.findViewById(R.id.list);
        assertNull(list.getAdapter());

        // Queues the upload and drops the network after the first load, so the pull-down reload is
        // the one that runs offline and can show only local rows.
        failedUpload();
        HomeTabs.offline();
        AppHarness.pullDown(main.findViewById(R.id.swipe_container_inbox));
        AppHarness.waitFor("the local upload", () -> list.getAdapter() != null);
        // The no-data view is hidden again once a row exists.
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("1700000000000.jpg", text(list, 0, R.id.txtDocumentId));
    }

    @Test
    public void aRowThatTheSearchHandsToAQueuedUploadNoLongerOffersTheRetry() throws Exception {
        failedUpload();
        // A second row, queued and not failed. Before the search, position 0 is the failed upload;
        // after the search, the same position holds the queued one.
        AppHarness.queue("1700000000001.jpg", "Queue", "Queue", "false", "old");
        MainActivity main = HomeTabs.home();
        RecyclerView list = inbox(main, 2);
        assertEquals("Failed", text(list, 0, R.id.txtVendor));

        ((EditText) main.findViewById(R.id.et_search)).setText("queue");
        AppHarness.waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.item_click).performClick();
        // An unchanged latest dialog means the click on the queued row opened nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aServerErrorOnTheListAndAFailureReportAnswerWithoutMessageAreReportedAsFailures() throws Exception {
        List<String> results = new ArrayList<>();
        new ForbiddenOrServerArrayErrorListener(new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray json, int code) {
                // Only this three-argument callback records results; the overload that also takes
                // a uri does nothing.
                results.add(status + " " + code);
            }

            @Override
            public void responseCallback(boolean status, JSONArray json, int code, String uri) {
            }
        }).onErrorResponse(new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList())));
        // An answer with status false and no message is reported as a failure with code 400.
        new FileUploadSuccessListener((status, body, code) -> results.add(status + " " + code))
                .onResponse(new JSONObject().put("status", false));
        assertEquals("[false 500, false 400]", results.toString());
    }

    @Test
    public void twoLoadsAtOnceLeaveNoWaitDialogBehind() throws Exception {
        MainActivity main = HomeTabs.home();
        HomeTabs.tab(main, 2);
        AppHarness.waitFor("no data", () -> main.findViewById(R.id.no_data_found).getVisibility() == View.VISIBLE);
        InboxFragment inbox = (InboxFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InboxFragment).findFirst().get();

        // First keeps the dialog from the first call, because the second call may replace
        // progress. The wait passes only when neither dialog is still showing.
        inbox.loadExpanse(true);
        ProgressDialog first = inbox.progress;
        inbox.loadExpanse(true);
        AppHarness.waitFor("both dialogs to close", () -> !first.isShowing() && !inbox.progress.isShowing());
    }

    @Test
    public void leavingTheScreenWhileQueuedUploadsAreRetriedIsQuiet() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        HomeTabs.tab(home.get(), 2);
        AppHarness.waitFor("no data", () -> home.get().findViewById(R.id.no_data_found).getVisibility() == View.VISIBLE);
        for (String name : new String[]{"1700000000001.jpg", "1700000000002.jpg"}) {
            // Queued with the current session key, so the retries can go through.
            AppHarness.queue(name, "Failed", "Network Error", "true", GlobalVariables.preferences.getString("ApiKey", ""));
        }

        // the pull retries both, reloads 4 s later and sums up 5 s later
        AppHarness.pullDown(home.get().findViewById(R.id.swipe_container_inbox));
        // Destroys the activity right after the pull, so the retries and the delayed steps run
        // with no screen left. The test passes if none of that throws.
        home.pause().stop().destroy();
        // Counts rows whose status is not uploaded, so zero means both retries have ended.
        AppHarness.waitFor("the retries", () -> GlobalVariables.dbHelper.getall_status_without_uploaded() == 0);
        // Six seconds of main-looper time covers both delayed steps, so whatever they post runs
        // inside the test.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }
}

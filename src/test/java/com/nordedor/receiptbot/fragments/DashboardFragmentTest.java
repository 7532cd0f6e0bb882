/*
 * Robolectric tests of the home dashboard. They cover the pie chart of the server's document
 * counts and its centre text when a slice is tapped. They also cover the empty picture,
 * pull-to-refresh and the session dialog each home tab shows when ApiKey is refused. Two more
 * cover the counts error listener and leaving the home screen while failed uploads are retried.
 * Uploads and approvals go through AppHarness and HomeTabs, and chartOf waits for chart data
 * before any test reads it.
 */
package com.nordedor.receiptbot.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;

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

import app.network.callbacks.DashboardErrorListener;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    /**
     * Sends one touch event at a point in the view's own coordinates, with the down time and event
     * time both set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static PieChart chartOf(MainActivity main) {
        // The chart's data loads after the screen opens, so it is waited for instead of read at
        // once.
        PieChart chart = main.findViewById(R.id.chart1);
        AppHarness.waitFor("the pie chart", () -> chart.getData() != null);
        return chart;
    }

    @Test
    public void thePieChartShowsTheServersStatusCountsAndATappedSliceItsTotal() throws Exception {
        AppHarness.upload("first receipt");
        AppHarness.upload("second receipt");
        // Two uploads stay pending and one is approved with 12.50, giving counts of 2, 0 and 1 for
        // the first three labels.
        HomeTabs.approve(AppHarness.upload("third receipt"), "12.50", 1);

        PieChart chart = chartOf(HomeTabs.home());
        List<? extends Entry> slices = chart.getData().getDataSet().getYVals();
        assertEquals(2f, slices.get(0).getVal(), 0f);
        assertEquals(0f, slices.get(1).getVal(), 0f);
        assertEquals(1f, slices.get(2).getVal(), 0f);
        assertEquals("[Processing, Processed, Approved, Exported]", chart.getData().getXVals().toString());
        // The centre starts on the Approved slice with its count of 1, while the stored pending
        // total is the string "2".
        assertEquals("1\nApproved", chart.getCenterText().toString());
        assertEquals("2", GlobalVariables.dbHelper.getInvoiceStatus().getPendingTotal());

        // the slices start at 3 o'clock: straight below the centre lies the pending slice (2 of 3)
        float half = Math.min(chart.getWidth(), chart.getHeight()) / 2f;
        // The pending slice covers 240 of 360 degrees (2 of 3) from 3 o'clock, so the point 90
        // degrees round, 0.85 of the radius below the centre, falls inside it.
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2f, chart.getHeight() / 2f + half * 0.85f);
        assertEquals("2\nProcessing", chart.getCenterText().toString());
    }

    @Test
    public void withNoDocumentsTheEmptyPictureShowsAndPullingDownReloads() throws Exception {
        MainActivity main = HomeTabs.home();
        View picture = main.findViewById(R.id.no_doc);
        // With no documents, the picture and its text show and the chart is hidden.
        AppHarness.waitFor("the empty picture", () -> picture.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_doc_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.chart1).getVisibility());

        AppHarness.upload("a receipt");
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_container);
        // The new upload shows only after the pull reloads. The spinner must stop and the chart
        // must replace the picture.
        AppHarness.pullDown(pull);
        PieChart chart = chartOf(main);
        assertFalse(pull.isRefreshing());
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals("1\nProcessing", chart.getCenterText().toString());
    }

    /** Waits for a session dialog other than the one before, and presses its OK. */
    private static AlertDialog pressOk(Dialog before) {
        // Requiring a dialog other than before makes each call wait for a new dialog instead of
        // the one already pressed; passing null accepts the first.
        AppHarness.waitFor("the session dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aRejectedSessionKeyOnAnyTabShowsTheSessionDialogThatLeadsToSignIn() throws Exception {
        GlobalVariables.preferences.edit().putString("ApiKey", "stale").apply();
        MainActivity main = HomeTabs.home();

        // the dashboard's starts over from the splash screen, the other tabs' from the login screen
        AlertDialog dashboard = pressOk(null);
        AppHarness.nextStarted(SplashActivity.class);
        assertTrue(main.isFinishing());
        HomeTabs.tab(main, 1);
        // Each later tab shows its own new dialog, so the previous dialog is passed in to be
        // skipped.
        AlertDialog summary = pressOk(dashboard);
        AppHarness.nextStarted(LoginActivity.class);
        HomeTabs.tab(main, 2);
        pressOk(summary);
        AppHarness.nextStarted(LoginActivity.class);
    }

    @Test
    public void theCountsErrorListenerReportsAServerError() {
        List<String> results = new ArrayList<>();
        // A 500 server error must reach the callback as status false with code 500.
        new DashboardErrorListener((status, data, info, code) -> results.add(status + " " + code))
                .onErrorResponse(new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList())));
        assertEquals("[false 500]", results.toString());
    }

    @Test
    public void leavingTheScreenWhileFailedUploadsAreRetriedIsQuiet() throws Exception {
        AppHarness.upload("a receipt");
        String key = GlobalVariables.preferences.getString("ApiKey", "");
        // one upload retried alone (its message comes 2 s later), then two together (a summary 5 s later)
        for (int rows = 1; rows <= 2; rows++) {
            for (int i = 0; i < rows; i++) {
                AppHarness.queue("retry" + rows + i + ".jpg", "Failed", "Network Error", "true", key);
            }
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // Opening the home screen retries the failed rows, and the test waits until no stored
            // row is left not uploaded.
            AppHarness.waitFor("the retries", () -> GlobalVariables.dbHelper.getall_status_without_uploaded() == 0);
            // The screen is destroyed before the 2 s message or 5 s summary is due. Then 6 s of
            // main-looper time pass both delays, and the test passes if no exception is thrown.
            home.pause().stop().destroy();
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        }
    }
}

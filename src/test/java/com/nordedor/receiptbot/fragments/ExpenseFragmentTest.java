/*
 * Checks the expense summary tab, whose line chart plots six monthly totals loaded from the server
 * when online and from the saved expense record when offline, and the listeners that store the
 * chart answer and report server errors. Each test starts signed in with a business, puts data on
 * the server through HomeTabs.approve or into the database, opens MainActivity, selects tab 1 and
 * waits until the chart has data before reading its x labels and y values.
 */
package com.nordedor.receiptbot.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.expenseInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.network.callbacks.ExpenseChartListener;
import app.network.callbacks.TotalExpensesErrorListener;

@RunWith(RobolectricTestRunner.class)
public class ExpenseFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with a signed-in user and a business, and
        // approve can read that user's id and the saved ApiKey.
        AppHarness.signedInWithBusiness();
    }

    private static LineChart summary(MainActivity main) {
        // Tab 1 is the summary page. The chart is filled asynchronously, so waitFor polls until
        // getData is non-null, and values would throw if it read the chart earlier.
        HomeTabs.tab(main, 1);
        LineChart chart = main.findViewById(R.id.chart2);
        AppHarness.waitFor("the line chart", () -> chart.getData() != null);
        return chart;
    }

    private static List<Float> values(LineChart chart) {
        List<Float> values = new ArrayList<>();
        // Reads only the first data set, in chart order, so the returned list runs from the
        // leftmost point to the rightmost.
        for (Entry e : chart.getData().getDataSetByIndex(0).getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    @Test
    public void theSummaryChartsTheSixMonthsTheServerGives() throws Exception {
        HomeTabs.approve(AppHarness.upload("a receipt"), "250", 1);

        LineChart chart = summary(HomeTabs.home());
        List<String> months = new ArrayList<>();
        // Builds the expected labels oldest first, as three-letter US English abbreviations. With
        // back 5 it takes the month five before the current one and with back 0 the current month,
        // so the list always holds six entries and ends with the current month.
        for (int back = 5; back >= 0; back--) {
            months.add(YearMonth.now().minusMonths(back).format(DateTimeFormatter.ofPattern("MMM", Locale.US)));
        }
        assertEquals(months, chart.getData().getXVals());
        // Only the approved 250 falls in the current month, so the five earlier points are zero
        // and the last is 250.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 250.0]", values(chart).toString());
        // The online load also saves the answer, and amount1 holds the newest month as a
        // two-decimal string.
        assertEquals("250.00", GlobalVariables.dbHelper.getExpenses().getAmount1());
    }

    @Test
    public void offlineTheSummaryIsDrawnFromTheDatabase() throws Exception {
        // The record lists month1 as the newest and month6 as the oldest, and the chart assertions
        // below expect that order reversed.
        expenseInfo stored = new expenseInfo();
        stored.setMonth1("Jun");
        stored.setMonth2("May");
        stored.setMonth3("Apr");
        stored.setMonth4("Mar");
        stored.setMonth5("Feb");
        stored.setMonth6("Jan");
        stored.setAmount1("60");
        stored.setAmount2("50");
        stored.setAmount3("40");
        stored.setAmount4("30");
        stored.setAmount5("20");
        stored.setAmount6("10");
        GlobalVariables.dbHelper.insertExpenses(stored);
        // Goes offline after the record is saved and before the screen opens, so the first chart
        // load already runs without a network.
        HomeTabs.offline();

        LineChart chart = summary(HomeTabs.home());
        assertEquals("[Jan, Feb, Mar, Apr, May, Jun]", chart.getData().getXVals().toString());
        assertEquals("[10.0, 20.0, 30.0, 40.0, 50.0, 60.0]", values(chart).toString());
    }

    @Test
    public void aChartOfSixMonthsIsStoredWhole() throws Exception {
        String[] months = {"Jun", "May", "Apr", "Mar", "Feb", "Jan"};
        JSONArray six = new JSONArray();
        for (int k = 0; k < 6; k++) {
            // Builds the answer newest first, each total a string: k 0 gives the first label with
            // 60 and k 5 the last with 10.
            six.put(new JSONObject().put("MonthYear", months[k] + "-2026").put("MonthTotal", String.valueOf(60 - 10 * k)));
        }
        // A one-element array lets the lambda record the status, since a lambda may only capture
        // effectively final locals.
        boolean[] told = new boolean[1];
        new ExpenseChartListener((status, response, error) -> told[0] = status).onResponse(new JSONObject().put("LineChart", six));
        assertTrue(told[0]);
        expenseInfo stored = GlobalVariables.dbHelper.getExpenses();
        // Stored whole: month1 keeps the first entry and month6 the last, and the totals stay
        // exactly as they were sent.
        assertEquals("Jun 60 Jan 10", stored.getMonth1() + " " + stored.getAmount1() + " " + stored.getMonth6() + " " + stored.getAmount6());
    }

    @Test
    public void theChartsErrorListenerReportsAServerError() {
        List<String> results = new ArrayList<>();
        // The error callback gets status false and the HTTP status code of the failed response as
        // its third argument, here 500.
        new TotalExpensesErrorListener((status, response, error) -> results.add(status + " " + error))
                .onErrorResponse(new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList())));
        assertEquals("[false 500]", results.toString());
    }

    @Test
    public void theHomeScreenCanOpenOnTheSummaryPage() throws Exception {
        HomeTabs.approve(AppHarness.upload("a receipt"), "250", 1);
        // Sets the static view pager to page 1 after create and before start, so the activity
        // comes up already on the summary page without a tab being selected.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity.mViewPager.setCurrentItem(1);
        MainActivity main = home.start().postCreate(null).resume().visible().get();
        AppHarness.idle();

        // The pull-down forces a reload, and the chart is then polled until it has data.
        AppHarness.pullDown(main.findViewById(R.id.swipe_container_expense));
        LineChart chart = main.findViewById(R.id.chart2);
        AppHarness.waitFor("the line chart", () -> chart.getData() != null);
        // Index 5 is the current month, where the approved 250 falls.
        assertEquals(250f, values(chart).get(5), 0f);
    }
}

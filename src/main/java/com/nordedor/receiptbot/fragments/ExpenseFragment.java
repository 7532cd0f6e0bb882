/*
 * Shows expense totals for six months as a line chart. A load starts when the pager marks the page
 * visible or the user swipes to refresh. loadData checks for a network, requests totals through
 * APIs.getTotalExpenses and, on success, redraws via setData from the local database; offline, it
 * redraws from the same stored data. A status code equal to GlobalVariables.forbiddenUser opens a
 * dialog that leads to login. The connectivity service needs an activity, so a listener can wait
 * until onAttach supplies it. Missing preferences send the user to the splash or login screen.
 */
package com.nordedor.receiptbot.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.charts.Chart;

import com.github.mikephil.charting.charts.LineChart;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.expenseInfo;
import com.nordedor.receiptbot.utils.userInfo;


import java.util.ArrayList;

public class ExpenseFragment extends Fragment{
    private LineChart lineChart;

    /**
     * Created only for loads with showProgress set; dismissed in the request callback or in the
     * catch block.
     */
    private ProgressDialog progress =null;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Listener waiting to be notified when the activity is
     * available and ready for use.
     */
    public IActivityEnabledListener aeListener;

    /**
     * Callback that receives the activity once the fragment is attached to it.
     */
    public interface IActivityEnabledListener {
        void onActivityEnabled(FragmentActivity activity);
    }

    /**
     * Swipe layout to refresh
     */
    private SwipeRefreshLayout swipeLayout;

    /**
     * Flag that determines if Refresh button is pressed.
     */
    private boolean isRefreshButtonPressed = false;

    public ExpenseFragment() {
        // Required empty public constructor
    }
    public static ExpenseFragment newInstance(String param1, String param2) {
        ExpenseFragment fragment = new ExpenseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showProgress is true for visibility-driven loads and false for swipe refresh, where the
     * swipe layout shows its own spinner.
     */
    private void loadData(final boolean showProgress){
        if(GlobalVariables.preferences==null) {
            Intent i = new Intent(getActivity(),SplashActivity.class);
            getActivity().finish();
            startActivity(i);
        }

        if (isWifiConnected()) {
            isRefreshButtonPressed =false;
            try {
                if (getActivity() == null) {
                    Intent i = new Intent(getActivity(),SplashActivity.class);
                    getActivity().finish();
                    startActivity(i);
                }else{
                    if(showProgress) {
                        progress = ProgressDialog.show(getActivity(), "", "Please wait", true);
                        progress.show();
                    }
                    // Success redraws from the database rather than from result. Among failures,
                    // only the forbidden code and "500" get a response; other codes do nothing
                    // beyond closing the dialog, which happens in every case.
                    APIs.getTotalExpenses(GlobalVariables.dbHelper.getUserInfo(), (isSuccessful, result, statusCode) -> {
                        if(isSuccessful){
                            setData();
                        }
                        else {
                            // forbiddenUser is converted with String.valueOf, so it can match the
                            // string status code.
                            if(String.valueOf(GlobalVariables.forbiddenUser).equals(statusCode)){
                                alertDialogProcessingState();
                            }else if("500".equals(statusCode)){
                                Toast.makeText(getActivity(), "Some error occured while processing your request", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (progress != null) {
                            progress.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }else{
            // Offline, the chart shows whatever totals the database last stored.
            isRefreshButtonPressed = false;
            setData();
        }
    }
    /**
     * Draws the six amount and month pairs from the stored expenseInfo, or shows the no-data text
     * when checkDataAvailable rejects them; either way the swipe spinner is stopped at the end.
     */
    private void setData(){
        expenseInfo info = GlobalVariables.dbHelper.getExpenses();
        if (checkDataAvailable(info)) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            // Pairs are added in reverse: amount6 gets x index 0 and amount1 gets index 5, and
            // month labels follow the same order, so pair 6 sits at the left edge and pair 1 at
            // the right. Each amount must parse as a float, or NumberFormatException is thrown
            // here.
            yVals.add(new Entry(Float.parseFloat(info.getAmount6()), 0));
            yVals.add(new Entry(Float.parseFloat(info.getAmount5()), 1));
            yVals.add(new Entry(Float.parseFloat(info.getAmount4()), 2));
            yVals.add(new Entry(Float.parseFloat(info.getAmount3()), 3));
            yVals.add(new Entry(Float.parseFloat(info.getAmount2()), 4));
            yVals.add(new Entry(Float.parseFloat(info.getAmount1()), 5));

            LineDataSet set1 = new LineDataSet(yVals, "");

            ArrayList<String> xVals = new ArrayList<String>();
            xVals.add(info.getMonth6());
            xVals.add(info.getMonth5());
            xVals.add(info.getMonth4());
            xVals.add(info.getMonth3());
            xVals.add(info.getMonth2());
            xVals.add(info.getMonth1());

            set1.setDrawCircles(true);
            set1.setDrawFilled(true);
            int colorExpenseChartValueColor = getResources().getColor(R.color.darkGreen);
            ArrayList<Integer> circlesColors = new ArrayList<Integer>();
            circlesColors.add(colorExpenseChartValueColor);
            set1.setColors(circlesColors);
            int colorExpenseChartBackground = getResources().getColor(R.color.green);
            set1.setFillColor(colorExpenseChartBackground);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(6f);
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);

            // The month labels are matched to the entries by x index; invalidate forces the chart
            // to redraw with the new data.
            LineData data = new LineData(xVals, set1);
            lineChart.setDescription("Expenses");
            int color = getResources().getColor(R.color.gray);
            lineChart.setBackgroundColor(color);
            lineChart.setDrawGridBackground(false);
            lineChart.setData(data);
            lineChart.invalidate();
        }else{
            lineChart.setNoDataText("No record found");
            lineChart.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(R.color.colorPrimary));
            if(isRefreshButtonPressed) {
                Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
            }
        }
        swipeLayout.setRefreshing(false);
    }
    /**
     * Shows a dialog that cannot be cancelled; its only button finishes the current activity and
     * opens the login screen.
     */
    public void alertDialogProcessingState(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(R.string.unauthenticated_user);
        builder.setCancelable(false);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), LoginActivity.class);
                getActivity().finish();
                startActivity(i);
            }
        };
        builder.setPositiveButton("OK", onClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Returns true only when all six amounts and all six month labels are non-null, non-empty and
     * not the text "null" in any letter case; for example, an amount of "NULL" fails. It checks
     * presence only, not whether amounts are numeric.
     */
    public boolean checkDataAvailable(expenseInfo info){
        boolean status = false;
        if(info == null)
            return false;
        try {
            if (info.getAmount1() != null && !info.getAmount1().equalsIgnoreCase("") && !info.getAmount1().equalsIgnoreCase("null") &&
                    info.getAmount2() != null && !info.getAmount2().equalsIgnoreCase("") && !info.getAmount2().equalsIgnoreCase("null") &&
                    info.getAmount3() != null && !info.getAmount3().equalsIgnoreCase("") && !info.getAmount3().equalsIgnoreCase("null") &&
                    info.getAmount4() != null && !info.getAmount4().equalsIgnoreCase("") && !info.getAmount4().equalsIgnoreCase("null") &&
                    info.getAmount5() != null && !info.getAmount5().equalsIgnoreCase("") && !info.getAmount5().equalsIgnoreCase("null") &&
                    info.getAmount6() != null && !info.getAmount6().equalsIgnoreCase("") && !info.getAmount6().equalsIgnoreCase("null") &&

                    info.getMonth1() != null && !info.getMonth1().equalsIgnoreCase("") && !info.getMonth1().equalsIgnoreCase("null") &&
                    info.getMonth2() != null && !info.getMonth2().equalsIgnoreCase("") && !info.getMonth2().equalsIgnoreCase("null") &&
                    info.getMonth3() != null && !info.getMonth3().equalsIgnoreCase("") && !info.getMonth3().equalsIgnoreCase("null") &&
                    info.getMonth4() != null && !info.getMonth4().equalsIgnoreCase("") && !info.getMonth4().equalsIgnoreCase("null") &&
                    info.getMonth5() != null && !info.getMonth5().equalsIgnoreCase("") && !info.getMonth5().equalsIgnoreCase("null") &&
                    info.getMonth6() != null && !info.getMonth6().equalsIgnoreCase("") && !info.getMonth6().equalsIgnoreCase("null")
            ) {
                status = true;
            }
            return status;
        }catch (Exception e){
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Passes the activity to the listener right away when it is available,
     * otherwise keeps the listener until the fragment is attached.
     */
    public void getAvailableActivity(IActivityEnabledListener aeListener) {
        // A listener stored here replaces any earlier one, so onAttach notifies only the latest
        // caller.
        if(this.getActivity() == null){
            this.aeListener = aeListener;
        } else {
            aeListener.onActivityEnabled(this.getActivity());
        }
    }
    /**
     * Set through the getAvailableActivity callback; when the fragment is attached, that callback
     * runs at once, so the field is set before isWifiConnected reads it.
     */
    public ConnectivityManager connManager;
    /**
     * Returns true when Wi-Fi or mobile data reports connected, and false only when neither does.
     */
    public boolean isWifiConnected() {
        getAvailableActivity(activity -> {
            if (activity != null) {
                connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        });
        // getNetworkInfo may return null for a network type the device lacks, which would throw on
        // isConnected; hence the null checks.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mDataConn = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Example: Wi-Fi info is null and mobile is connected; the first negated term is true, the
        // second false, so the method returns true.
        if (!(mWifi != null && mWifi.isConnected()) && !(mDataConn != null && mDataConn.isConnected())) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    /* Notify a listener waiting for the Activity, then set 'aeListener' to null
     * so it is signaled only once. */
        if(aeListener != null){
            // The host context must be a FragmentActivity for this cast to succeed.
            aeListener.onActivityEnabled((FragmentActivity)context);
            aeListener = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, null preferences finish the current activity and open the login screen.
        if(GlobalVariables.preferences==null) {
            Intent i = new Intent(getActivity(),LoginActivity.class);
            requireActivity().finish();
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_expense, container, false);
        // The chart shows the no-data text until a load supplies data.
        lineChart = (LineChart)rootView.findViewById(R.id.chart2);
        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container_expense);

        // if no record then
        lineChart.setNoDataText("No record found");
        lineChart.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(R.color.colorPrimary));
        lineChart.invalidate();

        // A swipe reloads without the progress dialog; setData stops the spinner when it finishes.
        swipeLayout.setOnRefreshListener(() -> loadData(false));
        // Scheme colors for animation
        swipeLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            try {
                // Hides the activity's shared status_report view each time this page becomes
                // visible; if that view is not set, the exception is only logged.
                if (MainActivity.status_report.getVisibility() == View.VISIBLE) {
                    MainActivity.status_report.setVisibility(View.GONE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // The pager may mark the page visible before onCreateView has made the chart.
            if (lineChart != null) loadData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching this fragment also finishes its host activity.
        getActivity().finish();
    }
}

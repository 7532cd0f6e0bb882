/*
 * Shows a dashboard pie chart of document counts by status and, while the device is online,
 * resends uploads that the local database records as failed or queued. loadPieCharData requests
 * statuses through APIs.getAllStatus on a worker thread. On success, setData passes the activity
 * to updateDashboard, which reads counts from dbHelper and then either shows a placeholder image
 * or builds the chart through populatePieChart on the UI thread, followed by
 * call_api_failed_status. That method marks stalled uploads failed, requeues them, reports their
 * status, and hands over to retry_failed_api, whose callbacks write results back to the database.
 * Fields shared by these steps include the progress dialog, labels, mainDashboardInfo and the
 * centre text s, and getAvailableActivity defers activity-dependent work until onAttach when no
 * activity is attached.
 */
package com.nordedor.receiptbot.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.activities.BillingActivity;
import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;
import com.nordedor.receiptbot.utils.dashboardInfo;
import com.nordedor.receiptbot.utils.userInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also receives chart slice selections through onValueSelected, which updates the
 * centre text for the tapped slice.
 */
public class DashboardFragment extends Fragment implements OnChartValueSelectedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set after the first load in onCreateView, so that load happens once per instance; once true,
     * setUserVisibleHint reloads with a dialog whenever the page becomes visible.
     */
    private boolean flag = false;
    private boolean should_load_notify =false;

    private String mParam1;
    private String mParam2;
     private SwipeRefreshLayout swipeLayout;
    private PieChart pieChart;
    /**
     * Editor over GlobalVariables.preferences, used by the delayed redirect tasks to write the
     * show_notify flag.
     */
    private SharedPreferences.Editor editor;
    /**
     * Filled by updateDashboard; populatePieChart and onValueSelected read counts from it, so they
     * rely on updateDashboard having run first.
     */
    private dashboardInfo mainDashboardInfo;
    /**
     * Centre text produced by applyCenterSpans and returned by generateCenterSpannableText; it
     * persists between calls, so a call made without an attached activity returns the previous
     * value, which starts as null.
     */
    public SpannableString s ;
    public GlobalVariables variables_user;
    public SharedPreferences sharedPreferences;
    /**
     * Slice labels built in populatePieChart; onValueSelected looks them up by a slice's x index,
     * so their order must match the entry indexes.
     */
    private ArrayList<String> labels;

    public static final int zeroValue= 0;
    public boolean show_menu = false;
    public Context mContext;
    /**
     * Shown by loadPieCharData when it is asked for input feedback; each finishing path (request
     * callback, offline branch, retry or no-failure branch) dismisses it if it is showing.
     */
    private ProgressDialog progress = null;
    /**
     * Single pending callback stored by getAvailableActivity while no activity is attached;
     * onAttach runs it once and clears it.
     */
    public IActivityEnabledListener aeListener;
    public ImageView no_doc;
    public TextView no_doc_text;
    public FrameLayout frame;
    /**
     * The chart's info paint, which draws the "No record found" text; its colour is set to the
     * primary colour once an activity is available.
     */
    public Paint p;
    public userInfo model_user;
    /**
     * Handler for the delayed redirect after the chart loads; each redirect task clears its
     * remaining callbacks after running.
     */
    public Handler handler_fail;
    public String block_reasonid;
    public String blockreason;
    public CountDownTimer toastCountDown;
    public String block_reason = null;




    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive fragment recreation; onCreate reads them back
        // into mParam1 and mParam2.
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works only while connected and while the fragment still has a view; offline, it just closes
     * the progress dialog. First, any recent upload whose status contains "Uploading" or "Queue"
     * is marked Failed with its API flag "false", treating it as interrupted. If the database then
     * reports failures, failed entries are requeued, each queued entry still flagged "false" has
     * its failure reported to the server, and retry_failed_api re-uploads the queue.
     */
    private void call_api_failed_status() {
        if (isWifiConnected()) {
            if(isAdded() && getView() != null){
                ArrayList<RecentUpload> recent_failed_docs = GlobalVariables.dbHelper.getAllRecentUpload();

                if (!recent_failed_docs.isEmpty()) {
                    for (int i = 0 ; i < recent_failed_docs.size() ; i++) {
                        RecentUpload tf = recent_failed_docs.get(i);
                        String mess = tf.getMessage();
                        // Matching uses contains, so any status text that includes either word is
                        // caught, not just exact values.
                        if (tf.getStatus().contains("Uploading") || tf.getStatus().contains("Queue")) {
                            String str_status = tf.getStatus();
                            // Setting the flag to "false" makes this entry eligible for the
                            // failure report loop further down.
                            GlobalVariables.dbHelper.updateFileStatus(tf.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
                            GlobalVariables.dbHelper.updateFailed_Status(tf.getID(), "false");
                        }
                    }
                }
                // Zero failures skips the retry path entirely and only dismisses the dialog in the
                // else branch.
                int fail_docs_count = GlobalVariables.dbHelper.getFailureCountOfUpload();
                //Check the Failed Docs.
                if (fail_docs_count > 0) {
                    final userInfo user = GlobalVariables.dbHelper.getUserInfo();
                    int length_DOC = GlobalVariables.dbHelper.getAllRecentUpload().size();
                    // Only when this requeue reports success are failures reported and
                    // retry_failed_api called; otherwise the method ends here.
                    boolean update_File_Status =GlobalVariables.dbHelper.updateAllRecent_Uploading_FailedFileStatusToQueue();
                    length_DOC = GlobalVariables.dbHelper.getAllRecentUpload().size();

                    if(update_File_Status){
                        final ArrayList<RecentUpload> queue_docs = GlobalVariables.dbHelper.getAllRecentQueue();
                        if (!queue_docs.isEmpty()) {

                            for (int i = 0; i < queue_docs.size(); i++) {
                                final RecentUpload tf = queue_docs.get(i);
                                // "false" marks an entry whose failure has not been reported yet;
                                // handleUploadResult switches it to "true" when the report
                                // succeeds, so it is not sent again.
                                if( tf.getField_Api_status().contains("false")){
                                    length_DOC = queue_docs.size();
                                    // Each report's result comes back through handleUploadResult;
                                    // retry_failed_api below is called right after these calls are
                                    // issued, without waiting for those results.
                                    APIs.upload_failed_statusUpload(user, tf,
                                            (success, response, statusCode) -> handleUploadResult(tf, success, response, statusCode));
                                }

                            }
                        }
                        retry_failed_api();

                    }
                }
                else{
                    // No failures to retry, so the only remaining work is closing the dialog
                    // opened by loadPieCharData.
                    if(progress!=null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            }
        }
        else{
            // Offline: no database changes are made, and the dialog is closed only if the view
            // still exists.
            if(isAdded() && getView() != null){
                if(progress!=null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Delegates to applyCenterSpans through getAvailableActivity and returns the field s. With an
     * activity attached, the spans are built synchronously before the return. Without one, the
     * build is deferred to onAttach, and the caller receives whatever s held before.
     */
    private SpannableString generateCenterSpannableText(String title,String content) {
        getAvailableActivity(activity -> applyCenterSpans(title, content, activity));

        return this.s;
    }




    /**
     * Static callback for a failure-status report. Success sets the API flag to "true" so the
     * entry is skipped next time. Failure marks the row Failed again and keeps the flag "false",
     * so the next call_api_failed_status reports it once more.
     */
    public static void handleUploadResult(RecentUpload tf, boolean success, JSONObject response, int statusCode){
        String mess= success +"    "+ statusCode + "     "+  response;
        if (success == true) {
            GlobalVariables.dbHelper.updateFailed_Status(tf.getID(), "true");
        }
        else{
            mess = "false" +"    "+ statusCode + "     "+ response;
            GlobalVariables.dbHelper.updateFileStatus(tf.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(tf.getID(), "false");
            }
    }


    /**
     * Runs updateDashboard now if an activity is attached, otherwise when onAttach fires.
     */
    private void  setData(){
        getAvailableActivity(
                this::updateDashboard
        );
    }



    /**
     * Only one callback can wait: a second call made while detached replaces the first, which then
     * never runs.
     */
    public void getAvailableActivity(IActivityEnabledListener aeListener) {
        if (getActivity() == null) {
            this.aeListener = aeListener;
        } else {
            aeListener.onActivityEnabled(getActivity());
        }
    }

    // Builds the centre text: the count on top in large type, the title below it
    private void  applyCenterSpans(String title, String content, FragmentActivity activity){
        // Without an attached activity, s is left unchanged, so generateCenterSpannableText
        // returns the previous text.
        if (activity !=null && isAdded()) {
            // An empty title yields empty centre text, whatever the content.
            if (title.equalsIgnoreCase("")) {
                this.s = new SpannableString("");
            } else {
                // Example: content "12" and title "Processed" give "12\nProcessed" (length 12);
                // characters 0 to 2 get 7x size and the piechart5 colour, and characters 3 to 12,
                // which start after the newline, get 2x size in grey.
                String data = content + "\n" + title;
                this.s = new SpannableString(data);
                this.s.setSpan(new RelativeSizeSpan(7f), 0, content.length(), 0);
                s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.piechart5)), 0, content.length(), 0);
                this.s.setSpan(new RelativeSizeSpan(2f), content.length() + 1, s.length(), 0);
                this.s.setSpan(new ForegroundColorSpan(Color.GRAY), content.length() + 1, s.length(), 0);
            }
        }
    }

    /**
     * Non-cancelable dialog with the unauthenticated message; loadPieCharData shows it when the
     * status request returns GlobalVariables.forbiddenUser. Pressing OK finishes the host activity
     * and starts SplashActivity.
     */
    public void alertDialogProcessingState() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(R.string.unauthenticated_user);
        builder.setCancelable(false);
        DialogInterface.OnClickListener onClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(),SplashActivity.class);
                getActivity().finish();
                startActivity(intent);
            }
        };
        builder.setPositiveButton("OK", onClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Chart value formatter that prints slice values as grouped whole numbers.
     */
    public class DecimalRemover implements ValueFormatter {

        public DecimalFormat mFormat;

        public DecimalRemover(DecimalFormat format) {
            this.mFormat = format;
        }

        // Formats the value without decimal places
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            // The pattern "###,###,###" has no fraction part, so 1234.0f prints as "1,234";
            // DecimalFormat rounds half-even by default, so 2.5 prints as "2".
            return mFormat.format(value);
        }
    }
    /**
     * Callback for work that needs a live FragmentActivity, run either immediately or from
     * onAttach.
     */
    public interface IActivityEnabledListener {
        void onActivityEnabled(FragmentActivity activity);
    }

    /**
     * Gives the chart's info paint the primary colour, so the no-data text uses it.
     */
    private void setPaintColor(FragmentActivity activity){
        if (activity !=null) {
            p.setColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Swipe refresh reloads without the progress dialog, since the swipe spinner already shows
     * activity; populatePieChart or the offline branch stops that spinner.
     */
    private void reloadPieChart(){
        loadPieCharData(false);
    }

    /**
     * Runs after a delay, so it checks for an activity first; requireActivity would throw
     * IllegalStateException if the fragment had detached in the meantime.
     */
    private void showUploadSuccessSnackBar(){
        if (getActivity() == null) return;
        SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "Document(s) uploaded successfully");
    }


    /**
     * Shows the server's "Message" text; if the response has no such key, the JSONException is
     * logged and no snackbar appears.
     */
    private void showUploadErrorSnackBar(JSONObject response){
        if (getActivity() == null) return;
        SnackBarUtils.getInstance().hideSnackBar();
        try {
            SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), response.getString("Message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result handler for a single-document retry. It marks the row Uploaded or Failed, then reads
     * the server message. After 2 seconds it shows the success snackbar if the message contains
     * "Duplicate of Document ID", or the message itself otherwise, so a duplicate is presented as
     * a success.
     */
    private void handleRetryResult(RecentUpload upload, boolean success, JSONObject jsonResponse, int statusCode){
        String msg = success +"    "+ statusCode + "     "+  jsonResponse;
        if (success == true) {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }
        try {
            String text = jsonResponse.getString("Message");
            if(jsonResponse.getString("Message").contains("Duplicate of Document ID")) {
                SnackBarUtils.getInstance().hideSnackBar();
                final Handler handler = new Handler();
                handler.postDelayed(this::showUploadSuccessSnackBar, 2000);

            }
            else{

                final Handler handler = new Handler();
                handler.postDelayed(() -> showUploadErrorSnackBar(jsonResponse), 2000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Result handler for multi-document retries; it only updates the row status, and
     * retry_failed_api posts one summary snackbar instead of one per document.
     */
    public static void handleRetryDone(RecentUpload upload, boolean success, JSONObject jsonResponse, int statusCode){
        String msg = upload + "     " +success +"    "+ statusCode + "     "+  jsonResponse;
        if (success == true) {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");
        }
        else{
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }
    }

    /**
     * Shows the summary only if the database reports zero failures at the moment it runs;
     * otherwise the earlier snackbar is hidden and nothing replaces it.
     */
    private void showRetryCompleteSnackBar(){
        if (getActivity() == null) return;
        SnackBarUtils.getInstance().hideSnackBar();
        if (GlobalVariables.dbHelper.getFailureCountOfUpload() == 0) {
            SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }


    /**
     * Returns true for a connected Wi-Fi or mobile network, despite the name; it uses
     * requireActivity, so it throws when called while detached.
     */
    public boolean isWifiConnected(){
        ConnectivityManager manager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mData = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return ((mWifi != null && mWifi.isConnected()) || (mData != null && mData.isConnected()));

    }

    /**
     * Restores the factory arguments written by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        variables_user = new GlobalVariables();

        // If reading the user fails, the exception is logged and model_user stays null, which
        // populatePieChart and onValueSelected later dereference.
        try{
            model_user = GlobalVariables.dbHelper.getUserInfo();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        // Calling edit() requires GlobalVariables.preferences to be set before the view is
        // created.
        editor =GlobalVariables.preferences.edit();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        no_doc = (ImageView) rootView.findViewById(R.id.no_doc);
        no_doc_text = (TextView) rootView.findViewById(R.id.no_doc_text);

        pieChart = (PieChart) rootView.findViewById(R.id.chart1);
        pieChart.setNoDataText("No record found");
        // Keeps the chart's info paint so setPaintColor and updateDashboard can recolour the
        // no-data text.
        p = pieChart.getPaint(Chart.PAINT_INFO);
        getAvailableActivity(
                this::setPaintColor
        );
        pieChart.setOnChartValueSelectedListener(this);
        // Pulling down reloads the chart through reloadPieChart.
        swipeLayout.setOnRefreshListener( this::reloadPieChart );
        getAvailableActivity(
                activity -> {
                    swipeLayout.setColorSchemeColors(activity.getResources().getColor(android.R.color.holo_blue_bright),
                            activity.getResources().getColor(android.R.color.holo_green_light),
                            activity.getResources().getColor(android.R.color.holo_orange_light),
                            activity.getResources().getColor(android.R.color.holo_red_light));
                }
        );
        // The first load shows the progress dialog; later loads come from setUserVisibleHint or
        // swipe refresh.
        if(!flag)
        {
            loadPieCharData(true);
            flag = true;
        }
        return rootView;
    }
    /**
     * Detaching this fragment also finishes the host activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().finish();
    }

    /**
     * Hides the soft keyboard when the dashboard resumes, and sends the user to LoginActivity if
     * the shared preferences are missing.
     */
    @Override
    public void onResume() { super.onResume(); // Always call the superclass method first

        InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
        if (GlobalVariables.preferences == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            requireActivity().finish();
            startActivity(intent);
        }
    }
    /**
     * Runs the callback parked by getAvailableActivity with the newly attached activity, then
     * clears it so it cannot run twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (aeListener != null) {
            aeListener.onActivityEnabled((FragmentActivity) context);
            aeListener = null;
        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
    /**
     * Reloads with a dialog each time the page becomes visible, but only after flag is set, so the
     * view from onCreateView exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && flag) {

            loadPieCharData(true);
        }
    }


    /**
     * Reads the local status counts and picks between placeholder and chart. Only pending,
     * processing and approved decide this: counts of 0, 0 and 0 with 5 exported still show the
     * placeholder. Integer.parseInt throws NumberFormatException if any count is not numeric.
     */
    public void updateDashboard(FragmentActivity activity ) {

        if (activity != null) {
            mainDashboardInfo = GlobalVariables.dbHelper.getInvoiceStatus();

            String  PendingTotal   = mainDashboardInfo.getPendingTotal();
            String  ProcessingTotal = mainDashboardInfo.getProcessingTotal();
            String  ExportedTotal = mainDashboardInfo.getExportedTotal();
            String  RejectedTotal = mainDashboardInfo.getRejectedTotal();
            String  ApprovedTotal = mainDashboardInfo.getApprovedTotal();

            if (Integer.parseInt(PendingTotal) == 0
                    && Integer.parseInt(ProcessingTotal) == 0
                    && Integer.parseInt(ApprovedTotal) == 0)
            {

                // Placeholder changes happen only when APIs.isValidContextForGlide accepts the
                // activity; otherwise the view is left as it was.
                if (APIs.isValidContextForGlide(activity)) {
                    pieChart.setVisibility(View.GONE);
                    pieChart.setNoDataTextDescription("");
                    // Clearing removes old data and highlights, so stale slices do not return if
                    // the chart is shown again.
                    try {
                        pieChart.invalidate();
                        // Clear the chart data and highlights
                        pieChart.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    no_doc.setVisibility(View.VISIBLE);
                    no_doc_text.setVisibility(View.VISIBLE);

                    // Load the placeholder image
                    Integer resourceId = R.drawable.no_doc;
                    // Loads the placeholder drawable into no_doc through Glide with full disk
                    // caching.
                    Glide.with(activity).load(resourceId).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(no_doc);
                }
            }

            else {

                    no_doc.setVisibility(View.GONE);
                    no_doc_text.setVisibility(View.GONE);
                    pieChart.setVisibility(View.VISIBLE);
                    p.setColor(activity.getResources().getColor(R.color.colorPrimary));
                    swipeLayout.setColorSchemeColors(activity.getResources().getColor(android.R.color.holo_blue_bright),
                            activity.getResources().getColor(android.R.color.holo_green_light),
                            activity.getResources().getColor(android.R.color.holo_orange_light),
                            activity.getResources().getColor(android.R.color.holo_red_light));
                    // The worker thread only posts back to the UI thread, where populatePieChart
                    // must run because it touches views.
                    new Thread(() -> populatePieChartOnUiThread(activity, PendingTotal, ProcessingTotal, ExportedTotal, RejectedTotal, ApprovedTotal)).start();

                    // Failed uploads are retried only after a chart is built and only while
                    // online; call_api_failed_status checks connectivity again itself.
                    if (isWifiConnected()) {
                        call_api_failed_status();
                    }

                }
            }
        }



    /**
     * Moves chart building onto the activity's UI thread with the counts captured in
     * updateDashboard.
     */
    private void populatePieChartOnUiThread(FragmentActivity activity, String PendingTotal, String ProcessingTotal, String ExportedTotal, String RejectedTotal, String ApprovedTotal) {
        activity.runOnUiThread(() -> populatePieChart(PendingTotal, ProcessingTotal, ExportedTotal, RejectedTotal, ApprovedTotal, activity));
    }

    /**
     * Builds the chart and centre text, then handles a redirect requested by the launch intent.
     * Centre text follows the last nonzero count in the order pending, processed, exported,
     * rejected, approved, because each later call overwrites it: pending 3 and approved 2 gives
     * "2\nApproved". When all five are zero, the centre text is left unchanged.
     */
    public void populatePieChart(String PendingTotal, String ProcessingTotal, String ExportedTotal, String RejectedTotal, String ApprovedTotal, FragmentActivity activity){
        int height_const = 1;

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setWordWrapEnabled(true);
        pieChart.setDescription("");


        //declare percentage false
        pieChart.setUsePercentValues(false);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(80f);
        pieChart.setTransparentCircleRadius(80f);
        pieChart.setRotationAngle(0);
        if(Integer.parseInt(PendingTotal) >0) {
            // A nonzero block reason on the user shows pending documents as "Paused" rather than
            // "Processing".
            if(model_user.getBlockReasonId()!=0){
                pieChart.setCenterText(generateCenterSpannableText("Paused", PendingTotal));

            }
            else {
                pieChart.setCenterText(generateCenterSpannableText("Processing", PendingTotal));
            }
        }
        if(Integer.parseInt(ProcessingTotal) > 0)pieChart.setCenterText(generateCenterSpannableText("Processed",ProcessingTotal));
        if(Integer.parseInt(ExportedTotal) > 0)pieChart.setCenterText(generateCenterSpannableText("Exported",ExportedTotal));
        if(Integer.parseInt(RejectedTotal) > 0)pieChart.setCenterText(generateCenterSpannableText("Rejected",RejectedTotal));
        if(Integer.parseInt(ApprovedTotal) > 0)pieChart.setCenterText(generateCenterSpannableText("Approved",ApprovedTotal));

        // dataSet 1

        ArrayList<Entry> entries1 = new ArrayList<Entry>();
        // Adds four entries with x indexes 0 to 3, in the same order as labels below. If a count
        // fails to parse, later entries are skipped and earlier ones are kept. Rejected documents
        // are never plotted.
        try {
            entries1.add(new Entry(Float.parseFloat(mainDashboardInfo.getPendingTotal()), 0));
            entries1.add(new Entry(Float.parseFloat(mainDashboardInfo.getProcessingTotal()), 1));
            entries1.add(new Entry(Float.parseFloat(mainDashboardInfo.getApprovedTotal()),2));

            entries1.add(new Entry(Float.parseFloat(mainDashboardInfo.getExportedTotal()), 3));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        PieDataSet dataSet1 = new PieDataSet(entries1, "");
        // dataSet 1 color code

        int[] colors = new int[]{ activity.getResources().getColor(R.color.piechart1), activity.getResources().getColor(R.color.piechart2), activity.getResources().getColor(R.color.piechart3),
                activity.getResources().getColor(R.color.piechart4)};
        // The four colours are applied to the slices in entry order, so piechart1 colours
        // Processing and piechart4 colours Exported.
        ArrayList<Integer> c = new ArrayList<Integer>();
        for (int cc : colors)
            c.add(cc);
        dataSet1.setColors(c);
        dataSet1.setSliceSpace(1.0f);
        dataSet1.setSelectionShift(5f);

        // Index i here must name entry i, because onValueSelected maps a tapped slice's x index
        // back through this list.
        labels = new ArrayList<String>();
        labels.add("Processing");
        labels.add("Processed");
        labels.add("Approved");
        labels.add("Exported");
        PieData data = new PieData(labels, dataSet1);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        DecimalRemover    remover = new DecimalRemover(new DecimalFormat("###,###,###"));
        data.setValueFormatter(remover);
        pieChart.setDrawSliceText(false);

        pieChart.setData(data);
        pieChart.setRotationEnabled(false);

        pieChart.invalidate();
        // Stops the swipe spinner once the chart has data, ending a pull-to-refresh.
        swipeLayout.setRefreshing(false);

        // Handle a redirect requested by the launching intent, only once
        boolean last_state_of_notify = GlobalVariables.preferences.getBoolean("show_notify",false);
        // The show_notify preference makes the redirect happen at most once; the delayed tasks
        // below set it to true before redirecting.
        if(!GlobalVariables.preferences.getBoolean("show_notify",false))
        {
            Intent intent = activity.getIntent();

            // With go_to_menu true, after 4 seconds, and only if the pager exists and is still on
            // its first page, the pager switches to page 2.
            if (intent != null && intent.hasExtra("go_to_menu")) {
                show_menu = intent.getBooleanExtra("go_to_menu",false);
                if(show_menu)
                {
                    handler_fail = new Handler();
                    handler_fail.postDelayed(
                            () ->{

                                if(MainActivity.mSectionsPagerAdapter != null){
                                    if(MainActivity.mViewPager.getCurrentItem() == 0) {
                                        // Removing and then putting the key leaves show_notify as
                                        // true either way.
                                        if (GlobalVariables.preferences.contains("show_notify") == true) {
                                            editor.remove("show_notify").apply();
                                        }

                                        editor.putBoolean("show_notify", true).apply();
                                        MainActivity.mViewPager.setCurrentItem(2, true);
                                        if (handler_fail != null) {
                                            handler_fail.removeCallbacksAndMessages(null);
                                        }
                                    }
                                }}, 4000);
                }
            }
            else if(intent != null && intent.hasExtra("block_reasonid") && intent.hasExtra("block_reason")){

                // Block reason extras are cleared on the intent once read, so a later chart load
                // does not process them again.
                block_reasonid = intent.getStringExtra("block_reasonid");
                blockreason = intent.getStringExtra("block_reason");

                if(block_reasonid!=null  && blockreason != null) {
                    if(!block_reasonid.isEmpty() && !blockreason.isEmpty()){
                        intent.putExtra("block_reasonid", "");
                        intent.putExtra("block_reason", "");
                        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
                        // A non-numeric block reason id throws NumberFormatException here, before
                        // anything is scheduled.
                        user.setBlockReasonId(Integer.parseInt(block_reasonid));
                        user.setBlockMessage(blockreason);
                        handler_fail = new Handler();
                        handler_fail.postDelayed(
                                () -> {

                                    if (GlobalVariables.preferences.contains("show_notify") == true) {
                                        editor.remove("show_notify").apply();
                                    }

                                    editor.putBoolean("show_notify", true).apply();
                                    // Stores the block reason, then opens BillingActivity as a new
                                    // task, clearing the existing one.
                                    GlobalVariables.dbHelper.updateUser(block_reasonid, blockreason, user);

                                    Intent billingIntent = new Intent(AppController.getInstance(), BillingActivity.class);
                                    billingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    AppController.getInstance().startActivity(billingIntent);
                                    if (handler_fail != null) {
                                        handler_fail.removeCallbacksAndMessages(null);
                                    }

                                }, 4000);
                    }

                }
            }
        }

    }


    /**
     * Fetches statuses from the server on a worker thread. With inputReq, a non-cancelable
     * progress dialog is shown first. Offline, no request is made; the swipe spinner and dialog
     * are just stopped.
     */
    public void loadPieCharData(boolean inputReq) {

        // Missing preferences send the user to SplashActivity; the method still continues
        // afterwards.
        if (GlobalVariables.preferences == null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            requireActivity().finish();
            startActivity(intent);
        }
        if (isWifiConnected()) {
            if (inputReq) {
                if (getActivity() == null) {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                } else {
                    getActivity().runOnUiThread(() -> {
                        progress = ProgressDialog.show(getActivity(), "", "Please wait", true);
                        progress.show();
                    });
                }
            }
            // The request runs off the UI thread. On success, setData refreshes the chart from the
            // local database. A forbiddenUser status shows the unauthenticated dialog. Every
            // outcome, thrown exceptions included, ends by dismissing the dialog.
            new Thread(() -> {

                try {
                    if (GlobalVariables.dbHelper != null) {
                        APIs.getAllStatus(GlobalVariables.dbHelper.getUserInfo(), (success, response, dashboardInfo, statusCode) -> {
                            String msg = "";
                            msg = response + "";
                            if (success) {

                                setData();
                            } else {
                                if (statusCode == GlobalVariables.forbiddenUser) {
                                    alertDialogProcessingState();
                                }
                            }
                            if (progress != null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    if (progress != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }).start();

        }
        else{

            // Offline, no refresh will arrive, so the spinner and dialog are stopped here.
            if(swipeLayout != null && swipeLayout.isRefreshing()){
                swipeLayout.setRefreshing(false);
            }
            if(progress!=null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Updates the centre text for the tapped slice using counts from mainDashboardInfo.
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
        if(entry == null) {
            return;
        }

        // entry.getXIndex() indexes labels, so it must stay within the four slices added in
        // populatePieChart. "Rejected" is never a label, so that branch cannot match.
        String content = labels.get(entry.getXIndex());

        // The Processing slice changes the text only when its count is above zero, and reads
        // "Paused" when the user has a block reason.
        if(labels.get(entry.getXIndex()).equalsIgnoreCase("Processing")) {

            String PendingTotal   = mainDashboardInfo.getPendingTotal();
            if(Integer.parseInt(PendingTotal) >0) {
                if(model_user.getBlockReasonId()!=0){
                    pieChart.setCenterText(generateCenterSpannableText("Paused", PendingTotal));

                }
                else {
                    pieChart.setCenterText(generateCenterSpannableText("Processing", PendingTotal));
                }
            }

        }

        else if(labels.get(entry.getXIndex()).equalsIgnoreCase("Processed")) {

            String ProcessingTotal = mainDashboardInfo.getProcessingTotal();
            pieChart.setCenterText(generateCenterSpannableText(labels.get(entry.getXIndex()),ProcessingTotal));
        }

        else if(labels.get(entry.getXIndex()).equalsIgnoreCase("Approved")) {

            String ApprovedTotal = mainDashboardInfo.getApprovedTotal();
            pieChart.setCenterText(generateCenterSpannableText(labels.get(entry.getXIndex()),ApprovedTotal));
        }
        else if(labels.get(entry.getXIndex()).equalsIgnoreCase("Exported")) {

            String ExportedTotal   = mainDashboardInfo.getExportedTotal();
            pieChart.setCenterText(generateCenterSpannableText(labels.get(entry.getXIndex()),ExportedTotal));
        }
        else if(labels.get(entry.getXIndex()).equalsIgnoreCase("Rejected")) {

            String RejectedTotal   = mainDashboardInfo.getRejectedTotal();
            pieChart.setCenterText(generateCenterSpannableText(labels.get(entry.getXIndex()),RejectedTotal));
        }

    }

    /**
     * Deselecting a slice keeps whatever centre text was last set.
     */
    @Override
    public void onNothingSelected() {
    }
    /**
     * Requeues failed uploads and, if any are queued, resends each one, marking it Uploading first
     * or Failed when no network is available. With exactly one document, its result gets its own
     * snackbar through handleRetryResult. With several, handleRetryDone only updates rows, and a
     * single summary is posted 5 seconds later. The progress dialog is dismissed whenever the view
     * exists.
     */
    public void retry_failed_api() {
        if (isWifiConnected()) {
            if(isAdded() && getView() != null){

                boolean status = GlobalVariables.dbHelper.updateAllRecentFileStatusToQueue();
                // The resume snackbar and the uploads happen only when the requeue succeeds and at
                // least one row is queued.
                if (status && GlobalVariables.dbHelper.getTotalOfRecentQueue() > 0) {
                    SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "The upload process is resumed for the document(s) in the queue.");
                    ArrayList<RecentUpload> recent_failed_docs = GlobalVariables.dbHelper.getAllRecentQueue();

                    if (!recent_failed_docs.isEmpty()) {
                        if (recent_failed_docs.size() == 1) {
                            for (int i = 0; i < recent_failed_docs.size(); i++) {
                                RecentUpload tf = recent_failed_docs.get(i);
                                if (APIs.isNetworkAvailable(requireActivity())) {
                                    // A row still marked Uploading when call_api_failed_status
                                    // next runs is treated as interrupted and marked Failed.
                                    GlobalVariables.dbHelper.updateFileStatus(tf.getID(),"Uploading","Uploading","Purchase");
                                    APIs.recentUpload(tf,
                                            (success, response, statusCode) -> handleRetryResult(tf, success, response, statusCode));
                                }
                                else{
                                    GlobalVariables.dbHelper.updateFileStatus(tf.getID(),"Failed","Due to no internet connection","Purchase");
                                }
                            }
                        } else {
                            for (int i = 0; i < recent_failed_docs.size(); i++) {
                                RecentUpload tf = recent_failed_docs.get(i);
                                if (APIs.isNetworkAvailable(requireActivity())) {
                                    GlobalVariables.dbHelper.updateFileStatus(tf.getID(),"Uploading","Uploading","Purchase");
                                    APIs.recentUpload(tf,
                                            (success, response, statusCode) -> handleRetryDone(tf, success, response, statusCode));
                                }
                                else{
                                    GlobalVariables.dbHelper.updateFileStatus(tf.getID(),"Failed","Due to no internet connection","Purchase");
                                }
                            }
                            final Handler handler = new Handler();
                            // The summary snackbar runs after 5 seconds whether or not every
                            // upload has finished, so it checks the failure count at that moment.
                            handler.postDelayed(this::showRetryCompleteSnackBar, 5000);
                        }
                    }
                }
                if(progress!=null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }
        else{
            if(isAdded() && getView() != null){
                if(progress!=null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }
    }






}

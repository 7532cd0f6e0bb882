/*
 * Shows the stored list of receipt uploads, highest ID first, and lets the user clear it, resend
 * one failed row, resend all of them, or refresh the list by swiping. Every action writes status,
 * message and action text through GlobalVariables.dbHelper and then rebuilds the screen from the
 * database with setListToAdapter, so the database, not the in-memory list, holds the state. Upload
 * calls go through APIs, and their callbacks update the row by its ID. A swipe first marks rows
 * left in Uploading or Queue as Failed, unless the TinyDB value WorkerInstance is "1", and then
 * reports and resends them. A handler reloads the list every second for as long as WorkerInstance
 * stays "1", and onDestroy removes its pending callbacks.
 */
package com.nordedor.receiptbot.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.TinyDB;
import com.nordedor.receiptbot.adapters.RecentUploadAdapter;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.SnackBarUtils;
import com.nordedor.receiptbot.utils.userInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentUploadActivity extends AppCompatActivity implements RecentUploadAdapter.OnRecentItemClickListener {

    private RecyclerView recentUpload_recyclerView;
    /**
     * Rows read on the latest setListToAdapter call, sorted by descending ID; the list is replaced
     * on every reload.
     */
    private ArrayList<RecentUpload> recentUploads;
    public LinearLayout no_data_found;
    public SharedPreferences.Editor editor;
    /**
     * clearData asks before deleting every row and retryData resends failed rows; all_options
     * holds both and is hidden while the list is empty.
     */
    public RelativeLayout clearAllData, retryData, all_options;
    /**
     * Spinner dialog that cannot be dismissed by tapping outside it; setListToAdapter dismisses it
     * once its background count check passes.
     */
    private ProgressDialog retryProgress;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Zero, the value the failure and queue counts are compared against.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Only its WorkerInstance string is read here, and "1" is the only value treated as a running
     * worker.
     */
    private TinyDB tinyDB;
    // Runs the refresh that repeats while the background worker is running.
    private final Handler workerRefresh = new Handler();

    /**
     * Runs on swipe refresh. It marks stuck rows as failed, reports unreported failures to the
     * server, then re-queues and re-sends them; while the background worker is running its rows
     * are not stuck, so the list is only reloaded. It does nothing at all when neither Wi-Fi nor
     * mobile data is connected.
     */
    private void call_api_failed_status() {
        // isWifiConnected is also true on mobile data, so any connected Wi-Fi or mobile network
        // allows this path.
        if (isWifiConnected()) {
            ArrayList<RecentUpload> listofuploads = GlobalVariables.dbHelper.getAllRecentUpload();
            // An empty table or a running worker skips the whole repair, but the delayed reload
            // below is still scheduled.
            if (!listofuploads.isEmpty() && !tinyDB.getString("WorkerInstance").equals("1")) {
                for (int i = 0; i < listofuploads.size(); i++) {
                    RecentUpload upload = listofuploads.get(i);
                    // Matching uses contains, so any status text that includes either word counts
                    // as stuck.
                    if (upload.getStatus().contains("Uploading") || upload.getStatus().contains("Queue")) {

                        GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                                "Failed", "Server unable to process the request due to invalid information sent by the user",
                                "Purchase");
                        // The string "false" marks the failure as not yet reported; the loop below
                        // only reports rows whose flag contains it.
                        GlobalVariables.dbHelper.updateFailed_Status(upload.getID(), "false");
                    }
                }
                // The count is read after the loop, so it includes the rows just marked Failed.
                int failed_count = GlobalVariables.dbHelper.getFailureCountOfUpload();
                if (failed_count > DEFAULT_VALUE) {
                    userInfo user = GlobalVariables.dbHelper.getUserInfo();
                    // If this helper returns false, neither the failure reports nor
                    // retry_failed_api run.
                    boolean isUpdated = GlobalVariables.dbHelper.updateAllRecent_Uploading_FailedFileStatusToQueue();
                    if (isUpdated) {
                        ArrayList<RecentUpload> list = GlobalVariables.dbHelper.getAllRecentQueue();
                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                RecentUpload upload = list.get(i);
                                // handleFailedStatusResult sets the flag to "true" on success, so
                                // a row is reported again only if its earlier report failed.
                                if (upload.getField_Api_status().contains("false")) {
                                    APIs.upload_failed_statusUpload(user, upload,
                                            (isSuccess, results, code) -> handleFailedStatusResult(upload, isSuccess, results, code));
                                }
                            }
                        }

                        // retry_failed_api checks the connection again and requeues again before
                        // it resends anything.
                        retry_failed_api();
                    }
                }
            }
            // This is scheduled whenever a connection exists, even when the repair was skipped, so
            // refreshList always ends the swipe spinner two seconds later.
            new Handler().postDelayed(this::refreshList, 2000);
        }
    }

    /**
     * Callback for a failure report. Success sets the flag to "true" so the row is not reported
     * again. Failure rewrites the row as Failed with the same message and leaves the flag "false"
     * for the next swipe. The results and code arguments are not read.
     */
    public static void handleFailedStatusResult(RecentUpload upload, boolean isSuccess, JSONObject results, int code) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFailed_Status(upload.getID(), "true");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                    "Failed", "Server unable to process the request due to invalid information sent by the user",
                    "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(upload.getID(), "false");
        }
    }

    /**
     * Same steps as refreshList: reload from the database, then stop the swipe spinner if it is
     * showing.
     */
    private void refreshListAfterStatusCheck() {
        setListToAdapter();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Positive-button handler for the delete confirmation. The list is reloaded and the toast
     * shown only when the helper reports success; otherwise nothing visible changes.
     */
    private void deleteAllData(DialogInterface dialog, int which) {
        boolean isDeleted = GlobalVariables.dbHelper.deletAllRecentData();
        if (isDeleted) {
            setListToAdapter();
            Toast.makeText(getApplicationContext(), "All data has been deleted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so it can be passed as a method reference to the No button.
     */
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * With setCancelable(false), back presses and outside taps are ignored, so the user must
     * choose Yes or No.
     */
    private void showDeleteConfirmation(final View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure? You want to delete all data.");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", this::deleteAllData);
        builder.setNegativeButton("No", RecentUploadActivity::cancelDialog);
        builder.create().show();
    }

    /**
     * Same check as the retryData click handler in onCreate: everything is resent only when at
     * least one row counts as failed; otherwise the user only gets a toast.
     */
    private void retryFailedUploads(View view) {
        int failed_status = GlobalVariables.dbHelper.getFailureCountOfUpload();
        if (failed_status > DEFAULT_VALUE) {
            Toast.makeText(RecentUploadActivity.this, "All the failed documents have been resent for upload.", Toast.LENGTH_SHORT).show();
            retry_all_data();
        } else {
            Toast.makeText(RecentUploadActivity.this, "No failed documents found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same branching as handleSwipeRefresh.
     */
    private void onSwipeRefreshFallback() {
        boolean isActiveConnectAvailabe = isWifiConnected();
        if (isActiveConnectAvailabe) {
            call_api_failed_status();
        } else {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            setListToAdapter();
        }
    }

    /**
     * Callback for a single retry from the item dialog. It sets the row's two TextViews and the
     * database together, so the visible row changes at once without a list reload. Any failed call
     * is stored as Network Error, whatever the response contained.
     */
    public static void updateStatusFromResponse(TextView status, TextView action, RecentUpload upload, boolean isSuccess, JSONObject results, int code) {
        if (isSuccess) {
            status.setText("Uploaded");
            action.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");

        } else {
            status.setText("Failed");
            action.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }
    }

    /**
     * The dialog closes first. With no connection nothing else happens, so the row keeps its old
     * status and the user sees no message.
     */
    private void retryUpload(AlertDialog dialog, TextView status, TextView action,
                             final RecentUpload upload, final View v) {
        dialog.cancel();
        boolean isActiveConnectAvailabe = isWifiConnected();

        if (isActiveConnectAvailabe) {
            // The row is shown and stored as Uploading before the call, so a reload made during
            // the call shows it in progress.
            status.setText("Uploading");
            action.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploading", "Uploading", "Purchase");

            APIs.recentUpload(upload,
                    (isSuccess, results, code) -> updateStatusFromResponse(status, action, upload, isSuccess, results, code));
        }
    }

    /**
     * Deletes by ID, then rebuilds the whole list, because setListToAdapter creates a new adapter
     * instead of notifying the old one.
     */
    private void deleteUploadRecord(AlertDialog dialog, final RecentUpload upload, final View v) {
        dialog.cancel();
        GlobalVariables.dbHelper.deletOneRecentData(upload.getID());
        setListToAdapter();
    }

    /**
     * Callback for retry_all_data. On success the failure flag is also set to "true", so a later
     * swipe does not report this row; on failure the flag is left as it was. Each response reloads
     * the whole list.
     */
    private void handleRetryAllResponse(RecentUpload upload, boolean isSuccess, JSONObject results, int code) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFailed_Status(upload.getID(), "true");
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
        }
        setListToAdapter();
    }

    /**
     * Callback for retry_failed_api when several rows are resent. It only writes the database; the
     * closing message comes from completeRetryFailedApi.
     */
    public static void handleRetryFailedResult(RecentUpload upload, boolean isSuccess, JSONObject results, int code) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }
    }

    /**
     * Runs five seconds after a multi-row resend. The current snackbar is always hidden, and the
     * success text replaces it only when the failure count is zero at that moment.
     */
    private void completeRetryFailedApi() {
        SnackBarUtils.getInstance().hideSnackBar();
        int failed_status = GlobalVariables.dbHelper.getFailureCountOfUpload();
        if (failed_status == DEFAULT_VALUE) {
            SnackBarUtils.getInstance().showProblemSnackBar(RecentUploadActivity.this, "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }

    private void showUploadSuccessMessage() {
        SnackBarUtils.getInstance().showProblemSnackBar(RecentUploadActivity.this, "Document(s) uploaded successfully");
    }

    /**
     * Shows the server's Message field. If the response has no such field, the JSONException is
     * printed and the hidden snackbar is not replaced.
     */
    private void showServerMessage(JSONObject jObject) {
        SnackBarUtils.getInstance().hideSnackBar();
        try {
            SnackBarUtils.getInstance().showProblemSnackBar(RecentUploadActivity.this, jObject.getString("Message"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback used when exactly one row is resent. The database is updated first, then the
     * response message picks the snackbar, shown two seconds later. results must be non-null,
     * because a null would throw before the JSONException catch applies.
     */
    private void handleRetryFailedResponse(RecentUpload upload, boolean isSuccess, JSONObject results, int code) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Network Error", "Purchase");
        }
        try {
            // For example, a message containing "Duplicate of Document ID" hides the current
            // snackbar now and shows "Document(s) uploaded successfully" two seconds later, so a
            // duplicate is reported as a success.
            if (results.getString("Message").contains("Duplicate of Document ID")) {
                SnackBarUtils.getInstance().hideSnackBar();
                new Handler().postDelayed(this::showUploadSuccessMessage, 2000);
            } else {
                new Handler().postDelayed(() -> showServerMessage(results), 2000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments are reversed to give descending order: for IDs 3 and 7, compare(7, 3) is
     * positive, so 7 sorts first. Integer.compare avoids the overflow that subtracting IDs could
     * cause.
     */
    public static int compareByIdDescending(RecentUpload u1, RecentUpload u2) {
        return Integer.compare(u2.getID(), u1.getID());
    }

    /**
     * Nothing runs if the requeue helper returns false. Otherwise every queued row is resent, and
     * the list is reloaded after each status change so the user sees each row move to Uploading or
     * Failed.
     */
    private void retry_all_data() {
        boolean isQueued = GlobalVariables.dbHelper.updateAllRecentFileStatusToQueue();
        if (isQueued) {
            setListToAdapter();
            ArrayList<RecentUpload> listofuploads = GlobalVariables.dbHelper.getAllRecentQueue();
            if (!listofuploads.isEmpty()) {
                for (int i = 0; i < listofuploads.size(); i++) {
                    final RecentUpload upload = listofuploads.get(i);
                    // The network is checked once per row, so a connection lost midway fails only
                    // the rows that come after it.
                    boolean isNetworkAvailable = APIs.isNetworkAvailable(getApplicationContext());
                    if (isNetworkAvailable) {
                        GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                                "Uploading", "Uploading", "Purchase");
                        setListToAdapter();

                        APIs.recentUpload(upload,
                                (isSuccess, results, code) -> handleRetryAllResponse(upload, isSuccess, results, code));
                    } else {
                        // Rows found offline are marked Failed and not sent.
                        GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                                "Failed", "no internet connection", "Purchase");
                        setListToAdapter();
                    }
                }
            }
        }

    }

    /**
     * Scheduled by call_api_failed_status two seconds after a swipe to reload the list and stop
     * the spinner.
     */
    public void refreshList() {
        setListToAdapter();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Swipe listener. Without a connection it still stops the spinner and reloads from the
     * database, so an offline swipe still gets a response.
     */
    public void handleSwipeRefresh() {
        boolean isActiveConnectAvailabe = isWifiConnected();
        if (isActiveConnectAvailabe) {
            call_api_failed_status();
        } else {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            setListToAdapter();
        }
    }

    /**
     * Despite its name, this returns true for a connected Wi-Fi or mobile network; no other
     * network type is checked.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mwifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type may be absent on the device
        return (mwifi != null && mwifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_upload);
        tinyDB = new TinyDB(this);
        // GlobalVariables must be initialised before dbHelper and preferences are used below and
        // in setListToAdapter.
        GlobalVariables.initializeValues(getApplicationContext());
        editor = GlobalVariables.preferences.edit();
        retryProgress = new ProgressDialog(this);
        retryProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        retryProgress.setCancelable(false); // disable dissmiss by tapping outside of the dialog
        no_data_found = (LinearLayout) findViewById(R.id.no_data_found);
        recentUpload_recyclerView = (RecyclerView) findViewById(R.id.recentUpload_recyclerView);
        clearAllData = (RelativeLayout) findViewById(R.id.clearData);
        retryData = (RelativeLayout) findViewById(R.id.retryData);
        all_options = (RelativeLayout) findViewById(R.id.all_options);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_inbox);

        // Every view that setListToAdapter touches is looked up above, so this first load must
        // stay after the findViewById calls.
        setListToAdapter();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Recent Upload");
        }

        // Keep refreshing the list while the background worker is running
        final Runnable runnable = new Runnable() {
            // The first run is posted unconditionally, so the list reloads once after a second
            // even when the worker is idle. It repeats every second only while WorkerInstance
            // equals "1", and once it stops nothing restarts it.
            public void run() {
                setListToAdapter();
                boolean workerinstance = tinyDB.getString("WorkerInstance").equals("1");
                if (workerinstance) {
                    workerRefresh.postDelayed(this, 1000);
                }
            }
        };
        workerRefresh.postDelayed(runnable, 1000);

        clearAllData.setOnClickListener(this::showDeleteConfirmation);
        // Same check as retryFailedUploads: retry_all_data runs only when the failure count is
        // above zero.
        retryData.setOnClickListener(v -> {
            int failed_status = GlobalVariables.dbHelper.getFailureCountOfUpload();
            if (failed_status > DEFAULT_VALUE) {
                Toast.makeText(RecentUploadActivity.this, "All the failed documents have been resent for upload.", Toast.LENGTH_SHORT).show();
                retry_all_data();
            } else {
                Toast.makeText(RecentUploadActivity.this, "No failed documents found", Toast.LENGTH_SHORT).show();
            }
        });

        swipeLayout.setOnRefreshListener(this::handleSwipeRefresh);

        // Configure the refreshing colors
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending worker refresh so it cannot call setListToAdapter on a destroyed
        // activity.
        workerRefresh.removeCallbacksAndMessages(null);
    }

    /**
     * Opens a dialog for the tapped row with its stored message and retry and delete areas. The
     * row's status and action TextViews are passed through so retryUpload can update them in
     * place.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onRecentItemClick(int position, RecentUpload upload, TextView status, TextView action) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = Objects.requireNonNull(inflater)
                .inflate(R.layout.dialog_connected, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RecentUploadActivity.this,
                android.R.style.Theme_Material_Dialog_Alert);
        mBuilder.setCancelable(true);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();

        final RelativeLayout retry_area = mView.findViewById(R.id.retry_area);
        final RelativeLayout delete_area = mView.findViewById(R.id.delete_area);
        TextView statuslbl = mView.findViewById(R.id.msg);
        // For example, a row whose message is "Network Error" reads "Document not uploaded due to
        // Network Error, do you want to upload the document again or delete the record?".
        String msgs = "Document not uploaded due to " + upload.getMessage() + ", do you want to upload the document again or delete the record?";
        statuslbl.setText(msgs);

        retry_area.setOnClickListener(v -> retryUpload(dialog, status, action, upload, v));
        delete_area.setOnClickListener(v -> deleteUploadRecord(dialog, upload, v));
        dialog.show();
    }

    /**
     * Called from call_api_failed_status after the failure reports are sent. If a connection
     * exists and the requeue succeeds, every queued row is resent, with the network checked per
     * row. One row uses handleRetryFailedResponse, which shows the server message; several rows
     * use handleRetryFailedResult plus one summary check five seconds later.
     */
    public void retry_failed_api() {
        boolean isActiveConnectAvailabe = isWifiConnected();
        if (isActiveConnectAvailabe) {
            boolean isQueued = GlobalVariables.dbHelper.updateAllRecentFileStatusToQueue();
            if (isQueued) {
                int failed_status = GlobalVariables.dbHelper.getTotalOfRecentQueue();
                if (failed_status > DEFAULT_VALUE) {
                    SnackBarUtils.getInstance().showProblemSnackBar(RecentUploadActivity.this, "The upload process is resumed for the document(s) in the queue.");
                    ArrayList<RecentUpload> listofuploads = GlobalVariables.dbHelper.getAllRecentQueue();
                    if (!listofuploads.isEmpty()) {
                        // The two branches differ only in their callback and the delayed summary;
                        // the loop in this branch runs exactly once.
                        if (listofuploads.size() == 1) {
                            for (int i = 0; i < listofuploads.size(); i++) {
                                RecentUpload upload = listofuploads.get(i);
                                boolean isNetworkAvailable = APIs.isNetworkAvailable(this);
                                if (isNetworkAvailable) {
                                    GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Uploading", "Uploading", "Purchase");

                                    APIs.recentUpload(upload,
                                            (isSuccess, results, code) -> handleRetryFailedResponse(upload, isSuccess, results, code));
                                } else {
                                    GlobalVariables.dbHelper.updateFileStatus(upload.getID(), "Failed", "Due to no internet connection",
                                            "Purchase");
                                }
                            }
                        } else {
                            for (int i = 0; i < listofuploads.size(); i++) {
                                RecentUpload upload = listofuploads.get(i);
                                boolean isNetworkAvailable = APIs.isNetworkAvailable(RecentUploadActivity.this);
                                if (isNetworkAvailable) {
                                    GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                                            "Uploading", "Uploading", "Purchase");

                                    APIs.recentUpload(upload,
                                            (isSuccess, results, code) -> handleRetryFailedResult(upload, isSuccess, results, code));
                                } else {
                                    GlobalVariables.dbHelper.updateFileStatus(upload.getID(),
                                            "Failed", "Due to no internet connection", "Purchase");
                                }
                            }
                            // The summary is posted once, after the loop has started every
                            // request.
                            new Handler().postDelayed(this::completeRetryFailedApi, 5000);
                        }
                    }
                }
            }
        }
    }

    /**
     * The up arrow acts like back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds the screen from the database on every call: reloads the rows, toggles the empty
     * view against the options bar, sorts, and installs a new adapter and layout manager. It also
     * stops the swipe spinner, so a caller that checks isRefreshing afterwards finds it already
     * off.
     */
    public void setListToAdapter() {
        if (recentUploads != null) {
            recentUploads.clear();
        }
        recentUploads = GlobalVariables.dbHelper.getAllRecentUpload();

        // A null result from the helper is treated like an empty list; only a non-empty list is
        // sorted.
        if (recentUploads == null || recentUploads.isEmpty()) {
            no_data_found.setVisibility(View.VISIBLE);
            all_options.setVisibility(View.GONE);
        } else {
            no_data_found.setVisibility(View.GONE);
            all_options.setVisibility(View.VISIBLE);
            sortArrayListDesc();
        }

        final RecentUploadAdapter adapter = new RecentUploadAdapter(this, this);

        adapter.setRecentAdapterList(recentUploads);
        recentUpload_recyclerView.setHasFixedSize(true);
        recentUpload_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recentUpload_recyclerView.setAdapter(adapter);
        swipeLayout.setRefreshing(false);

        // Dismiss the retry progress once nothing is uploading or pending
        new AsyncTask<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean doInBackground(Boolean... param) {
                // The two counts are read on a background thread; onPostExecute then runs on the
                // main thread, where the dialog can be dismissed.
                int uploading_count = GlobalVariables.dbHelper.getCountOfUploadingStatus();
                int worker_count = GlobalVariables.dbHelper.getCountOFPendingRcUpload();
                return uploading_count == 0 && worker_count == 0;
            }

            @Override
            public void onPostExecute(Boolean res_status) {
                super.onPostExecute(res_status);
                if (res_status) {
                    retryProgress.dismiss();
                }
            }

        }.execute();
    }

    /**
     * Sorts recentUploads in place, highest ID first. It needs a non-null list, and
     * setListToAdapter only calls it after checking for one.
     */
    public void sortArrayListDesc() {
        Collections.sort(recentUploads, RecentUploadActivity::compareByIdDescending);
    }
}

/*
 * Shows the company's invoices filtered by a status spinner and a search box, merging server
 * results with local upload records that are not yet marked "Uploaded". Online, loadExpanse
 * fetches the list on a background thread through APIs.getAllInvoices, and its callback hands the
 * JSON to setData; offline, or when the server returns nothing, setoffline_Data builds rows only
 * from GlobalVariables.dbHelper. Pull-to-refresh first re-queues and re-sends stalled or failed
 * uploads (call_api_failed_status, then retry_failed_api) and reloads 4 s later. The flag, count
 * and filterPosition fields are shared by spinner selection, visibility changes, onResume and
 * onDestroyView, and hold back the first load until enough of those events have arrived.
 */
package com.nordedor.receiptbot.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;
import com.nordedor.receiptbot.utils.LazyAdapter;
import com.nordedor.receiptbot.utils.SnackBarUtils;
import com.nordedor.receiptbot.utils.userInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxFragment extends Fragment implements LazyAdapter.OnRecentItemClick {
    /**
     * The filterPosition value that marks a fresh view; with it, two counted events trigger the
     * first load.
     */
    public static final int DEFAULT_FILTER_POSITION = 0;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public LazyAdapter adapter;
    public DividerItemDecoratio dividerItemDecoration;
    public SharedPreferences.Editor editor;
    RecyclerView lsItems;
    Spinner spinner;
    SwipeRefreshLayout swipeLayout;
    private EditText et_search;
    private String mParam1;
    private String mParam2;
    /**
     * Only gates the first load; loadExpanse reads the spinner itself. It is set to the selected
     * position once flag is true, and onDestroyView turns any value from 1 to 5 into 6, which
     * raises the threshold to three events.
     */
    private int filterPosition = DEFAULT_FILTER_POSITION;
    /**
     * False until the first load has been triggered. Once true, every spinner selection reloads
     * with a progress dialog and onResume reloads without one.
     */
    private boolean flag = false;
    /**
     * Events counted while flag is false; it is reset to 0 when the threshold is reached and in
     * onDestroyView.
     */
    private int count = 0;
    /**
     * The single progress dialog; loadExpanse(true) replaces it, and the load callback or the
     * retry paths dismiss it.
     */
    ProgressDialog progress = null;
    /**
     * Backing list passed to each new LazyAdapter; setData and setoffline_Data clear and refill
     * it.
     */
    private ArrayList<InvoiceInfo> invoices = new ArrayList<>();
    /**
     * The last typed search text, applied again to every new adapter so the filter survives a
     * reload.
     */
    private String searchText = "";
    public LinearLayout no_data_found;
    /**
     * The status actually sent in the last request, with "Paused" already replaced by
     * "Processing".
     */
    public String filteredTypeRecent = "";

    /**
     * Callback for reporting a failed upload to the server. Success sets the record's
     * failed-status flag to "true"; failure marks the record Failed and resets the flag to
     * "false", so the next call_api_failed_status pass reports it again.
     */
    private static void markUploadFailedFromResponse(RecentUpload recentUpload, boolean isSuccess, JSONObject response, int statusCode) {
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "true");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "false");
        }
    }

    /**
     * Per-item callback used when several uploads run at once. It only records Uploaded or Failed
     * locally, because retry_failed_api posts a single summary snackbar after the loop instead of
     * one per item.
     */
    private static void logUploadResult(RecentUpload recentUpload, boolean isSuccess, JSONObject response, int statusCode) {
        String result = recentUpload + "     " + isSuccess + "    " + statusCode + "     " + response;
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
    }

    /**
     * Posted 4000 ms after the retry work in call_api_failed_status so the list is reloaded once
     * the uploads have had time to report back.
     */
    private class InboxLoadExpenseRunnable implements Runnable {
        private final InboxFragment fragment;

        public InboxLoadExpenseRunnable(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void run() {
            fragment.reloadExpanseAfterRetry();
        }
    }

    /**
     * Carries the server response so its "Message" can be shown 2 s after a single upload
     * finishes.
     */
    private class InboxUploadErrorRunnable implements Runnable {
        private final InboxFragment fragment;
        private final JSONObject response;

        public InboxUploadErrorRunnable(InboxFragment inboxFragment, JSONObject response) {
            this.fragment = inboxFragment;
            this.response = response;
        }

        public void run() {
            fragment.showServerMessage(this.response);
        }
    }

    /**
     * Used when the server reports a duplicate document, which is shown to the user as a
     * successful upload.
     */
    private class InboxUploadSuccessSnackBarRunnable implements Runnable {
        private final InboxFragment fragment;

        public InboxUploadSuccessSnackBarRunnable(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void run() {
            fragment.showUploadSuccessSnackBar();
        }
    }

    /**
     * Posted 5000 ms after a batch of uploads starts; it shows the summary only if no uploads are
     * still failing by then.
     */
    private class InboxUploadSuccessRunnable implements Runnable {
        private final InboxFragment fragment;

        public InboxUploadSuccessRunnable(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void run() {
            fragment.showQueuedProcessingSnackBar();
        }
    }

    /**
     * OK handler of the non-cancelable unauthenticated dialog; it sends the user to login.
     */
    private class InboxLogoutDialogListener implements DialogInterface.OnClickListener {
        private final InboxFragment fragment;

        public InboxLogoutDialogListener(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void onClick(DialogInterface dialog, int which) {
            fragment.alertDialogProcessingStateDismissed(dialog, which);
        }
    }

    /**
     * Forwards both spinner callbacks so the gating logic lives in the fragment's own methods.
     */
    private class InboxFilterItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        private final InboxFragment fragment;

        public InboxFilterItemSelectedListener(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            fragment.onFilterItemSelected(adapterView, view, position, id);
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
            fragment.onFilterNothingSelected(adapterView);
        }
    }

    /**
     * Only onTextChanged is forwarded, so the filter runs on each keystroke with the full current
     * text.
     */
    private class InboxSearchWatcher implements TextWatcher {
        private final InboxFragment fragment;

        public InboxSearchWatcher(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            fragment.onSearchTextChanged(charSequence, start, before, count);
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Fired by the pull-down gesture on swipeLayout.
     */
    private class InboxSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final InboxFragment fragment;

        public InboxSwipeRefreshListener(InboxFragment inboxFragment) {
            this.fragment = inboxFragment;
        }

        public void onRefresh() {
            fragment.refreshData();
        }
    }


    /**
     * Runs only when a network is connected. It first marks every local record whose status
     * contains "Uploading" or "Queue" as Failed with api flag "false", so stalled uploads count as
     * failures. If any failures exist and the bulk move to queue succeeds, it reports each queued
     * record flagged "false" to the server and then starts retry_failed_api. A reload is scheduled
     * 4 s later in every online case.
     */
    private void call_api_failed_status() {
        if (isWifiConnected()) {
            // Stops here if the fragment is detached or has no view, since the later steps need
            // requireActivity and the list views.
            if (!isAdded() || getView() == null)
                return;
            ArrayList<RecentUpload> recentUploads = GlobalVariables.dbHelper.getAllRecentUpload();
            if (!recentUploads.isEmpty()) {
                int i = 0;
                for (i = 0; i < recentUploads.size(); i++) {
                    RecentUpload recentUpload = recentUploads.get(i);

                    // A substring match, so "Uploading" (set just before a send in
                    // retry_failed_api) and any status containing "Queue" are both reset.
                    if (recentUpload.getStatus().contains("Uploading") || recentUpload.getStatus().contains("Queue")) {
                        GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
                        GlobalVariables.dbHelper.updateFailed_Status(recentUpload.getID(), "false");
                    }
                }
            }
            // Without failures, nothing is re-queued or re-sent, but the delayed reload below
            // still runs.
            if (GlobalVariables.dbHelper.getFailureCountOfUpload() > 0) {
                userInfo currentUser = GlobalVariables.dbHelper.getUserInfo();
                // The re-send runs only when the database reports that the bulk status change
                // succeeded.
                if ( GlobalVariables.dbHelper.updateAllRecent_Uploading_FailedFileStatusToQueue() ) {
                    ArrayList<RecentUpload> queuedUploads = GlobalVariables.dbHelper.getAllRecentQueue();
                    if (!queuedUploads.isEmpty()) {
                        for (int i = 0; i < queuedUploads.size(); i++) {
                            RecentUpload recentUpload = queuedUploads.get(i);
                            if (recentUpload.getField_Api_status().contains("false")) {
                                // Asynchronous; the reports may finish after retry_failed_api has
                                // already started re-uploading.
                                APIs.upload_failed_statusUpload(currentUser, recentUpload,
                                        (isSuccess, response, statusCode) -> markUploadFailedFromResponse(recentUpload, isSuccess, response, statusCode));
                            }
                        }
                    }
                    // Called without waiting for the status reports above.
                    retry_failed_api();
                }
            }
            // Scheduled regardless of the outcome of the branches above, so the list is rebuilt
            // from whatever local statuses exist 4 s later.
            new Handler().postDelayed(new InboxLoadExpenseRunnable(this), 4000);
        } else {
            if (!isAdded() || getView() == null)
                return;
            // Offline, the only action is closing any open progress dialog.
            if (progress != null && progress.isShowing())
                progress.dismiss();
        }

    }


    /**
     * The intent is built before the host activity finishes, then the login screen is started in
     * its place.
     */
    private void alertDialogProcessingStateDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * The delayed runnable can fire after the fragment has left its activity; this guard keeps
     * loadExpanse from running then.
     */
    private void reloadExpanseAfterRetry() {
        if (!isAdded() || getView() == null)
            return;
        loadExpanse(true);
    }

    private void showUploadSuccessSnackBar() {
        if (getActivity() == null)
            return;
        // Uses the problem-style snackbar for this success message as well.
        SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "Document(s) uploaded successfully");
    }

    /**
     * The current snackbar is hidden first so the server text replaces it. If there is no
     * "Message" key, the exception is logged and nothing is shown.
     */
    private void showServerMessage(JSONObject response) {
        if (getActivity() == null)
            return;
        SnackBarUtils.getInstance().hideSnackBar();
        try {
            SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), response.getString("Message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback used when exactly one upload is queued. It records Uploaded or Failed locally, then
     * picks a snackbar from the server "Message" and shows it 2 s later.
     */
    private void handleUploadResult(RecentUpload recentUpload, boolean isSuccess, JSONObject response, int statusCode) {
        String result = isSuccess + "    " + statusCode + "     " + response;
        if (isSuccess) {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploaded", "Uploaded", "Purchase");
        } else {
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Network Error", "Purchase");
        }
        try {
            // getString throws JSONException when "Message" is absent, which jumps to the catch
            // before any snackbar is scheduled.
            response.getString("Message");
            // A duplicate-document message is shown as the success text, with the current snackbar
            // hidden first; any other message is shown as it is.
            if (response.getString("Message").contains("Duplicate of Document ID")) {
                SnackBarUtils.getInstance().hideSnackBar();
                new Handler().postDelayed(new InboxUploadSuccessSnackBarRunnable(this), 2000);
            } else {
                new Handler().postDelayed(new InboxUploadErrorRunnable(this, response), 2000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Standard fragment factory: the two strings go into the arguments Bundle so they survive
     * fragment recreation.
     */
    public static InboxFragment newInstance(String param1, String param2) {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by LazyAdapter; only a true isRefresh reloads the list, with a progress dialog.
     */
    @Override
    public void onRecentItemClick(boolean isRefresh) {
        if (isRefresh)
            loadExpanse(true);
    }

    /**
     * Rebuilds invoices from the server array, then appends local records not yet uploaded,
     * installs a new LazyAdapter and applies the search text again. For example, 3 server items
     * plus 2 local records, one of them "Uploaded", give 4 rows. The refresh spinner is stopped in
     * every case.
     */
    final void setData(JSONArray response) {
        invoices.clear();
        JSONObject item;
        String status, image_path, recent_id, comment, categoryId, paymentId;
        InvoiceInfo v;
        for (int i = 0; i < response.length(); i++) {
            try {
                item = response.getJSONObject(i);

                // optString returns the given default for absent keys, so missing fields become ""
                // (amounts "0.00", CategoryId "0") instead of throwing.
                status = item.optString("Type", "");
                v = new InvoiceInfo();
                v.setStatus(status);
                v.setInvoiceDate(item.optString("InvoiceDateString", ""));
                v.setInvoiceDueDate(item.optString("DueDateString", ""));
                v.setInvoiceNumber(item.optString("InvoiceNumber", ""));
                v.documentId = item.optString("DocumentId", "");
                v.setTaxPercentage(item.optString("TaxPercentage", ""));
                v.setSupplierName(item.optString("SupplierName", ""));
                v.documentType = item.optString("DocumentTaggedType", "");
                v.invoiceCurrency = item.optString("TransactionCurrency", "");
                v.convertedGrossAmount = item.optString("ConvertedGrossAmount", "");
                v.convertedTaxAmount = item.optString("ConvertedVatAmount", "");
                v.convertedNetAmount = item.optString("ConvertedNetAmount", "");
                v.setTaxAmount(item.optString("TaxAmount", "0.00"));
                v.setGrossAmount(item.optString("GrossAmount", "0.00"));
                v.setNetAmount(item.optString("NetAmount", "0.00"));
                v.setFilename(item.optString("File_Name", ""));
                image_path = item.optString("FilePath", "");
                // The image path is a fixed prefix followed by FilePath, "/", and File_Name; an
                // empty FilePath still yields prefix + "/" + name.
                v.setImagePath("http://app.docs.example" + image_path + "/" + item.optString("File_Name", ""));
                recent_id = item.optString("Org_Invoice_Id", "");
                v.setOriginalInvoiceId(recent_id);
                v.setOriginalFilename(item.optString("OriginalFileName", ""));
                // recent_id is reused; the original id has already been stored, so this overwrite
                // only feeds the converted id.
                recent_id = item.optString("ConvertedInvoiceId", "");
                v.setConvertedInvoiceId(recent_id);
                comment = item.optString("InvoiceComment", "");
                v.setComment(comment);
                categoryId = item.optString("CategoryId", "0");
                v.setCategoryId(categoryId);
                // Removes the literal "12:00AM" wherever it appears, so a value ending in "
                // 12:00AM" keeps its trailing space.
                v.setInvoiceDate(v.getInvoiceDate().replace("12:00AM", ""));
                v.setInvoiceDueDate(v.getInvoiceDueDate().replace("12:00AM", ""));
                // Read as an int with default 0, so a missing or non-numeric id becomes "0".
                paymentId = String.valueOf(item.optInt("PaymentMethodId", 0));
                v.setPaymentMethodId(paymentId);
                invoices.add(v);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Local rows follow the server rows; records marked "Uploaded" are skipped because the
        // server already returns them.
        ArrayList<RecentUpload> recentUploads = GlobalVariables.dbHelper.getAllRecentUpload();
        for (int i = 0; i < recentUploads.size(); i++) {
            RecentUpload recentUpload;
            recentUpload = recentUploads.get(i);
            if (recentUpload.getStatus().equals("Uploaded"))
                continue;//no need to show upload file having uploaded its already sent in api

            // Placeholder row for a local record: documentId "RecentUpload" marks it as local, the
            // invoice number carries the local ID, and the supplier name shows the upload status.
            v = new InvoiceInfo();
            v.setStatus(recentUpload.getStatus());
            v.setInvoiceDate("");
            v.setInvoiceDueDate("");
            v.setInvoiceNumber(String.valueOf(recentUpload.getID()));
            v.documentId = "RecentUpload";
            v.setTaxPercentage(String.valueOf(recentUpload.getVatRateID()));
            v.setSupplierName(recentUpload.getStatus());
            v.documentType = "";
            v.invoiceCurrency = "";
            v.convertedGrossAmount = "";
            v.convertedTaxAmount = "";
            v.convertedNetAmount = "";
            v.setTaxAmount("");
            v.setGrossAmount("");
            v.setNetAmount("");
            v.setFilename(recentUpload.getFileNameOrignal());
            v.setImagePath("");
            v.setOriginalInvoiceId("");
            v.setOriginalFilename(recentUpload.getFileNameOrignal());
            v.setConvertedInvoiceId("");
            v.setComment(recentUpload.getDescription());
            v.setCategoryId(String.valueOf(recentUpload.getCategoryId()));
            v.setInvoiceDate(recentUpload.getDate());
            v.setInvoiceDueDate("");
            v.setPaymentMethodId(String.valueOf(recentUpload.getPaymentID()));
            invoices.add(v);
        }
        // Nothing is rebuilt when the fragment is detached or the combined list is empty, so the
        // previous adapter stays on screen.
        if (getActivity() != null) {
            if (!invoices.isEmpty()) {
                lsItems.setLayoutManager(new LinearLayoutManager(getActivity()));
                lsItems.setNestedScrollingEnabled(false);
                lsItems.setNestedScrollingEnabled(false);
                // A new adapter wraps the same invoices list each time, so the earlier adapter's
                // filter state is lost; the search text is applied again below.
                adapter = new LazyAdapter(getActivity(), invoices, this);
                lsItems.invalidate();
                dividerItemDecoration = new DividerItemDecoratio(ContextCompat.getDrawable(requireActivity(), R.drawable.divider));
                lsItems.addItemDecoration(dividerItemDecoration);
                lsItems.setAdapter(adapter);

                if (adapter != null) {

                    // Re-filters only when some search text has been typed.
                    if (!searchText.equalsIgnoreCase("")) {
                        adapter.getFilter().filter(searchText);
                    }
                }
            }
        }
        // Stops the pull-to-refresh indicator even when no rows were shown.
        swipeLayout.setRefreshing(false);
    }


    /**
     * Local-only list builder, used offline or when the server returns nothing. It acts only for
     * the "New" and "All" filters; for other statuses it leaves the list as the caller left it.
     * Unlike setData, it hides no_data_found when it shows rows, and it needs an attached
     * activity.
     */
    final void setoffline_Data(ArrayList<RecentUpload> recentUploads, String status) {
        InvoiceInfo v;
        // The status is the spinner text, so the labels must match "New" and "All" exactly.
        if (status.equals("New") || status.equals("All")) {
            if (invoices != null) {
                invoices.clear();
            }
            for (int i = 0; i < recentUploads.size(); i++) {
                RecentUpload recentUpload;
                recentUploads.size();
                recentUpload = recentUploads.get(i);
                recentUpload.getDate();
                // Uploaded records are excluded, as in setData.
                if (recentUpload.getStatus().equals("Uploaded"))
                    continue;//no need to show upload file having uploaded its already sent in api

                v = new InvoiceInfo();
                v.setStatus(recentUpload.getStatus());
                v.setInvoiceDate("");
                v.setInvoiceDueDate("");
                v.setInvoiceNumber(String.valueOf(recentUpload.getID()));
                v.documentId = "RecentUpload";
                v.setTaxPercentage(String.valueOf(recentUpload.getVatRateID()));
                v.setSupplierName(recentUpload.getStatus());
                v.documentType = "";
                v.invoiceCurrency = "";
                v.convertedGrossAmount = "";
                v.convertedTaxAmount = "";
                v.convertedNetAmount = "";
                v.setTaxAmount("");
                v.setGrossAmount("");
                v.setNetAmount("");
                v.setFilename(recentUpload.getFileNameOrignal());
                v.setImagePath("");
                v.setOriginalInvoiceId("");
                v.setOriginalFilename(recentUpload.getFileNameOrignal());
                v.setConvertedInvoiceId("");
                v.setComment(recentUpload.getDescription());
                v.setCategoryId(String.valueOf(recentUpload.getCategoryId()));
                v.setInvoiceDate(recentUpload.getDate());
                v.setInvoiceDueDate("");
                v.setPaymentMethodId(String.valueOf(recentUpload.getPaymentID()));
                invoices.add(v);
            }
            if (invoices != null) {
                // If every local record is already uploaded, no adapter is set and no_data_found
                // stays as the caller set it (visible).
                if (!invoices.isEmpty()) {
                    lsItems.setLayoutManager(new LinearLayoutManager(getActivity()));
                    lsItems.setNestedScrollingEnabled(false);
                    lsItems.setNestedScrollingEnabled(false);
                    adapter = new LazyAdapter(requireActivity(), invoices, this);
                    lsItems.invalidate();

                    // Callers set no_data_found visible before this call; it is hidden only once
                    // rows exist.
                    no_data_found.setVisibility(View.GONE);
                    dividerItemDecoration = new DividerItemDecoratio(ContextCompat.getDrawable(requireActivity(), R.drawable.divider));
                    lsItems.addItemDecoration(dividerItemDecoration);
                    lsItems.setAdapter(adapter);

                    if (adapter != null) {
                        if (!searchText.equalsIgnoreCase("")) {
                            adapter.getFilter().filter(searchText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown when getAllInvoices returns GlobalVariables.forbiddenUser. Because it cannot be
     * cancelled, OK and its move to LoginActivity are the only way out.
     */
    public void alertDialogProcessingState() {
        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
        alert.setTitle("").setMessage(R.string.unauthenticated_user);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new InboxLogoutDialogListener(this));
        alert.create().show();

    }

    /* Pull down to refresh */
    public void refreshData() {
        // Online, any local record not yet uploaded routes through call_api_failed_status, which
        // re-sends failures and reloads after 4 s; otherwise the list reloads at once. Offline,
        // the indicator is stopped and local rows are shown.
        if (isWifiConnected()) {
            if (GlobalVariables.dbHelper.getall_status_without_uploaded() > 0) {
                call_api_failed_status();//call this api in condition if there is also failing status in recent as well
            } else {
                loadExpanse(true);
            }
        } else {
            // Offline, no callback would stop the indicator, so it is stopped here.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (GlobalVariables.dbHelper.getall_status_without_uploaded() > 0) {
                // Local rows appear only for the "New" and "All" filters; setoffline_Data ignores
                // other labels.
                if (!spinner.getSelectedItem().toString().isEmpty()) {
                    setoffline_Data(GlobalVariables.dbHelper.getAllRecentUpload(), spinner.getSelectedItem().toString());
                }
            }
        }
    }

    /**
     * Despite its name, returns true when either Wi-Fi or mobile data is connected. It calls
     * getActivity(), so it must only run while the fragment is attached.
     */
    public boolean isWifiConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (netInfo != null && netInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
    }

    /**
     * Main loader. It routes to splash when preferences are missing and to login when the fragment
     * is not added. Online, it optionally shows a progress dialog on the UI thread, then queries
     * the server from a new thread and handles the result in the callback. Offline, it falls back
     * to local records.
     */
    public void loadExpanse(final boolean isProgress) {
        if ( GlobalVariables.preferences == null ) {
            Intent intent = new Intent(requireActivity(), SplashActivity.class);
            requireActivity().finish();
            startActivity(intent);
        }
        if (!isAdded()) {
            Intent intent = new Intent(requireActivity(), LoginActivity.class);
            requireActivity().finish();
            startActivity(intent);
        } else {
            if (isWifiConnected()) {
                // excecuting api for get case
                try {
                    if (isProgress) {
                        // Dialogs must be created on the UI thread; any open dialog is dismissed
                        // first so only one is showing.
                        requireActivity().runOnUiThread(() -> {
                            if (progress != null && progress.isShowing())
                                progress.dismiss();
                            progress = ProgressDialog.show(getActivity(), "",
                                    "Please wait", true);
                            progress.show();
                        });
                    }
                    // The spinner value and the user are read inside this thread, so they reflect
                    // the selection at the moment the thread runs.
                    new Thread(() -> {
                        if (GlobalVariables.dbHelper != null) {
                            userInfo currentUser = GlobalVariables.dbHelper.getUserInfo();
                            String status_type;
                            status_type = spinner.getSelectedItem().toString();
                            // "Paused" is the label shown when the user has a non-zero block
                            // reason id (see onCreateView); the server is asked for "Processing"
                            // instead.
                            if (spinner.getSelectedItem().toString().equals("Paused"))
                                status_type = "Processing";
                            filteredTypeRecent = status_type;
                            currentUser.getCompanyId();
                            // Appending "" turns the company id into the string the API takes.
                            APIs.getAllInvoices(currentUser.getCompanyId() + "", status_type, requireActivity(), new JSONArrayCallback() {
                                @Override
                                public void responseCallback(boolean isSuccess, JSONArray jArr, int statusCode) {
                                    if (isSuccess) {
                                        // A null or zero-length array counts as "nothing from the
                                        // server" and falls back to local rows.
                                        if (jArr != null && jArr.length() > 0) {
                                            no_data_found.setVisibility(View.GONE);
                                            setData(jArr);
                                        } else {
                                            // The list is cleared and no_data_found shown; local
                                            // rows are then added only for the "New" and "All"
                                            // filters.
                                            if (GlobalVariables.dbHelper.getAllRecentUpload() != null) {
                                                if (!GlobalVariables.dbHelper.getAllRecentUpload().isEmpty()) {
                                                    no_data_found.setVisibility(View.VISIBLE);
                                                    // Removing the adapter and the laid-out views
                                                    // empties the screen before any local rows are
                                                    // added.
                                                    if (adapter != null && lsItems != null) {
                                                        lsItems.invalidate();
                                                        lsItems.setAdapter(null);
                                                        lsItems.removeAllViewsInLayout();
                                                    }
                                                    if (!spinner.getSelectedItem().toString().isEmpty()) {
                                                        setoffline_Data(GlobalVariables.dbHelper.getAllRecentUpload(), spinner.getSelectedItem().toString());
                                                    }
                                                } else {
                                                    no_data_found.setVisibility(View.VISIBLE);
                                                    if (adapter != null && lsItems != null) {
                                                        lsItems.invalidate();
                                                        lsItems.setAdapter(null);
                                                        lsItems.removeAllViewsInLayout();
                                                    }
                                                }
                                            } else {
                                                no_data_found.setVisibility(View.VISIBLE);
                                                if (adapter != null && lsItems != null) {
                                                    lsItems.invalidate();
                                                    lsItems.setAdapter(null);
                                                    lsItems.removeAllViewsInLayout();
                                                }
                                            }
                                        }
                                        // Errors from the refresh indicator are caught so the
                                        // progress dismissal below still runs.
                                        try {
                                            if (swipeLayout.isRefreshing()) {
                                                swipeLayout.setRefreshing(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (statusCode == GlobalVariables.forbiddenUser) {
                                        alertDialogProcessingState();
                                    } else {
                                        swipeLayout.setRefreshing(false);
                                    }
                                    // The dialog is dismissed only while the fragment is added.
                                    if (isAdded() && progress != null && progress.isShowing())
                                        progress.dismiss();
                                }

                                // This four-argument variant has an empty body, so anything
                                // delivered through it changes nothing here.
                                @Override
                                public void responseCallback(boolean isSuccess, JSONArray jArr, int statusCode, String message) {
                                }
                            });
                    }
                    }
                    ).start();
                } catch (final Exception e) {
                    // This catch only covers errors while scheduling the dialog or starting the
                    // thread, not errors inside the thread.
                    e.printStackTrace();
                    if (progress != null)
                        progress.dismiss();
                }
            } else {

                // offline data
                if (GlobalVariables.dbHelper.getAllRecentUpload() != null) {

                    // Offline, this is the same fallback as an empty server response: clear the
                    // list, show no_data_found, then add local rows for "New" or "All".
                    if (!GlobalVariables.dbHelper.getAllRecentUpload().isEmpty()) {

                        if (adapter != null && lsItems != null) {
                            lsItems.invalidate();
                            lsItems.setAdapter(null);
                            lsItems.removeAllViewsInLayout();
                        }
                        // Set visible before setoffline_Data, which hides it again if it adds
                        // rows.
                        no_data_found.setVisibility(View.VISIBLE);
                        if (!spinner.getSelectedItem().toString().isEmpty()) {
                            setoffline_Data(GlobalVariables.dbHelper.getAllRecentUpload(), spinner.getSelectedItem().toString());
                        }
                    } else {
                        no_data_found.setVisibility(View.VISIBLE);
                        if (adapter != null && lsItems != null) {
                            lsItems.invalidate();
                            lsItems.setAdapter(null);
                            lsItems.removeAllViewsInLayout();
                        }
                    }
                } else {
                    no_data_found.setVisibility(View.VISIBLE);
                    if (adapter != null && lsItems != null) {
                        lsItems.invalidate();
                        lsItems.setAdapter(null);
                        lsItems.removeAllViewsInLayout();
                    }
                }
            }
        }
    }

    /**
     * First-load gate shared with setUserVisibleHint. On a fresh view (filterPosition 0), the
     * first counted event makes count 1 and the second makes it 2, which loads, resets count and
     * sets flag. After a view rebuilt with a non-default filter (filterPosition 6), three events
     * are needed. Once flag is true, every selection loads.
     */
    private void onFilterItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The load runs before the position is recorded; with flag true, count stays 0, so the
        // threshold checks below cannot fire a second load.
        if (flag) {
            loadExpanse(true);
            filterPosition = position;
        }
        if (filterPosition == DEFAULT_FILTER_POSITION) {

            if (!flag) {
                count = count + 1;
            }
            if (count == 2) {
                loadExpanse(true);
                count = 0;
                flag = true;
            }
        } else if (filterPosition == 6) {
            if (!flag) {
                count = count + 1;

            }
            if (count == 3) {
                loadExpanse(true);
                count = 0;
                flag = true;
            }
        }
    }

    /**
     * Nothing to do when the selection is cleared.
     */
    private void onFilterNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The text is stored even before an adapter exists, so setData or setoffline_Data apply it
     * when they build one.
     */
    private void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            String text = s.toString();
            searchText = text;
            if (adapter != null) {
                adapter.getFilter().filter(searchText);
            }
        }

    }

    /**
     * Stores the factory arguments; no other code in this class reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the list, binds the views and wires the listeners, but does not load data itself;
     * loading waits for the counted selection and visibility events. The third filter label
     * depends on the stored user: "Paused" for a non-zero block reason id, otherwise "Processing".
     * Both sets have six entries, at positions 0 to 5.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_inbox, container, false);
        lsItems = myView.findViewById(R.id.list);
        et_search = myView.findViewById(R.id.et_search);
        spinner = myView.findViewById(R.id.spinnerFilter);
        no_data_found = myView.findViewById(R.id.no_data_found);
        swipeLayout = myView.findViewById(R.id.swipe_container_inbox);
        String[] filterOptions;
        // getUserInfo() is dereferenced directly, so a user record must already be stored.
        if ( GlobalVariables.dbHelper.getUserInfo().getBlockReasonId() != 0 ) {
            filterOptions = new String[]{"New", "Processed","Paused", "Approved", "Exported", "All"};
        } else {
            filterOptions = new String[]{"New", "Processed","Processing", "Approved", "Exported", "All"};
        }
        // This local ArrayAdapter hides the LazyAdapter field of the same name; the field is not
        // changed here.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, filterOptions);
        spinner.setAdapter(adapter);
        // Requires GlobalVariables.preferences to be initialised before the view is created.
        editor = GlobalVariables.preferences.edit();
        spinner.setOnItemSelectedListener(new InboxFilterItemSelectedListener(this));
        swipeLayout.setOnRefreshListener(new InboxSwipeRefreshListener(this));

        // Configure the refreshing colors
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        et_search.addTextChangedListener(new InboxSearchWatcher(this));

        return myView;
    }

    /**
     * Resets the gate for the next view. A saved position from 1 to 5 becomes 6; for example, 3
     * becomes 6, 0 stays 0 and 6 stays 6. The next view then needs three events instead of two.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flag = false;
        count = 0;
        if (filterPosition > 0) {
            if (filterPosition <= 5) {
                filterPosition = 6;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detaching this fragment also finishes its host activity.
        requireActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the keyboard, reloads silently once the first load has happened, and sends the user to
     * login if preferences are missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Hide Keyboard
        InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireView throws if there is no view, so this relies on the view existing during
        // resume.
        inputManager.hideSoftInputFromWindow(requireView().getWindowToken(), 0);

        if (flag) {
            loadExpanse(false);
        }
        if ( GlobalVariables.preferences == null ) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            requireActivity().finish();
            startActivity(intent);
        }
    }

    /**
     * Runs 5 s after a batch upload; the success text is shown only if no uploads are failing by
     * then.
     */
    private void showQueuedProcessingSnackBar() {
        if (getActivity() == null)
            return;
        SnackBarUtils.getInstance().hideSnackBar();
        if (GlobalVariables.dbHelper.getFailureCountOfUpload() == 0) {
            SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "Document(s) uploaded successfully, expected processing time is 30 minutes");
        }
    }

    /**
     * Online only. It moves records to the queue and, if any are queued, tells the user and sends
     * each one after marking it "Uploading". A single item uses handleUploadResult, which shows
     * server messages; several items use logUploadResult plus one delayed summary. The progress
     * dialog is dismissed on both paths.
     */
    public void retry_failed_api() {
        if (isWifiConnected()) {
            if (!isAdded() || getView() == null)
                return;

            if (GlobalVariables.dbHelper.updateAllRecentFileStatusToQueue()) {
                if (GlobalVariables.dbHelper.getTotalOfRecentQueue() > 0) {
                    SnackBarUtils.getInstance().showProblemSnackBar(requireActivity(), "The upload process is resumed for the document(s) in the queue.");
                    ArrayList<RecentUpload> queuedUploads = GlobalVariables.dbHelper.getAllRecentQueue();
                    if (!queuedUploads.isEmpty()) {
                        // The single-item path gives per-upload feedback; the multi-item path
                        // avoids a snackbar for each item.
                        if (queuedUploads.size() == 1) {
                            for (int i = 0; i < queuedUploads.size(); i++) {
                                RecentUpload recentUpload = queuedUploads.get(i);
                                // Checked per item, so if the connection drops mid-loop, the
                                // remaining records are marked Failed instead of sent.
                                if (APIs.isNetworkAvailable(requireActivity())) {
                                    GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploading", "Uploading", "Purchase");
                                    APIs.recentUpload(recentUpload,
                                            (isSuccess, response, statusCode) -> handleUploadResult(recentUpload, isSuccess, response, statusCode));
                                } else {
                                    GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Due to no internet connection", "Purchase");
                                }
                            }
                        } else {
                            for (int i = 0; i < queuedUploads.size(); i++) {
                                RecentUpload recentUpload = queuedUploads.get(i);
                                if (APIs.isNetworkAvailable(requireActivity())) {
                                    GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Uploading", "Uploading", "Purchase");
                                    APIs.recentUpload(recentUpload,
                                            (isSuccess, response, statusCode) -> logUploadResult(recentUpload, isSuccess, response, statusCode));
                                } else {
                                    GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), "Failed", "Due to no internet connection", "Purchase");
                                }
                            }
                            // Posted once per batch, not once per item.
                            new Handler().postDelayed(new InboxUploadSuccessRunnable(this), 5000);
                        }
                    }
                }
            }
            if (progress != null && progress.isShowing())
                progress.dismiss();
        } else {
            if (!isAdded() || getView() == null)
                return;
            if (progress != null && progress.isShowing())
                progress.dismiss();
        }
    }

    /**
     * Each time the fragment becomes visible, the status_report view in MainActivity is hidden and
     * the visit counts toward the same first-load gate as spinner selection. The try block catches
     * any exception from the static view, such as a NullPointerException when it is unset.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (MainActivity.status_report.getVisibility() == View.VISIBLE) {
                    MainActivity.status_report.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same thresholds as onFilterItemSelected: two events for a fresh view, three after a
            // rebuild with a non-default filter.
            if (filterPosition == DEFAULT_FILTER_POSITION) {
                if (!flag) {
                    count = count + 1;
                }
                if (count == 2) {
                    loadExpanse(true);

                    count = 0;
                    flag = true;
                }
            } else if (filterPosition == 6) {
                if (!flag) {

                    count = count + 1;


                }
                if (count == 3) {
                    loadExpanse(true);
                    count = 0;
                    flag = true;
                }
            }
        }

    }
}

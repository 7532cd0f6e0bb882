/*
 * Runs as a WorkManager job that walks the locally queued uploads and either sends each one or
 * marks it failed when no network is found. Each record is set to Uploading before the
 * asynchronous upload call. That call's callback records Uploaded or Failed and posts a toast to
 * the main thread half a second later. Each of the three handler fields is replaced per event
 * after its pending posts are cleared, so a burst of the same outcome keeps only the latest queued
 * toast. doWork returns success once the loop has dispatched every record, without waiting for
 * callbacks.
 */
package com.nordedor.receiptbot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.models.RecentUpload;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadWorker extends Worker {
    public Context context;

    public Handler handler_nonetwork;
    public Handler handler_success;
    public Handler handler_fail;
    public UploadWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
    }

    @Override
    public Result doWork() {
        // Upload every queued document, or mark it failed when there is no network
        GlobalVariables.initializeValues(getApplicationContext());
        // The queue is read once, so records queued while the loop runs are left for a later run.
        ArrayList<RecentUpload> data =  GlobalVariables.dbHelper.getAllRecentQueue();
        for (int i = 0; i < data.size(); i++) {
            RecentUpload upload_data = data.get(i);
            {
                // Availability is checked per record, so a connection lost mid-loop marks only the
                // remaining records Failed.
                if(APIs.isNetworkAvailable(AppController.getInstance()))
                {
                    GlobalVariables.dbHelper.updateFileStatus(upload_data.getID(),"Uploading","Uploading","Purchase");
                    APIs.recentUpload(upload_data, (result, response, index) -> handleUploadResponse(upload_data, result, response, index));
                }
                else
                {
                    if(handler_nonetwork !=null)
                        handler_nonetwork.removeCallbacksAndMessages(null);

                    // Toasts need the main looper. Because each new record clears the previous
                    // handler's pending post, ten offline records within 500 ms show a single
                    // toast, not ten.
                    handler_nonetwork = new Handler(Looper.getMainLooper());
                    handler_nonetwork.postDelayed(UploadWorker::showNoNetworkToast, 500);
                    GlobalVariables.dbHelper.updateFileStatus(upload_data.getID(),"Failed","no internet connection","Purchase");
                }
            }
        }
        return Result.success();
    }

    /**
     * Handles one upload's outcome. Success marks the record Uploaded, sets its failed-status flag
     * to "true" and shows the server's message. Failure shows a general toast and stores a fixed
     * reason on the record.
     */
    private void handleUploadResponse(RecentUpload upload, boolean result, JSONObject response, int index)
    {
        try
        {
            if (response != null) response.getString("OriginalInvoiceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(result)
        {
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(),"Uploaded","Uploaded","Purchase");
            GlobalVariables.dbHelper.updateFailed_Status(upload.getID(), "true");
            if(handler_success !=null) {
                handler_success.removeCallbacksAndMessages(null);
            }
            handler_success = new Handler(Looper.getMainLooper());
            handler_success.postDelayed(() -> showServerMessage(response),500);
        } else {
            if(handler_fail !=null) {
                handler_fail.removeCallbacksAndMessages(null);
            }
            handler_fail = new Handler(Looper.getMainLooper());
            handler_fail.postDelayed(UploadWorker::showSomeFailedToast, 500);
            GlobalVariables.dbHelper.updateFileStatus(upload.getID(),"Failed","Server unable to process the request due to invalid information sent by the user","Purchase");
        }
    }

    /**
     * Reads the Message key from the server response; if the key is missing, the JSONException is
     * printed and no toast appears.
     */
    public static void  showServerMessage(JSONObject response) {
        try {
            Toast.makeText(AppController.getInstance(), response.getString("Message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showSomeFailedToast(){
        Toast.makeText(AppController.getInstance(), "Some documents failed to upload successfully. Please refer to the recent upload " +
                "screen for more details", Toast.LENGTH_SHORT).show();
    }


    public static void  showNoNetworkToast() {
        Toast.makeText(AppController.getInstance(), "Data network not found, document queued for later upload. " +
                "Please refer to the recent upload screen for more details", Toast.LENGTH_SHORT).show();
    }
}

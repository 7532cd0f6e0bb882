/*
 * Handles a tap on a OneSignal push by reading NavigateTo from the notification's additional data
 * and opening an app screen. It first counts this app's activities across running tasks. A count
 * of exactly one sends the user through SplashActivity, more than one goes straight to
 * MainActivity, and zero does nothing, as does data without NavigateTo. ExpenseList targets get a
 * menuFragment extra, while SubscriptionAndBilling targets carry the block reason id and text. The
 * public fields hold the values from the latest tap and are overwritten on every call.
 */
package com.nordedor.receiptbot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler implements OneSignal.OSNotificationOpenedHandler {
    private SharedPreferences.Editor editor;
    public String refresh_data_val = null;
    public String BlockReasonId = null;
    public int status_check=0;
    public String BlockReason=null;

    /**
     * Sums numActivities over up to ten running tasks whose top activity belongs to this package.
     * Example: one such task holding 3 activities returns 3, which selects the MainActivity path.
     */
    public int getActiviesApplicationInBackStack(Context context) {
        int activitiesApplicationInBackStack = 0;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10)) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activitiesApplicationInBackStack += runningTaskInfo.numActivities;
            }
        }
        return activitiesApplicationInBackStack;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        JSONObject jsonObject = result.getNotification().getAdditionalData();

        if (jsonObject != null && jsonObject.has("NavigateTo")) {
            // Recomputed on every tap, so a count from an earlier notification never carries over.
            this.status_check = getActiviesApplicationInBackStack(AppController.getInstance());
            if (this.status_check == 1) {
                try {
                    JSONObject data = jsonObject;
                    // A JSONException from here on is caught below, which prints it and skips
                    // every remaining step of this branch.
                    this.refresh_data_val = data.getString("NavigateTo");
                    // The two contains checks are independent, so a value naming both ExpenseList
                    // and SubscriptionAndBilling starts two activities.
                    if (this.refresh_data_val.contains("ExpenseList")) {

                        // Preferences are loaded and show_notify is written as false only when
                        // GlobalVariables has no preferences yet; an existing preferences object
                        // is left untouched.
                        if (GlobalVariables.preferences == null) {

                            GlobalVariables.initializeValues(AppController.getInstance());
                            this.editor = GlobalVariables.preferences.edit();
                            if (GlobalVariables.preferences.contains("show_notify")) {
                                this.editor.remove("show_notify").apply();
                            }
                            this.editor.putBoolean("show_notify", false).apply();
                        }

                        Intent intent = new Intent(AppController.getInstance(), SplashActivity.class);
                        intent.putExtra("menuFragment", true);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a Context that is not
                        // an activity. REORDER_TO_FRONT moves an existing instance of the target
                        // to the front of its task rather than adding a copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        AppController.getInstance().startActivity(intent);
                    }

                    // Both BlockReasonID and BlockReason must be present, or nothing opens for
                    // this target.
                    if (this.refresh_data_val.contains("SubscriptionAndBilling") && jsonObject.has("BlockReasonID") && jsonObject.has("BlockReason")) {
                        this.BlockReasonId = data.getString("BlockReasonID");
                        // Example: BlockReasonID "7" with an empty BlockReason sends
                        // block_reason_id "7" and block_reason "N/A"; a non-empty reason passes
                        // through unchanged.
                        this.BlockReason = data.getString("BlockReason").isEmpty() ? "N/A" : data.getString("BlockReason");

                        if (GlobalVariables.preferences == null) {

                            GlobalVariables.initializeValues(AppController.getInstance());
                            this.editor = GlobalVariables.preferences.edit();

                            if (GlobalVariables.preferences.contains("show_notify")) {
                                this.editor.remove("show_notify").apply();
                            }
                            this.editor.putBoolean("show_notify", false).apply();
                        }


                        if (!this.BlockReason.isEmpty()) {

                            Intent intent = new Intent(AppController.getInstance(), SplashActivity.class);
                            intent.putExtra("block_reason_id", this.BlockReasonId).putExtra("block_reason", this.BlockReason);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AppController.getInstance().startActivity(intent);
                        } else {
                            this.BlockReason = "N/A";
                            Intent intent = new Intent(AppController.getInstance(), SplashActivity.class);
                            intent.putExtra("block_reason_id", this.BlockReasonId).putExtra("block_reason", this.BlockReason);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AppController.getInstance().startActivity(intent);


                        }
                    }
                } catch (JSONException e) {
                    // Failures are only printed, and the tap opens nothing further.
                    e.printStackTrace();
                }
            } else if (this.status_check > 1) {
                try {
                    JSONObject data = jsonObject;
                    this.refresh_data_val = data.getString("NavigateTo");
                    if (this.refresh_data_val.contains("ExpenseList")) {
                        Intent intent = new Intent(AppController.getInstance(), MainActivity.class);
                        intent.putExtra("menuFragment", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        AppController.getInstance().startActivity(intent);
                    }

                    if (this.refresh_data_val.contains("SubscriptionAndBilling") && jsonObject.has("BlockReasonID") && jsonObject.has("BlockReason")) {
                        // Same extras and N/A substitution as the single-activity path, only aimed
                        // at MainActivity.
                        this.BlockReasonId = data.getString("BlockReasonID");

                        this.BlockReason = data.getString("BlockReason").isEmpty() ? "N/A" : data.getString("BlockReason");
                        if (!this.BlockReason.isEmpty()) {
                            Intent intent = new Intent(AppController.getInstance(), MainActivity.class);
                            intent.putExtra("block_reason_id", this.BlockReasonId).putExtra("block_reason", this.BlockReason);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AppController.getInstance().startActivity(intent);
                        } else {
                            this.BlockReason = "N/A";
                            Intent intent = new Intent(AppController.getInstance(), MainActivity.class);
                            intent.putExtra("block_reason_id", this.BlockReasonId).putExtra("block_reason", this.BlockReason);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AppController.getInstance().startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

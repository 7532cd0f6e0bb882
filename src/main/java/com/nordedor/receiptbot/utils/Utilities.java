package com.nordedor.receiptbot.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;

/**
 * Small helpers shared by screens that do not extend BaseActivity: hiding the keyboard, one
 * progress dialog for the whole app, and the OneSignal player id sent as the device id.
 */
public class Utilities {

    /**
     * One shared instance, so the progress dialog that showProgressDialog opens is the same one
     * hideProgressDialog later dismisses.
     */
    private static Utilities instance;
    private ProgressDialog progress;

    public static Utilities getInstance() {
        if (instance == null) {
            instance = new Utilities();
        }
        return instance;
    }

    /**
     * Hides the keyboard of the view that has the focus; with nothing focused there is no keyboard
     * to hide.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * The player id OneSignal gave this device, or "" while OneSignal is not yet initialised.
     */
    public static String getOneSignalPlayerId() {
        OSDeviceState deviceState = OneSignal.getDeviceState();
        return deviceState != null ? deviceState.getUserId() : "";
    }

    /**
     * Each call overwrites the field, so hideProgressDialog only reaches the dialog shown last.
     */
    public void showProgressDialog(String message, Context context) {
        // Empty title and an indeterminate spinner; only the message shows.
        progress = ProgressDialog.show(context, "", message, true);
    }

    public void hideProgressDialog() {
        // Nothing to dismiss before the first show, or after the dialog has already been closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}

/*
 * Shows one Snackbar at a time on an activity's content view. A lazily created shared instance
 * remembers the last bar, so each new message first dismisses the previous one. The new bar is
 * then placed at the bottom centre with fixed margins, given white text and shown for five
 * seconds.
 */
package com.nordedor.receiptbot.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.nordedor.receiptbot.R;

public class SnackBarUtils {

    private static SnackBarUtils mInstance;
    private Snackbar mSnackBar;

    private SnackBarUtils() {
    }

    public static SnackBarUtils getInstance() {
        if (mInstance == null) mInstance = new SnackBarUtils();
        return mInstance;
    }

    public void hideSnackBar() {
        if (mSnackBar != null) mSnackBar.dismiss();
    }

    public void showProblemSnackBar(Activity activity, String title) {

        hideSnackBar();
        View view = activity.findViewById(android.R.id.content);
        mSnackBar = Snackbar.make(view, title, Snackbar.LENGTH_LONG);
        mSnackBar.setDuration(5000);
        View sbView = mSnackBar.getView();
        try {
            // The cast expects the bar's view to carry FrameLayout params. Any other type throws,
            // which is caught, so the bar keeps its default position while the text colour and
            // show steps still run.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(10, 180, 10, 158);
            sbView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        mSnackBar.show();
    }
}

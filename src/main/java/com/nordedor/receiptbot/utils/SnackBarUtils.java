package com.nordedor.receiptbot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.nordedor.receiptbot.R;

/**
 * Process-wide helper that keeps at most one Snackbar reference, so a new message can dismiss the
 * previous one before showing.
 */
public class SnackBarUtils {

    private static SnackBarUtils mInstance;
    private Snackbar mSnackBar;

    private SnackBarUtils() {
    }

    /**
     * Lazy singleton without synchronization; it is meant to be called from the main thread, where
     * all callers see the same instance.
     */
    public static SnackBarUtils getInstance() {
        if (mInstance == null) mInstance = new SnackBarUtils();
        return mInstance;
    }

    public void hideSnackBar() {
        if (mSnackBar != null) mSnackBar.dismiss();
    }

    /**
     * Builds and shows a five-second Snackbar anchored at the bottom of the activity's content
     * view. Any Snackbar already shown through this helper is dismissed first.
     */
    public void showProblemSnackBar(Activity activity, String title) {

        hideSnackBar();
        View view = activity.findViewById(android.R.id.content);
        ViewGroup destView = null;
        // Both attributes must resolve for the Material layout to be used; otherwise the older
        // design layout is inflated.
        final int[] SNACKBAR_STYLE_ATTR = {R.attr.snackbarStyle, R.attr.snackbarButtonStyle};

        // Walks up from the content view, preferring a CoordinatorLayout, stopping at the decor
        // content FrameLayout, and remembering the last other FrameLayout seen as a fallback.
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                destView = (ViewGroup) view;
                break;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    destView = (ViewGroup) view;
                    break;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    destView = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // Only reached when no CoordinatorLayout or FrameLayout exists on the path to the root.
        if (destView == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = destView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        TypedArray a = context.obtainStyledAttributes(SNACKBAR_STYLE_ATTR);
        int snackbarStyleResId = a.getResourceId(0, -1);
        int snackbarButtonStyleResId = a.getResourceId(1, -1);
        a.recycle();
        // A missing attribute yields -1, so one unresolved attribute is enough to fall back to the
        // design layout.
        boolean hasSnackbarStyle = snackbarStyleResId != -1 && snackbarButtonStyleResId != -1;
        int snackbarLayoutResId = hasSnackbarStyle
                ? R.layout.mtrl_layout_snackbar_include
                : R.layout.design_layout_snackbar_include;
        final SnackbarContentLayout content =
                (SnackbarContentLayout) inflater.inflate(snackbarLayoutResId, destView, false);
        mSnackBar = new Snackbar(context, destView, content, content);
        TextView textView = (TextView) ((SnackbarContentLayout) ((ViewGroup) mSnackBar.getView()).getChildAt(0)).getMessageView();
        textView.setText(title);
        // A custom duration in milliseconds rather than one of the LENGTH constants.
        mSnackBar.setDuration(5000);
        View sbView = mSnackBar.getView();
        // The cast fails when the Snackbar root does not carry FrameLayout params; the exception
        // is caught, so the Snackbar still shows with its default position.
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Raw pixel values, not dp, so the margins vary with screen density.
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

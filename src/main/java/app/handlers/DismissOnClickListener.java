/*
 * Closes one fixed AlertDialog when a view this listener is attached to is clicked, so custom
 * views can close it.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * On click listener that dismisses the dialog.
 */
public final class DismissOnClickListener implements View.OnClickListener {

    /**
     * Dialog captured at construction; the view passed to onClick is not used.
     */
    public final AlertDialog dialog;

    public DismissOnClickListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}

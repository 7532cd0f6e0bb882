/*
 * Dismisses the dialog whose button was clicked; it keeps no state, so one shared instance is
 * enough.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * On click listener that dismisses the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Dismiss closes the dialog without firing its cancel listener.
        dialogInterface.dismiss();
    }
}

/*
 * Button listener that cancels the dialog it belongs to; the clicked button's index is ignored.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * On click listener that cancels the dialog.
 */
public final class CancelDialogListenerB implements DialogInterface.OnClickListener {

    /**
     * Holds no state, so this one shared instance can serve any number of dialogs.
     */
    public static final CancelDialogListenerB instance = new CancelDialogListenerB();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Also fires the dialog's cancel listener, which dismiss alone would not.
        dialogInterface.cancel();
    }
}

/*
 * Button listener that closes its dialog, ignoring which button index was clicked.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * On click listener that dismisses the dialog.
 */
public final class DismissDialogListenerB implements DialogInterface.OnClickListener {

    /**
     * Stateless, so this single shared instance can be reused across dialogs.
     */
    public static final DismissDialogListenerB instance = new DismissDialogListenerB();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Closes the dialog without invoking any cancel listener it has.
        dialogInterface.dismiss();
    }
}

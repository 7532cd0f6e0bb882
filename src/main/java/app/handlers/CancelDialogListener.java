/*
 * Cancels the dialog whose button was clicked, through one shared stateless instance.
 */
package app.handlers;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener instance = new CancelDialogListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Unlike dismiss, cancel also fires any cancel listener registered on the dialog.
        dialogInterface.cancel();
    }
}

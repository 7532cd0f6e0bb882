package app.handlers;

import android.view.View;

import e.b.k.i_2;

/**
 * On click listener that dismisses the dialog.
 */
public final class DismissOnClickListener implements View.OnClickListener {

    /**
     * Dialog closed by a click on the view this listener is set on.
     */
    public final i_2 dialog;

    public DismissOnClickListener(final i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that closes the dialog, finishes the given DetailsActivity and starts it
 * again with its own launch intent, so the screen reloads.
 */
package com.nordedor.receiptbot.activities;

import android.content.DialogInterface;

public class DetailsActivityRestartListener implements DialogInterface.OnClickListener {
    public final DetailsActivity detailsActivity;

    public DetailsActivityRestartListener(DetailsActivity ctx) {
        this.detailsActivity = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        detailsActivity.finish();
        detailsActivity.startActivity(detailsActivity.getIntent());
    }
}

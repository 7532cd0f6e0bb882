/*
 * Dialog button handler that dismisses the dialog, finishes the inbox fragment's host activity and
 * opens LoginActivity in its place.
 */
package app.fragments.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.fragments.InboxFragment;

public final class InboxLogoutDialogListener implements DialogInterface.OnClickListener
{
    public final InboxFragment inboxFragment;

    public InboxLogoutDialogListener(final InboxFragment inboxFragment)
    {
        this.inboxFragment = inboxFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        // The intent is built from getActivity() before finish() is called. Starting it afterwards
        // still works, because finish() only schedules the activity's destruction.
        final Intent intent = new Intent(this.inboxFragment.getActivity(), LoginActivity.class);
        this.inboxFragment.getActivity().finish();
        this.inboxFragment.startActivity(intent);
    }
}

/*
 * Click handler for an unread notification row that passes the row position and that row's
 * notification id to the adapter's fragment callback.
 */
package app.notifications.listeners;

import android.view.View;

import com.nordedor.receiptbot.adapters.UnreadNotificationAdapter;

public final class UnreadNotificationClickListener implements View.OnClickListener
{
    public final UnreadNotificationAdapter adapter;
    public final int position;

    public UnreadNotificationClickListener(final UnreadNotificationAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view)
    {
        // The same position indexes the unread list, so the list must still hold an entry at that
        // position when the click arrives.
        this.adapter.unreadNotificationFragmentCallback.onClickNotification(this.position,
                this.adapter.unreadNotificationList.getUnreadNotification().get(this.position).getNotifId());
    }
}

/*
 * Click handler for a read notification row that passes the row's position and a notification id
 * to the adapter's fragment callback.
 */
package app.notifications.listeners;

import android.view.View;

import com.nordedor.receiptbot.adapters.ReadNotificationAdapter;

public final class ReadNotificationClickListener implements View.OnClickListener
{
    public final ReadNotificationAdapter adapter;
    public final int position;
    public final int index;

    public ReadNotificationClickListener(final ReadNotificationAdapter adapter, final int position, final int index)
    {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public final void onClick(final View view)
    {
        // Position and index are kept apart. The callback receives position, while index selects
        // the entry in the read list whose id is sent, so the two can differ.
        this.adapter.readNotificationFragmentCallback.onClickNotification(this.position,
                this.adapter.readNotificationList.getReadNotification().get(this.index).getNotifId());
    }
}

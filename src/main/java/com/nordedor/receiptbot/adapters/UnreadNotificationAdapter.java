/*
 * Fills a RecyclerView with unread notifications from an UnreadNotificationList and passes each
 * tap to UnreadNotificationFragmentCallback with the row's position and notification id. Rows use
 * the same item_read_notification layout as the read list, so both lists share view ids. The list
 * is read on each bind rather than copied, so changes need an adapter notification before they
 * appear.
 */
package com.nordedor.receiptbot.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.UnreadNotificationFragmentCallback;
import com.nordedor.receiptbot.models.UnreadNotification;
import com.nordedor.receiptbot.models.UnreadNotificationList;

public class UnreadNotificationAdapter extends RecyclerView.Adapter<UnreadNotificationAdapter.Holder> {

    public LayoutInflater inflater;
    public UnreadNotificationList unreadNotificationList;
    public UnreadNotificationFragmentCallback unreadNotificationFragmentCallback;

    public UnreadNotificationAdapter(LayoutInflater inflater, UnreadNotificationList unreadNotificationList, UnreadNotificationFragmentCallback unreadNotificationFragmentCallback) {
        this.inflater = inflater;
        this.unreadNotificationList = unreadNotificationList;
        this.unreadNotificationFragmentCallback = unreadNotificationFragmentCallback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be set before data is loaded.
        if (unreadNotificationList != null) {
            return unreadNotificationList.getUnreadNotification().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.txtTitle.setText(unreadNotificationList.getUnreadNotification().get(position).getMessage());
        holder.txtDate.setText(unreadNotificationList.getUnreadNotification().get(position).getCreatedDate());

        // The notification id is looked up at tap time using the position captured at bind time,
        // so a list changed without a rebind yields whatever entry now sits there.
        holder.constraintLayout.setOnClickListener(view ->
                unreadNotificationFragmentCallback.onClickNotification(position, unreadNotificationList.getUnreadNotification().get(position).getNotifId()));
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so RecyclerView adds the
        // view and the parent's layout params apply.
        View view = inflater.inflate(R.layout.item_read_notification, parent, false);
        return new Holder(view);
    }

    public class Holder extends RecyclerView.ViewHolder {

        public ImageView ivMenu, ivPause, ivIconNotification;
        public ConstraintLayout constraintLayout;
        public TextView txtTitle, txtDate;

        public Holder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.cl_read_notification);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDate = itemView.findViewById(R.id.txt_date);
            // The notification icon is looked up along with the text views and kept on the holder;
            // binding here does not change it.
            ivIconNotification = itemView.findViewById(R.id.iv_icon_notification);
        }
    }
}

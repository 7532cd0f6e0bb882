/*
 * Fills a RecyclerView with read notifications from a ReadNotificationList, one
 * item_read_notification row each, and passes taps back to the fragment through
 * ReadNotificationFragmentCallback with the row's position and notification id. The inflater comes
 * from the caller. The list is read on every bind rather than copied, so after changing it the
 * caller has to notify the adapter before rows show the new data.
 */
package com.nordedor.receiptbot.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.ReadNotificationFragmentCallback;
import com.nordedor.receiptbot.models.ReadNotification;
import com.nordedor.receiptbot.models.ReadNotificationList;

public class ReadNotificationAdapter extends RecyclerView.Adapter<ReadNotificationAdapter.Holder> {

    public LayoutInflater inflater;
    public ReadNotificationList readNotificationList;
    public ReadNotificationFragmentCallback readNotificationFragmentCallback;

    public ReadNotificationAdapter(LayoutInflater inflater, ReadNotificationList readNotificationList, ReadNotificationFragmentCallback readNotificationFragmentCallback) {
        this.inflater = inflater;
        this.readNotificationList = readNotificationList;
        this.readNotificationFragmentCallback = readNotificationFragmentCallback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before any
        // notifications arrive.
        if (readNotificationList != null) {
            return readNotificationList.getReadNotification().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.txtTitle.setText(readNotificationList.getReadNotification().get(position).getMessage());
        holder.txtDate.setText(readNotificationList.getReadNotification().get(position).getCreatedDate());

        // The id is looked up at tap time using the position captured at bind time. If the list
        // changes without a rebind, both refer to whatever entry now sits at that index.
        holder.constraintLayout.setOnClickListener(view ->
                readNotificationFragmentCallback.onClickNotification(position, readNotificationList.getReadNotification().get(position).getNotifId()));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so the parent's layout
        // params apply and RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_read_notification, parent, false);
        return new Holder(view);
    }

    /**
     * The holder looks up the row's views once, so binding only has to set text and the click
     * listener.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public ConstraintLayout constraintLayout;
        public TextView txtTitle, txtDate;

        public Holder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.cl_read_notification);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDate = itemView.findViewById(R.id.txt_date);
        }
    }
}

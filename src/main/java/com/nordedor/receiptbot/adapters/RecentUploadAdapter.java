/*
 * Shows recent uploads with status, file name, date and a document-type label, and reports taps on
 * failed uploads to an OnRecentItemClickListener. The list is not passed to the constructor; it is
 * supplied through setRecentAdapterList, and getItemCount reads it directly, so that setter has to
 * be called before the RecyclerView asks for a count. On a click, the row's status and label views
 * are handed over as well, so the listener can change that row's text directly.
 */
package com.nordedor.receiptbot.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.models.RecentUpload;

import java.util.ArrayList;

public class RecentUploadAdapter extends RecyclerView.Adapter<RecentUploadAdapter.ViewHolder> {
    private ArrayList<RecentUpload> recentUploads;
    private OnRecentItemClickListener onRecentItemClickListener;
    private Context context;

    /**
     * The listener receives the tapped position, the upload, and the row's status and type-label
     * TextViews.
     */
    public interface OnRecentItemClickListener {
        void onRecentItemClick(int position, RecentUpload recentUpload, TextView txtStatus, TextView txtDocumentType);
    }

    public RecentUploadAdapter(OnRecentItemClickListener onRecentItemClickListener, Context context) {
        this.onRecentItemClickListener = onRecentItemClickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return recentUploads.size();
    }

    /**
     * Only the reference is replaced; no change is signalled, so the caller must notify the
     * adapter for visible rows to update.
     */
    public void setRecentAdapterList(ArrayList<RecentUpload> recentUploads) {
        this.recentUploads = recentUploads;
    }

    /**
     * The holder is static and caches the row's views once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtStatus, txtFileName, txtDateID, txtDocumentType, txtDocumentTypetext;
        public RelativeLayout item_click;

        public ViewHolder(View v) {
            super(v);

            txtStatus = v.findViewById(R.id.txtStatus);
            txtFileName = v.findViewById(R.id.txtFileName);
            item_click = v.findViewById(R.id.item_click);
            txtDateID = v.findViewById(R.id.txtDateID);
            txtDocumentType = v.findViewById(R.id.txtDocumentType);
            txtDocumentTypetext = v.findViewById(R.id.txtDocumentTypetext);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The upload is read once per bind, and the status, name and date below are taken from it
        // as they are.
        RecentUpload recentUpload = recentUploads.get(position);
        holder.txtStatus.setText(recentUpload.getStatus());
        holder.txtFileName.setText(recentUpload.getFileNameOrignal());
        holder.txtDateID.setText(recentUpload.getDate());

        if (recentUpload.getFolderType() != null) {
            // The label is set only when a folder type exists; otherwise it is cleared, so a
            // recycled holder does not keep its earlier text.
            holder.txtDocumentTypetext.setText("Purchase");
        } else {
            holder.txtDocumentTypetext.setText("");
        }

        // Only an exact, case-sensitive status of "Failed" reacts; for example, "failed" or
        // "Uploaded" does nothing on tap. The listener gets recentUploads.get(position) at tap
        // time, which may differ from the captured recentUpload if the list was replaced without a
        // rebind.
        holder.item_click.setOnClickListener(view -> {
            if (recentUpload.getStatus().equals("Failed")) {
                onRecentItemClickListener.onRecentItemClick(position, recentUploads.get(position), holder.txtStatus, holder.txtDocumentTypetext);
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // list_recent is inflated against the parent without attaching it, so the RecyclerView
        // adds it and the parent's layout params apply.
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_recent, parent, false);
        return new ViewHolder(v);
    }
}

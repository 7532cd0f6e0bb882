/*
 * Binds a list of invoice records to RecyclerView rows and lets the user filter them by supplier
 * name. An item whose documentId is "RecentUpload" shows a local upload's status, and a failed one
 * opens a dialog to retry or delete it through the shared database helper and APIs.recentUpload.
 * Any other item shows supplier, date, status and amount, and opens DetailsActivity when a network
 * is connected. The constructor points the full and shown lists at the caller's list; ItemFilter
 * builds a new list from the full one and swaps it in, and binding and counting read only the
 * shown list.
 */
package com.nordedor.receiptbot.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.DetailsActivity;
import com.nordedor.receiptbot.models.RecentUpload;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LazyAdapter extends RecyclerView.Adapter<LazyAdapter.Lazy_Adapter_ViewHolder> {



    /**
     * Used for system services, colours, dialogs and starting DetailsActivity.
     */
    private Activity activity;
    private ArrayList<InvoiceInfo> data;
    /**
     * Full list that every filtering pass starts from; it stays the caller's list and is never
     * replaced, so each new constraint is matched against all original items.
     */
    private ArrayList<InvoiceInfo> originalData = null;
    /**
     * List actually shown; it is the caller's list until the first filter result replaces it with
     * a new list, after which changes the caller makes to its list do not appear until the next
     * filtering.
     */
    private ArrayList<InvoiceInfo> filteredData = null;
    private static LayoutInflater inflater=null;
    /**
     * The only filter instance, returned by getFilter; its constructor is private, so only this
     * adapter creates it.
     */
    private ItemFilter mFilter = new ItemFilter();
    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    private OnRecentItemClick onRecentItemClick;
    /**
     * Supplied by the owner; the only call here passes true, just before a failed upload record is
     * deleted.
     */
    public interface  OnRecentItemClick{
        void onRecentItemClick(boolean value);
    }

    /**
     * Looks up the list_row views once per inflated row so binding does not repeat the
     * findViewById calls.
     */
    public static class Lazy_Adapter_ViewHolder extends RecyclerView.ViewHolder{

        public TextView txtDocumentId,txtVendor,txtPaid,txtDate,txtStatusTag,txtStatus,txtDocID,txtAmount;
        public RelativeLayout item_click;

        public Lazy_Adapter_ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDocumentId=itemView.findViewById(R.id.txtDocumentId);
            txtDocID=itemView.findViewById(R.id.txtDocID);
            txtPaid=itemView.findViewById(R.id.txtPaid);
            txtVendor=itemView.findViewById(R.id.txtVendor);
            txtStatusTag=itemView.findViewById(R.id.txtStatusTag);
            txtDate=itemView.findViewById(R.id.txtDate);
            txtStatus=itemView.findViewById(R.id.txtStatus);
            txtAmount=itemView.findViewById(R.id.txtAmount);
            item_click=itemView.findViewById(R.id.item_click);
        }
    }
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * All three list fields take the same list d, which must not be null because size() is called
     * on it at once.
     */
    public LazyAdapter(Activity a, ArrayList<InvoiceInfo> d,
                       OnRecentItemClick onRecentItemClick) {
        this.onRecentItemClick=onRecentItemClick;
        activity = a;
        data=d;
        filteredData = d;
        originalData = d;
        data.size();
        imageLoader= ImageLoader.getInstance();
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reverses the first three dash-separated parts, e.g. "a-b-c" becomes "c-b-a"; parts after the
     * third are dropped, and fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public String ChangeDateFormat(String date) {
        String[] formatedDate = date.split("-");
        String setDate = formatedDate[2] + "-" + formatedDate[1] + "-" +formatedDate[0];
        return setDate;
    }
    @NonNull
    @Override
    public Lazy_Adapter_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row,parent,false);

        return new Lazy_Adapter_ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering only matching rows are laid out.
        return filteredData.size();
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public int getItemViewType(int i) {
        // Using the position as the view type gives each position its own type, so a recycled
        // holder is only handed to a row at the same position index.
        return i;
    }
    //method to check if wifi or mobile data is connected
    public boolean isWifiConnected() {
        // True when either the Wi-Fi or the mobile network info reports connected; a null
        // NetworkInfo for a type counts as not connected.
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mWifi != null && mWifi.isConnected())||(mobile != null && mobile.isConnected())) {
            return true;
        }else return false;
    }

    @SuppressLint({"ObsoleteSdkInt", "SetTextI18n"})
    @Override
    public void onBindViewHolder(Lazy_Adapter_ViewHolder holder, @SuppressLint("RecyclerView") int position) {



        // Upload records put the status in the vendor field and the upload date in the date field,
        // always show the type Purchase, and hide the amount.
        if(filteredData.get(position).documentId.equals("RecentUpload")){
            holder.txtVendor.setText(filteredData.get(position).getStatus());
            holder.txtDocID.setText("File Name | ");
            holder.txtDocumentId.setText(filteredData.get(position).getFilename());
            holder.txtPaid.setText("Upload Date |");
            holder.txtDate.setText("" + filteredData.get(position).getInvoiceDate());
            holder.txtStatusTag.setText("Document Type |");
            holder.txtStatus.setText("Purchase");
            holder.txtAmount.setVisibility(View.GONE);
            // Alpha 128 of 255 draws the row background at about half opacity.
            holder.item_click.getBackground().setAlpha(128);
            // only a failed upload's row opens the retry dialog; a reused row drops its old listener
            holder.item_click.setOnClickListener(null);
            if (filteredData.get(position).getStatus().equals("Failed")) {
                holder.txtStatusTag.setText("Document Type |");
                holder.txtStatus.setText("Purchase");
                // For upload rows the invoice number holds the local record ID, and a non-numeric
                // value makes parseInt throw NumberFormatException; the record is read once here
                // at bind time and captured by the click handler.
                int ID = Integer.parseInt(filteredData.get(position).getInvoiceNumber());
                final RecentUpload recentUpload = GlobalVariables.dbHelper.getOneRecentData(ID);
                holder.item_click.setOnClickListener(v -> {
                    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLayout = Objects.requireNonNull(layoutInflater).inflate(R.layout.dialog_connected, null);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
                    dialog.setCancelable(true);
                    dialog.setView(dialogLayout);
                    // The dialog is built inside the click handler, so each tap on the row creates
                    // a new one.
                    AlertDialog d = dialog.create();
                    RelativeLayout
                            retryArea = dialogLayout.findViewById(R.id.retry_area),
                            deleteArea = dialogLayout.findViewById(R.id.delete_area);
                    TextView textView = dialogLayout.findViewById(R.id.msg);
                    textView.setText("Document not uploaded due to " + recentUpload.getMessage() + ", do you want to upload the document again or delete the record?");
                    retryArea.setOnClickListener(vc -> {
                        // Any tap on retry closes the dialog; with no connection nothing else
                        // happens and the row stays Failed.
                        d.cancel();
                        if (isWifiConnected()) {
                            holder.txtVendor.setText("Uploading");
                            holder.txtStatusTag.setText("Document Type |");
                            holder.txtStatus.setText("Purchase");
                            String status = "Uploading";
                            String message = "Uploading";
                            String type = "Purchase";
                            // Uploading is stored before the request starts, so the database
                            // matches the row while the upload runs; the callback later writes the
                            // outcome.
                            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), status, message, type);
                            APIs.recentUpload(recentUpload, (result, jsonObject, documentId) ->
                                    onUploadResult(holder, recentUpload, result, jsonObject, documentId));
                        }
                    });
                    deleteArea.setOnClickListener(vc -> {
                        d.cancel();
                        // The listener is called before the record is deleted, not after.
                        onRecentItemClick.onRecentItemClick(true);
                        GlobalVariables.dbHelper.deletOneRecentData(recentUpload.getID());
                    });
                    d.show();
                });

            }
        }else {

            // This default survives only if getSupplierName throws, since the catch swallows the
            // error; a null name shows "Supplier Name" instead.
            String SupplierName = "No Supplier Name";
            String FormattedDocId = "";
            try {
                if (filteredData.get(position).getSupplierName() != null) {
                    SupplierName = filteredData.get(position).getSupplierName();
                } else {
                    SupplierName = "Supplier Name";
                }
            } catch (Exception e) {
                //Do Nothing
            }


            try {
                // The document ID stays empty when it is null or reading it throws.
                if (filteredData.get(position).documentId != null) {
                    FormattedDocId = filteredData.get(position).documentId;
                }
            } catch (Exception e) {
                //Do Nothing
            }

            holder.txtVendor.setText(SupplierName);
            holder.txtDocumentId.setText(FormattedDocId);

            // The literal text "null" and the empty string both clear the date; otherwise only the
            // text before the first space is kept, so "x y" shows "x".
            if(filteredData.get(position).getInvoiceDate().equalsIgnoreCase("null")||filteredData.get(position).getInvoiceDate().equalsIgnoreCase("")){
                holder.txtDate.setText("");
            }else {
                String[] data = filteredData.get(position).getInvoiceDate().split(" ");

                // This placeholder value is treated as no date and shown blank.
                if(data[0].equalsIgnoreCase("01-01-1900")){
                    holder.txtDate.setText("");
                }else {
                    holder.txtDate.setText("" + data[0]);
                }
            }

            // Checks run in order, so a status containing both "Paused" and "Processing" shows as
            // Paused; every branch sets a colour, so a reused row never keeps the previous row's
            // colour.
            if (filteredData.get(position).getStatus().contains("Paused")) {
                holder.txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.warning));
                holder.txtStatus.setText("Paused");
            } else if (filteredData.get(position).getStatus().contains("Processing")) {
                holder.txtStatus.setText("Processing");
                holder.txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.warning));
            }
            else if (filteredData.get(position).getStatus().contains("Processed")) {

                holder.txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.green));
                holder.txtStatus.setText(filteredData.get(position).getStatus());
            }
            else {
                holder.txtStatus.setText(filteredData.get(position).getStatus());
                holder.txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.green));
            }


            // The literal "null", an empty string and exactly "0.00" all show 0.00 without
            // parsing; the currency is appended only when it is neither "null" nor empty, e.g.
            // "0.00 USD".
            if (filteredData.get(position).getGrossAmount().equalsIgnoreCase("null")||filteredData.get(position).getGrossAmount().equalsIgnoreCase("")||filteredData.get(position).getGrossAmount().equalsIgnoreCase("0.00")) {
                if(filteredData.get(position).invoiceCurrency.equalsIgnoreCase("null")||filteredData.get(position).invoiceCurrency.equalsIgnoreCase("")){
                    holder.txtAmount.setText("0.00");
                }else {
                    holder.txtAmount.setText("0.00 "+filteredData.get(position).invoiceCurrency);
                }
            }else {

                // Other amounts are parsed and formatted with grouping and two decimals, e.g.
                // "1234.5" with currency "USD" shows "1,234.50 USD" and "0" shows "0.00"; a
                // non-numeric amount makes parseDouble throw NumberFormatException.
                Double data = Double.parseDouble(filteredData.get(position).getGrossAmount());
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                String yourFormattedString = formatter.format(data);
                if(filteredData.get(position).invoiceCurrency.equalsIgnoreCase("null")||filteredData.get(position).invoiceCurrency.equalsIgnoreCase("")){
                    holder.txtAmount.setText(""+yourFormattedString);
                }else {
                    holder.txtAmount.setText("" + yourFormattedString +" "+filteredData.get(position).invoiceCurrency);
                }

            }




            // The handler reads filteredData at click time with the bound position and passes the
            // original invoice ID, parsed as an int, as the "invoiceId" extra; with no connection
            // it only shows a toast.
            holder.item_click.setOnClickListener(v -> {
                if (isWifiConnected()) {
                    Intent i = new Intent(activity, DetailsActivity.class);
                    i.putExtra("invoiceId", Integer.parseInt(filteredData.get(position).getOriginalInvoiceId()));
                    activity.startActivity(i);
                } else {
                    Toast.makeText(activity, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
                }

            });

        }


    }

    /**
     * Success shows and stores Uploaded; failure shows Failed and stores it with the message
     * "Network Error". Being static, it touches only the holder passed in, which is the one
     * captured when retry was tapped.
     */
    private static void onUploadResult(Lazy_Adapter_ViewHolder holder, RecentUpload recentUpload, boolean result, JSONObject jsonObject, int documentId) {
        String status = "Failed";
        String message = "Network Error";
        String type = "Purchase";
        if (result) {
            holder.txtVendor.setText("Uploaded");
            holder.txtStatusTag.setText("Document Type |");
            holder.txtStatus.setText("Purchase");
            status = "Uploaded";
            message = "Uploaded";
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), status, message, type);
        } else {
            holder.txtVendor.setText("Failed");
            holder.txtStatusTag.setText("Document Type |");
            holder.txtStatus.setText("Purchase");
            GlobalVariables.dbHelper.updateFileStatus(recentUpload.getID(), status, message, type);
        }
    }


    /**
     * Following android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * on the UI thread.
     */
    public class ItemFilter extends Filter {

        private ItemFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test on the supplier name; an empty
            // constraint matches every item with a non-null supplier name, so items without one
            // stay hidden even then.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always scans the unchanged full list, so narrowing and then widening the text brings
            // items back.
            final List<InvoiceInfo> list = originalData;

            int count = list.size();
            // A new list is built on each pass, so after filtering the shown list never shares
            // storage with originalData.
            final ArrayList<InvoiceInfo> nlist = new ArrayList<InvoiceInfo>(count);

            String filterableString ;

            for (int i = 0; i < count; i++) {
                InvoiceInfo filterableInvoiceInfo = list.get(i);
                filterableString = filterableInvoiceInfo.getSupplierName();
                if (filterableString != null && filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableInvoiceInfo);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list and redraws all rows; the cast holds because performFiltering
            // always stores an ArrayList of InvoiceInfo.
            filteredData = (ArrayList<InvoiceInfo>) results.values;
            notifyDataSetChanged();
        }

    }
}

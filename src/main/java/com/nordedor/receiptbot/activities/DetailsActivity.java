/*
 * onCreate keeps the invoice id from the intent in an InvoiceInfo and asks the server for the
 * invoice; on success setData copies the answer into that same InvoiceInfo and into the form. That
 * InvoiceInfo is the state every action shares: perform_update writes the edited form back into it
 * before sending, and perform_reject and perform_delete send it as it stands together with a
 * reason. Supplier, category and payment-method choices come from the local database, while the
 * document types come from a second server call made after the details arrive. The reject and
 * delete dialogs hand this activity to their listeners.
 */
package com.nordedor.receiptbot.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.handlers.CancelDialogListener;
import app.handlers.CheckedItemListener;
import app.handlers.DeleteItemListener;
import app.handlers.DismissDialogListener;
import app.handlers.DismissOnClickListener;
import app.handlers.InvoiceUpdateCallback;
import app.handlers.RejectReasonClickListener;
import app.handlers.RejectedCallbackHandler;

/**
 * One server invoice, opened from an inbox row with the int extra "invoiceId": shows what the
 * server holds for it and lets the user correct and approve it, reject it with a reason or delete
 * it with one of the listed reasons.
 */
public class DetailsActivity extends BaseActivity {

    /**
     * Delete reasons; the position chosen is sent as the reason id.
     */
    private static final String[] DELETE_REASONS = {"Duplicate document", "Not a business expense",
            "Image is not readable", "Uploaded to the wrong business", "Other"};

    String formatedDate;
    /**
     * etDueDate is parsed as dd-MM-yyyy when the due-date picker opens.
     */
    EditText etDate, etDueDate;
    /**
     * The reason the delete dialog opens with checked; as an int field it starts at 0, the first
     * of DELETE_REASONS.
     */
    public int checkedItem_value;

    private Spinner spSupplier, spDocumentType, spCategory, spPaymentMethod;
    private EditText etDescription, etInvoiceNumber, etCurrency, etTaxPercentage, etTaxAmount, etNetAmount, etGrossAmount;
    private TextView txtDocumentId, txtStatus;
    private ImageView imgDetailView;
    /**
     * The one invoice this screen works on. It is created in onCreate before any listener is set,
     * then filled by setData and rewritten by perform_update.
     */
    private InvoiceInfo invoiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        GlobalVariables.initializeValues(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Document Details");

        imgDetailView = findViewById(R.id.imgDetailView);
        txtDocumentId = findViewById(R.id.txtDocumentId);
        txtStatus = findViewById(R.id.txtStatus);
        spSupplier = findViewById(R.id.sp_supplier);
        spDocumentType = findViewById(R.id.sp_document_type);
        spCategory = findViewById(R.id.sp_category);
        spPaymentMethod = findViewById(R.id.sp_payment_method);
        etDescription = findViewById(R.id.et_description);
        etInvoiceNumber = findViewById(R.id.et_invoiceNumber);
        etDate = findViewById(R.id.et_date);
        etDueDate = findViewById(R.id.et_dueDate);
        etCurrency = findViewById(R.id.et_currency);
        etTaxPercentage = findViewById(R.id.et_taxPercentage);
        etTaxAmount = findViewById(R.id.et_taxAmount);
        etNetAmount = findViewById(R.id.et_netAmount);
        etGrossAmount = findViewById(R.id.et_grossAmount);
        Button btnApprove = findViewById(R.id.btn_approve);
        Button btnReject = findViewById(R.id.btn_reject);
        Button btnDelete = findViewById(R.id.btn_delete);

        // The id from the inbox row is kept, so the buttons act on this invoice even before the
        // details have arrived.
        invoiceInfo = new InvoiceInfo();
        // A missing extra gives id 0, kept as the text "0".
        invoiceInfo.setOriginalInvoiceId(String.valueOf(getIntent().getIntExtra("invoiceId", 0)));

        etDueDate.setOnClickListener(v -> showDueDatePicker());
        btnApprove.setOnClickListener(v -> perform_update());
        btnReject.setOnClickListener(v -> showRejectDialog());
        btnDelete.setOnClickListener(v -> showDeleteDialog());

        // Shown before the request; the callback hides it first, whatever the outcome.
        showProgressDialog("Please Wait");
        APIs.getInvoiceDetails(invoiceInfo.getOriginalInvoiceId(), (status, response, code) -> {
            hideProgressDialog();
            if (status) {
                setData(response);
            } else if (code == GlobalVariables.forbiddenUser) {
                alertDialogProcessingState("", code);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailsActivity.this);
                builder.setMessage("Unable to load the document, please try again.");
                // Not cancellable, so neither back nor a tap outside closes it; the user must pick
                // Retry or Cancel.
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DetailsActivityRestartListener(DetailsActivity.this));
                builder.setNegativeButton("Cancel", CancelDialogListener.instance);
                builder.create().show();
            }
        });
    }

    /**
     * Reads the answer with the keys and defaults of the inbox list and fills the form.
     */
    private void setData(JSONObject item) {
        // Each key is read with optString and a default, so a missing key never throws; amounts
        // default to "0.00", the category to "0" and the rest to "".
        invoiceInfo.setStatus(item.optString("Type", ""));
        // A 12:00AM time is cut from both dates; dateOnly later keeps only the part before the
        // first space.
        invoiceInfo.setInvoiceDate(item.optString("InvoiceDateString", "").replace("12:00AM", ""));
        invoiceInfo.setInvoiceDueDate(item.optString("DueDateString", "").replace("12:00AM", ""));
        invoiceInfo.setInvoiceNumber(item.optString("InvoiceNumber", ""));
        invoiceInfo.documentId = item.optString("DocumentId", "");
        invoiceInfo.setTaxPercentage(item.optString("TaxPercentage", ""));
        invoiceInfo.setSupplierId(item.optString("SupplierId", ""));
        invoiceInfo.setSupplierName(item.optString("SupplierName", ""));
        invoiceInfo.documentType = item.optString("DocumentTaggedType", "");
        invoiceInfo.invoiceCurrency = item.optString("TransactionCurrency", "");
        invoiceInfo.convertedGrossAmount = item.optString("ConvertedGrossAmount", "");
        invoiceInfo.convertedTaxAmount = item.optString("ConvertedVatAmount", "");
        invoiceInfo.convertedNetAmount = item.optString("ConvertedNetAmount", "");
        invoiceInfo.conversionRate = item.optString("ExchangeRate", "");
        invoiceInfo.setTaxAmount(item.optString("TaxAmount", "0.00"));
        invoiceInfo.setGrossAmount(item.optString("GrossAmount", "0.00"));
        invoiceInfo.setNetAmount(item.optString("NetAmount", "0.00"));
        invoiceInfo.setFilename(item.optString("File_Name", ""));
        // The image URL is the host followed by FilePath, a slash and File_Name; empty values
        // still leave the slash in place.
        invoiceInfo.setImagePath("http://app.docs.example" + item.optString("FilePath", "") + "/" + item.optString("File_Name", ""));
        // Org_Invoice_Id replaces the id from the intent only when the answer has it.
        invoiceInfo.setOriginalInvoiceId(item.optString("Org_Invoice_Id", invoiceInfo.getOriginalInvoiceId()));
        invoiceInfo.setOriginalFilename(item.optString("OriginalFileName", ""));
        invoiceInfo.setConvertedInvoiceId(item.optString("ConvertedInvoiceId", ""));
        invoiceInfo.setComment(item.optString("InvoiceComment", ""));
        // The comment is shown as the description, which the update sends.
        invoiceInfo.description = invoiceInfo.getComment();
        invoiceInfo.setCategoryId(item.optString("CategoryId", "0"));
        // Read as an int, so a missing or non-numeric value gives 0, which is then stored as text.
        invoiceInfo.setPaymentMethodId(String.valueOf(item.optInt("PaymentMethodId", 0)));

        txtDocumentId.setText(invoiceInfo.documentId);
        txtStatus.setText(invoiceInfo.getStatus());
        // The supplier is matched by its name; category and payment method are matched by the
        // names the local database gives for their ids.
        showChoices(spSupplier, GlobalVariables.dbHelper.getSuppliers(), invoiceInfo.getSupplierName());
        showChoices(spCategory, GlobalVariables.dbHelper.getCategories(),
                GlobalVariables.dbHelper.getCategoryName(item.optInt("CategoryId", 0)));
        showChoices(spPaymentMethod, GlobalVariables.dbHelper.getPaymentMethods(),
                GlobalVariables.dbHelper.getPaymentMethod(item.optInt("PaymentMethodId", 0)));
        etDescription.setText(invoiceInfo.description);
        etInvoiceNumber.setText(invoiceInfo.getInvoiceNumber());
        etDate.setText(dateOnly(invoiceInfo.getInvoiceDate()));
        etDueDate.setText(dateOnly(invoiceInfo.getInvoiceDueDate()));
        etCurrency.setText(invoiceInfo.invoiceCurrency);
        etTaxPercentage.setText(invoiceInfo.getTaxPercentage());
        etTaxAmount.setText(invoiceInfo.getTaxAmount());
        etNetAmount.setText(invoiceInfo.getNetAmount());
        etGrossAmount.setText(invoiceInfo.getGrossAmount());
        // Universal Image Loader fetches the file in the background and puts it into the header
        // image.
        ImageLoader.getInstance().displayImage(invoiceInfo.getImagePath(), imgDetailView);

        // The document types come from the server, with the invoice's own shown chosen.
        APIs.GetAllDocumentTaggedType(new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray response, int code) {
                if (status) {
                    List<String> types = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        // Each element is expected to be an object; an object without
                        // DocumentTaggedType adds an empty entry.
                        types.add(response.optJSONObject(i).optString("DocumentTaggedType"));
                    }
                    showChoices(spDocumentType, types, invoiceInfo.documentType);
                }
            }

            @Override
            public void responseCallback(boolean status, JSONArray response, int code, String msg) {
            }
        });
    }

    /**
     * Fills a spinner with "Please Select" and then the items, the one whose text is given chosen.
     */
    private void showChoices(Spinner spinner, List<?> items, String chosen) {
        List<Object> choices = new ArrayList<>();
        choices.add("Please Select");
        choices.addAll(items);
        // Items show through their toString, and that same text is what is compared with the
        // chosen value.
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_category, choices);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 0 is the placeholder, so matching starts at 1. With no match the placeholder
        // stays chosen; if several items match, the last one wins because the loop never stops
        // early. For example, items [A, B] with chosen "B" select position 2.
        for (int i = 1; i < choices.size(); i++) {
            if (choices.get(i).toString().equals(chosen)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * The text of a spinner's chosen item, or null while "Please Select" or nothing is chosen.
     */
    private static String chosen(Spinner spinner) {
        // Position 0 is the placeholder, and -1 means the spinner has no adapter (as when the
        // document types failed to load); both give null.
        return spinner.getSelectedItemPosition() > 0 ? spinner.getSelectedItem().toString() : null;
    }

    /**
     * An amount at the invoice's exchange rate as loaded (1 when it has none), to two places; one
     * that is not a number goes as it is, for the server to refuse.
     */
    private String converted(String amount) {
        String rate = invoiceInfo.conversionRate;
        try {
            // For example, amount "100" at rate "1.125" is 112.500, rounded half up to "112.50";
            // with no rate, "100" becomes "100.00". The text "null", which optString gives for a
            // JSON null, counts as no rate.
            return new BigDecimal(amount).multiply(new BigDecimal(rate.isEmpty() || rate.equals("null") ? "1" : rate))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // A non-numeric amount or rate lands here, so an empty amount field is sent as "".
            return amount;
        }
    }

    /**
     * The date part of a server date, as the inbox list shows it: "null" and "01-01-1900" mean
     * no date.
     */
    private String dateOnly(String value) {
        // Keeps the text before the first space, so a date followed by a time keeps only the date;
        // an empty value gives "".
        String date = value.trim().split(" ")[0];
        if (date.equalsIgnoreCase("null") || date.equalsIgnoreCase("01-01-1900")) {
            return "";
        }
        return date;
    }

    /**
     * Opens on the current due date, or on today when there is none.
     */
    private void showDueDatePicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            // The text must be dd-MM-yyyy to parse; an empty field throws ParseException and the
            // calendar stays at the current day.
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(etDueDate.getText().toString()));
        } catch (ParseException e) {
            // No due date yet: today is offered.
        }
        // Calendar months count from 0, as DatePickerDialog expects, so the values are passed
        // without adjustment.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new InvoiceDateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Sends the form as it stands; the server approves the invoice with these values. A list left
     * at "Please Select" keeps what the invoice had; the converted amounts follow the edited ones.
     */
    private void perform_update() {
        // Names chosen in the lists are turned back into ids through the local database.
        String supplier = chosen(spSupplier);
        if (supplier != null) {
            invoiceInfo.setSupplierId(String.valueOf(GlobalVariables.dbHelper.getSupplierId(supplier)));
            invoiceInfo.setSupplierName(supplier);
        }
        String category = chosen(spCategory);
        if (category != null) {
            invoiceInfo.setCategoryId(String.valueOf(GlobalVariables.dbHelper.getCategoryId(category)));
        }
        String paymentMethod = chosen(spPaymentMethod);
        if (paymentMethod != null) {
            invoiceInfo.setPaymentMethodId(String.valueOf(GlobalVariables.dbHelper.getPaymentMethodId(paymentMethod)));
        }
        String documentType = chosen(spDocumentType);
        if (documentType != null) {
            invoiceInfo.documentType = documentType;
        }
        // Text fields are always taken, trimmed, even when empty, so a cleared field is sent
        // empty.
        invoiceInfo.description = etDescription.getText().toString().trim();
        invoiceInfo.setInvoiceNumber(etInvoiceNumber.getText().toString().trim());
        invoiceInfo.setInvoiceDate(etDate.getText().toString().trim());
        invoiceInfo.setInvoiceDueDate(etDueDate.getText().toString().trim());
        invoiceInfo.invoiceCurrency = etCurrency.getText().toString().trim();
        invoiceInfo.setTaxPercentage(etTaxPercentage.getText().toString().trim());
        invoiceInfo.setTaxAmount(etTaxAmount.getText().toString().trim());
        invoiceInfo.setNetAmount(etNetAmount.getText().toString().trim());
        invoiceInfo.setGrossAmount(etGrossAmount.getText().toString().trim());
        // The amounts are set first, so each converted value is computed from the edited amount;
        // for example, a net of 50 at rate 2 sends 100.00.
        invoiceInfo.convertedTaxAmount = converted(invoiceInfo.getTaxAmount());
        invoiceInfo.convertedNetAmount = converted(invoiceInfo.getNetAmount());
        invoiceInfo.convertedGrossAmount = converted(invoiceInfo.getGrossAmount());

        // The indeterminate dialog is handed to the update callback together with this activity.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please Wait", true);
        APIs.updateInvoice(GlobalVariables.dbHelper.getUserInfo(), invoiceInfo, new InvoiceUpdateCallback(this, progressDialog));
    }

    /**
     * The hint states the length limit the user is told about; the field, the dialog and this
     * activity all go to RejectReasonClickListener.
     */
    private void showRejectDialog() {
        EditText etReason = new EditText(this);
        etReason.setId(android.R.id.edit);
        etReason.setHint("Reason (less than 50 characters)");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reject Document");
        builder.setView(etReason);
        builder.setPositiveButton("Reject", null);
        // Both builder listeners are null; the real ones are set on the buttons after show.
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show, so a refused reason leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RejectReasonClickListener(this, etReason, dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DismissOnClickListener(dialog));
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a reason to delete");
        // The list opens with checkedItem_value checked, and CheckedItemListener gets this
        // activity and the same reason array.
        builder.setSingleChoiceItems(DELETE_REASONS, checkedItem_value, new CheckedItemListener(this, DELETE_REASONS));
        // Delete goes to a listener that holds this activity; perform_delete takes the reason as
        // an int position.
        builder.setPositiveButton("Delete", new DeleteItemListener(this));
        builder.setNegativeButton("Cancel", CancelDialogListener.instance);
        builder.create().show();
    }

    /**
     * Shows progress, then sends the reason text with the current invoiceInfo; reject and delete
     * answers share RejectedCallbackHandler.
     */
    public void perform_reject(String reason) {
        showProgressDialog("Please Wait");
        APIs.rejectInvoice(reason, invoiceInfo, new RejectedCallbackHandler(this));
    }

    /**
     * The reason is an index into DELETE_REASONS; for example, 1 stands for "Not a business
     * expense".
     */
    public void perform_delete(int reason) {
        showProgressDialog("Please Wait");
        APIs.deleteInvoice(reason, invoiceInfo, new RejectedCallbackHandler(this));
    }

    /**
     * A plain message with one OK button that only dismisses.
     */
    public void alertDialogProcessingState(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", DismissDialogListener.instance);
        builder.create().show();
    }

    /**
     * The session has ended (the code is 403, the message is not shown): OK leaves for the sign-in
     * screen.
     */
    public void alertDialogProcessingState(String message, int code) {
        // The string resource replaces the message argument, and the dialog cannot be cancelled,
        // so OK is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(R.string.unauthenticated_user);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            Intent logout = new Intent(DetailsActivity.this, LoginActivity.class);
            // This screen finishes before the sign-in screen starts, so going back from sign-in
            // does not return here.
            DetailsActivity.this.finish();
            DetailsActivity.this.startActivity(logout);
        });
        builder.create().show();
    }

    /**
     * Up only finishes; the screen beneath comes back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Ok on the answer to an update: the invoice is done with, so the screen closes.
     */
    public class MyOnDialogClickListener implements DialogInterface.OnClickListener {

        /**
         * As an inner class it can close the enclosing activity with finish.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }
}

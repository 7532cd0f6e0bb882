/*
 * Handles the due-date picker for DetailsActivity. The picked date is formatted as dd-MM-yyyy into
 * the activity's formatedDate and written to the due-date field. If it falls before the invoice
 * date in etDate, the invoice date is used instead and a toast explains why.
 */
package com.nordedor.receiptbot.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvoiceDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DetailsActivity detailsActivity;
    public InvoiceDateSetListener(DetailsActivity ctx) {
        this.detailsActivity = ctx;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // The Date constructor takes years counted from 1900 and a zero-based month, which matches
        // the picker's zero-based monthOfYear.
        detailsActivity.formatedDate = sdf.format(new Date(year - 1900, monthOfYear, dayOfMonth));
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            String invoicedate = detailsActivity.etDate.getText().toString();
            Date d_invoicedate = sdf1.parse(invoicedate);
            Date d_duedate = sdf1.parse(detailsActivity.formatedDate);

            // A positive result means the invoice date is the later one, e.g. invoice day 10 and
            // picked day 5 of the same month; equal dates are accepted.
            int check = d_invoicedate.compareTo(d_duedate);
            if (check > 0) {
                Toast.makeText(detailsActivity, "Due Date cannot be smaller than invoice date", Toast.LENGTH_LONG).show();
                detailsActivity.etDueDate.setText(invoicedate);
            } else {
                detailsActivity.etDueDate.setText(detailsActivity.formatedDate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // With no invoice date to compare with, the picked date is taken as it is.
            detailsActivity.etDueDate.setText(detailsActivity.formatedDate);
        }
        // Focus is cleared whichever branch set the field.
        detailsActivity.etDueDate.clearFocus();
    }
}

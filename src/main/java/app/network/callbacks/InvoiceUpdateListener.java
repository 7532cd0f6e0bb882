/*
 * Handles the reply to an invoice update. It reads "status", "details" and "Mesasge", saves the
 * InvoiceInfo locally through dbHelper.updateInvoiceDetails only when status is true, and passes
 * all three values to the updateInvoiceCallback. A null reply, or any missing field, yields a
 * false call with two empty strings.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.updateInvoiceCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvoiceUpdateListener implements Response.Listener<JSONObject> {
    public final updateInvoiceCallback callback;
    public final InvoiceInfo invoice;

    @Override
    public final void onResponse(JSONObject response) {
        InvoiceInfo invoiceInfo = this.invoice;
        updateInvoiceCallback updateCallback = this.callback;
        if (response != null) {
            try {
                // All three fields are read before the callback runs. If any is missing, the
                // JSONException path logs it and reports a failure.
                boolean success = response.getBoolean("status");
                String details = response.getString("details");
                String message = response.getString("Mesasge");
                if (success) {
                    // The row is keyed by OriginalInvoiceId parsed as an int. It is written before
                    // the callback, so the saved row matches what the caller is told.
                    GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoiceInfo.getOriginalInvoiceId()), invoiceInfo);
                }
                // A false status still forwards the server's message and details, unlike the error
                // paths below, which send empty strings.
                updateCallback.callback(success, message, details);
            } catch (JSONException e) {
                e.printStackTrace();
                updateCallback.callback(false, "", "");
            }
        } else {
            updateCallback.callback(false, "", "");
        }
    }

    public InvoiceUpdateListener(InvoiceInfo invoiceInfo, updateInvoiceCallback updateCallback) {
        this.invoice = invoiceInfo;
        this.callback = updateCallback;
    }
}

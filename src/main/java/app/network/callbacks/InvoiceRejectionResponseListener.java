/*
 * Handles the reply to an invoice rejection. When the JSON "status" is true, it writes the invoice
 * back through dbHelper.updateInvoiceDetails, keyed by its original invoice ID, and reports
 * success with the server's "Mesasge" text; a false status reports failure with 400. A null reply
 * or a missing "status" or "Mesasge" key gives a fixed error text with 400.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvoiceRejectionResponseListener implements Response.Listener<JSONObject> {
    public final InvoiceInfo invoice;
    public final rejectedCallBack callback;

    @Override
    public final void onResponse(JSONObject response) {
        InvoiceInfo invoice = this.invoice;
        rejectedCallBack callback = this.callback;
        if (response != null) {
            try {
                if (response.getBoolean("status")) {
                    // getOriginalInvoiceId must hold a decimal integer string. A value such as
                    // "A12" throws NumberFormatException, which the JSONException catch below does
                    // not catch.
                    GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoice.getOriginalInvoiceId())
                            , invoice);
                    // The database update runs before "Mesasge" is read. If that key is missing,
                    // the invoice is still updated locally while the callback reports failure.
                    callback.rejectedCallBack(true, response, 200,
                            response.getString("Mesasge"));
                } else {
                    callback.rejectedCallBack(false, response, 400,
                            response.getString("Mesasge"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.rejectedCallBack(false, response, 400,
                        "Error occured while processing your request");
            }
        } else {
            callback.rejectedCallBack(false, response, 400,
                    "Error occured while processing your request");
        }

    }

    public InvoiceRejectionResponseListener(InvoiceInfo invoiceInfo, rejectedCallBack rejectedCallBack) {
        this.invoice = invoiceInfo;
        this.callback = rejectedCallBack;
    }
}

/*
 * Handles the JSON reply to an invoice rejection. When "status" is true, it saves the InvoiceInfo
 * with dbHelper.updateInvoiceDetails and reports success with code 200 and the server's "Mesasge"
 * text. A false status reports 400 with that same text. A null reply, or a missing key, reports
 * 400 with a fixed error message.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvoiceRejectionListener implements Response.Listener<JSONObject> {
    public final rejectedCallBack callback;
    public final InvoiceInfo invoice;

    @Override
    public final void onResponse(JSONObject response) {
        InvoiceInfo invoiceInfo = this.invoice;
        rejectedCallBack rejectedCallback = this.callback;
        if (response != null) {
            try {
                // A missing "status" or "Mesasge" key is caught below and reported as a failure.
                if (response.getBoolean("status")) {
                    // The row is keyed by OriginalInvoiceId parsed as an int. The update runs
                    // before the callback, so whoever is notified already sees the stored state.
                    GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoiceInfo.getOriginalInvoiceId()), invoiceInfo);
                    rejectedCallback.rejectedCallBack(true, response, 200, response.getString("Mesasge"));
                    return;
                }
                rejectedCallback.rejectedCallBack(false, response, 400, response.getString("Mesasge"));
            } catch (JSONException e) {
                e.printStackTrace();
                rejectedCallback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
            }
        } else {
            rejectedCallback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
        }
    }

    /**
     * The argument order is invoice first, then callback, the reverse of the field declarations.
     */
    public InvoiceRejectionListener(InvoiceInfo invoiceInfo, rejectedCallBack callback) {
        this.invoice = invoiceInfo;
        this.callback = callback;
    }
}

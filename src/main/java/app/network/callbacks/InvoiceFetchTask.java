/*
 * Builds and queues a Volley GET for an invoice's details. ArrayCallbackResponseListener and
 * ForbiddenOrServerArrayErrorListener both report to the same JSONArrayCallback, so the caller
 * sees status 200, 400, forbiddenUser or 500. The URL is put together from the stored user ID, the
 * "ApiKey" preference, the invoice ID and a suffix supplied by the caller.
 */
package app.network.callbacks;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.android.volley.toolbox.JsonArrayRequest;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

public final class InvoiceFetchTask implements Runnable {
    public final String invoiceId;
    public final String suffix;
    public final JSONArrayCallback callback;

    @Override
    public final void run() {

        String invoiceId = this.invoiceId;
        String suffix = this.suffix;
        JSONArrayCallback callback = this.callback;

        // When invoiceId equals "0", no request is sent and the callback never runs.
        if (!(invoiceId.equalsIgnoreCase("0"))) {
            userInfo user = GlobalVariables.dbHelper.getUserInfo();

            StringBuilder b = new StringBuilder();
            b.append(APIs.BASE_ADDRESS + "DataCorrectionService.svc/GetInvoiceAndReceiptsMobile/");

            b.append(user.getUserId()).append('/');
            // A missing ApiKey preference puts "0" into this path segment. For example, user 12,
            // key "k", invoice "34" and suffix "x" give a path ending
            // ".../GetInvoiceAndReceiptsMobile/12/k/34/x".
            b.append(GlobalVariables.preferences.getString("ApiKey", "0")).append('/');
            b.append(invoiceId).append("/");
            b.append(suffix);
            String url = b.toString();

            JsonArrayRequest invoiceDetailRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new ArrayCallbackResponseListener(callback),
                    new ForbiddenOrServerArrayErrorListener(callback)) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // The DefaultRetryPolicy arguments mean a 10-second initial timeout, one retry, and a
            // backoff multiplier of 1, so the retry keeps the same 10-second timeout.
            invoiceDetailRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            AppController.getInstance().addToRequestQueue(invoiceDetailRequest, APIs.tag_json_obj);

        }
    }

    public InvoiceFetchTask(String invoiceId, String suffix, JSONArrayCallback callback) {
        this.invoiceId = invoiceId;
        this.suffix = suffix;
        this.callback = callback;
    }
}

/*
 * Reports a Volley error on an invoice update to updateInvoiceCallback as a failure, with the
 * status given as a string. The status is the server's code when it equals
 * GlobalVariables.forbiddenUser, and "500" otherwise, including when no reply arrived. The third
 * argument is always an empty string.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.updateInvoiceCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

public final class UpdateInvoiceErrorListener implements Response.ErrorListener {
    public final updateInvoiceCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        updateInvoiceCallback callback = this.callback;

        NetworkResponse networeResponse = volleyError.networkResponse;
        if (networeResponse != null) {
            if (networeResponse.statusCode == GlobalVariables.forbiddenUser) {
                // This callback takes the status as a String, so the int code is converted with
                // String.valueOf rather than passed directly.
                callback.callback(false, String.valueOf(networeResponse.statusCode), "");
            } else {
                callback.callback(false, "500", "");
            }
        } else {
            callback.callback(false, "500", "");
        }


    }

    public UpdateInvoiceErrorListener(updateInvoiceCallback updateInvoiceCallback) {
        this.callback = updateInvoiceCallback;
    }
}

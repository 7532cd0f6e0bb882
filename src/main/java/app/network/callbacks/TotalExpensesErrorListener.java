/*
 * The error side of the total-expenses request. It feeds a getTotalExpensesCallback whose third
 * argument carries the status as text rather than as an int.
 */
package app.network.callbacks;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.getTotalExpensesCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;

/**
 * Maps a Volley failure onto the expenses callback: a response whose status equals
 * GlobalVariables.forbiddenUser with that code, any other failure as "500".
 */
public final class TotalExpensesErrorListener implements Response.ErrorListener {
    public final getTotalExpensesCallback callback;

    @Override
    public final void onErrorResponse(VolleyError vError) {
        getTotalExpensesCallback callback = this.callback;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            if (networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                // The text is built from forbiddenUser itself, which equals the status on this
                // branch, so the caller can compare it with String.valueOf of the same constant.
                callback.callback(false, null, String.valueOf(GlobalVariables.forbiddenUser));
            } else {
                callback.callback(false, null, "500");
            }
        } else {
            // A missing response, such as a connection failure, also reaches the caller as the
            // text "500".
            callback.callback(false, null, "500");
        }
    }

    public TotalExpensesErrorListener(getTotalExpensesCallback callback) {
        this.callback = callback;
    }
}

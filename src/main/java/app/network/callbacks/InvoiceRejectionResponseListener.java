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
    public final void onResponse(JSONObject jSONObject) {
        JSONObject jSONObject2 = jSONObject;
        InvoiceInfo invoice = this.invoice;
        rejectedCallBack callback = this.callback;
        if (jSONObject2 != null) {
            try {
                if (jSONObject2.getBoolean("status")) {
                    GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoice.getOriginalInvoiceId())
                            , invoice);
                    callback.rejectedCallBack(true, jSONObject2, 200,
                            jSONObject2.getString("Mesasge"));
                } else {
                    callback.rejectedCallBack(false, jSONObject2, 400,
                            jSONObject2.getString("Mesasge"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.rejectedCallBack(false, jSONObject2, 400,
                        "Error occured while processing your request");
            }
        } else {
            callback.rejectedCallBack(false, jSONObject2, 400,
                    "Error occured while processing your request");
        }

    }

    public InvoiceRejectionResponseListener(InvoiceInfo invoiceInfo, rejectedCallBack rejectedCallBack) {
        this.invoice = invoiceInfo;
        this.callback = rejectedCallBack;
    }
}

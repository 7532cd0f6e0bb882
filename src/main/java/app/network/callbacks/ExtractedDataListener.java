/*
 * Hands each object of a JSON array reply to the extractedDataCallback, one true call per element
 * in array order. An empty array produces a single false call with null data.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.extractedDataCallback;

import org.json.JSONArray;
import org.json.JSONException;

public final class ExtractedDataListener implements Response.Listener<JSONArray> {
    public final extractedDataCallback callback;

    @Override
    public final void onResponse(JSONArray items) {
        extractedDataCallback dataCallback = this.callback;
        if (items.length() <= 0) {
            dataCallback.getExtractedData(false, null);
            return;
        }
        int i = 0;
        while (i < items.length()) {
            try {
                // An element that is not an object is logged and skipped, and the loop carries on
                // to later elements.
                dataCallback.getExtractedData(true, items.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    public ExtractedDataListener(extractedDataCallback callback) {
        this.callback = callback;
    }
}

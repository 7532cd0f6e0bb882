/*
 * A Runnable that shows the "Message" string of a stored JSON object as a short toast on the app
 * context. If the key is missing, the error is logged and no toast appears.
 */
package app.network.callbacks;

import android.widget.Toast;

import com.nordedor.receiptbot.activities.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowMessageToastTask implements Runnable {
    /**
     * The key is looked up only when run() executes, not when the task is built.
     */
    public final JSONObject json;

    @Override
    public final void run() {
        try {
            Toast.makeText(AppController.getInstance(), this.json.getString("Message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ShowMessageToastTask(JSONObject json) {
        this.json = json;
    }
}

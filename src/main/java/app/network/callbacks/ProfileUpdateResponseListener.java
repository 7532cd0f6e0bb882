/*
 * Passes the profile-update reply to updateProfileCallback, using the JSON "status" boolean as the
 * success flag with code 200. If "status" is missing or not a boolean, it reports false with 400.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.updateProfileCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUpdateResponseListener implements Response.Listener<JSONObject> {
    public final updateProfileCallback callback;

    @Override
    public final void onResponse(JSONObject response) {
        updateProfileCallback callback = this.callback;
        if (!response.equals(null)) {
            try {
                // Code 200 is sent even when "status" is false, so callers must read the flag
                // rather than the code.
                callback.callback(response.getBoolean("status"),
                        response, 200);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.callback(false, response, 400);
            }
        } else {
            callback.callback(false, response, 400);
        }
    }

    public ProfileUpdateResponseListener(updateProfileCallback updateProfileCallback) {
        this.callback = updateProfileCallback;
    }
}

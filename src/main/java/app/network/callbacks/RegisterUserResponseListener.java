/*
 * Passes a non-null registration reply to registerUserCallback as a success without inspecting its
 * content. A null reply produces no callback, so the caller hears nothing in that case.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.registerUserCallback;

import org.json.JSONObject;

public final class RegisterUserResponseListener implements Response.Listener<JSONObject> {
    public final registerUserCallback callback;

    @Override
    public final void onResponse(JSONObject response) {
        registerUserCallback callback = this.callback;
        if (response != null) {
            callback.registerUserCallback(true, response);
        }
    }

    public RegisterUserResponseListener(registerUserCallback registerUserCallback1) {
        this.callback = registerUserCallback1;
    }
}

/*
 * Reports any Volley error on user registration as a failed registerUserCallback call with no
 * data. The error's type and status code are ignored, so every failure looks the same to the
 * caller.
 */
package app.network.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.interfaces.registerUserCallback;

public final class RegisterUserErrorListener implements Response.ErrorListener {
    public final registerUserCallback callback;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        registerUserCallback callback = this.callback;
        boolean success = false;
        callback.registerUserCallback(success, null);
    }

    public RegisterUserErrorListener(registerUserCallback registerUserCallback1) {
        this.callback = registerUserCallback1;
    }
}

package com.nordedor.receiptbot.activities.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.AddBusinessActivity;
import com.nordedor.receiptbot.activities.ListBusinessActivity;
import com.nordedor.receiptbot.activities.LoginActivity;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.activities.SplashActivity;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared base of the app's screens: network check, a progress dialog, runtime permission requests
 * with a rationale, and the sign-in that routes to the next screen from the login answer.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progress;
    private AlertDialog mAlertDialog;

    /**
     * Wi-Fi or mobile data counts as connected; a device without one of these radios reports null
     * for it.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }

    ////////Progress Dialog
    public void showProgressDialog(String message) {
        progress = ProgressDialog.show(this, "", message, true);
    }

    /**
     * Safe to call when no dialog was shown, as on the splash screen's sign-in.
     */
    public void hideProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Asks for the permission, first explaining why in a dialog when the system says the user
     * should see a rationale; OK then asks, Cancel leaves it.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            mAlertDialog = builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The rationale dialog would leak this window if it stayed open past the screen.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * The saved device id is sent if there is one, else the OneSignal player id; it is saved once
     * the server has answered.
     */
    protected String loginDeviceId() {
        String deviceId = GlobalVariables.preferences.getString("DeviceId", "");
        if (deviceId.equalsIgnoreCase("")) {
            deviceId = Utilities.getOneSignalPlayerId();
        }
        return deviceId;
    }

    /**
     * Logs in and opens the screen the answer asks for: the home screen, adding a first business,
     * or choosing one of several organisations. A refused login shows the server's message; from
     * the splash screen, which has no form to retry in, a failure then opens the login page.
     */
    protected void signIn(final String email, final String password, String orgId, String roleId,
                          String source, String loginIP) {
        final String deviceId = loginDeviceId();
        APIs.login(email, password, orgId, roleId, source, loginIP, deviceId, new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean success, JSONArray response, int statusCode, String msg) {
                hideProgressDialog();

                SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                editor.putString("DeviceId", deviceId);
                editor.apply();

                if (success && msg.equals("Success")) {
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                } else if (success && msg.equals("AddBiz")) {
                    try {
                        Intent intent = new Intent(BaseActivity.this, AddBusinessActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("pass", password);
                        intent.putExtra("fullName", response.getJSONObject(0).getString("FirstName")
                                + response.getJSONObject(0).getString("LastName"));
                        intent.putExtra("type", "system");
                        intent.putExtra("orgid", "0");
                        intent.putExtra("UserId", String.valueOf(response.getJSONObject(0).getInt("UserId")));
                        intent.putExtra("back", true);
                        intent.putExtra("backable", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (success && msg.equals("MultiOrg")) {
                    Intent intent = new Intent(BaseActivity.this, ListBusinessActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("pass", password);
                    intent.putExtra("backable", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                } else {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
                    openLoginFromSplash();
                }
            }

            @Override
            public void responseCallback(boolean success, JSONArray response, int statusCode) {
                hideProgressDialog();
                Toast.makeText(BaseActivity.this, "Some error occured while processing your request", Toast.LENGTH_LONG).show();
                openLoginFromSplash();
            }
        });
    }

    private void openLoginFromSplash() {
        if (this instanceof SplashActivity) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(loginIntent);
        }
    }
}

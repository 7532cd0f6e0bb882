/*
 * Lets a signed-in user change their password in a popup-sized window, checking the entries on the
 * device before sending them to the server. onCreate sends the user to the splash screen when the
 * global preferences aren't loaded. Otherwise it reads the stored user from the database helper
 * and wires the update button to validation followed by APIs.UpdateUserProfile. The server's reply
 * is shown in a dialog; on success the returned ApiKey goes to shared preferences and the new
 * password to the local user record. A checkbox toggles whether the new and confirm fields show
 * their text, and after being paused the screen brings the user profile screen forward on resume.
 */
package com.nordedor.receiptbot.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPopupActivity extends AppCompatActivity {
    public EditText confirmPassword, newPassword, oldPassword;
    public Button changePassword;
    /**
     * Text for the result dialog, set in the server callback and read again by the dialog's Ok
     * button to decide whether to close the screen.
     */
    public String message;
    /**
     * Set on each pause and never cleared here, so every resume after the first pause triggers the
     * profile redirect in onResume.
     */
    public boolean flag = false;
    /**
     * Shown while the request is in flight and dismissed in the callback before the result dialog
     * appears.
     */
    private ProgressDialog progress = null;

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: an empty
     * current, new or confirm field, then new and confirm differing (compared case-sensitively),
     * then the typed current password against the stored one ignoring case, and last the strength
     * rule.
     */
    private boolean validation(String Current_Password, String oldPassword,
                               String newPassword, String confirmPassword) {

        if (oldPassword.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordPopupActivity.this, "Current Password not validated please check and try again.", Toast.LENGTH_LONG).show();
            return false;
        } else if (newPassword.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordPopupActivity.this, "New Password not validated please check and try again.", Toast.LENGTH_LONG).show();
            return false;
        } else if (confirmPassword.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordPopupActivity.this, "Confirm Password not validated please check and try again.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(ChangePasswordPopupActivity.this, "Password and confirm password do not match.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!oldPassword.equalsIgnoreCase(Current_Password)) {
            Toast.makeText(ChangePasswordPopupActivity.this, "Current Password not validated please check and try again.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!newPassword.equalsIgnoreCase("")) {
            // Requires at least one digit, one lower-case letter, one upper-case letter and eight
            // or more characters; for example "abcDEF12" passes, while "abcdefgh" fails for
            // lacking a digit and capitals.
            Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{8,}$");
            if (pattern.matcher(newPassword).matches()) {
                return true;
            } else {
                Toast.makeText(ChangePasswordPopupActivity.this, "The password must be at least 8 characters with a mix of upper case, lower case letters & number.", Toast.LENGTH_LONG).show();
                return false;
            }
        } else
            return true;

    }

        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // The preferences are written after a successful change, so when they haven't been set
            // up the app is restarted from the splash screen and nothing else here runs.
            if (GlobalVariables.preferences == null) {
                Intent intent = new Intent(this, SplashActivity.class);
                finish();
                startActivity(intent);
                return;
            }
            // The stored user supplies both the current password to check against and the user id
            // for the request; with no database helper the else branch leaves the screen without a
            // layout.
            if (GlobalVariables.dbHelper != null) {
                userInfo userInfo = GlobalVariables.dbHelper.getUserInfo();
                int org_id = userInfo.getOrgId();
                int biz_id = userInfo.getCompanyId();
                int user_id = userInfo.getUserId();
                // Tags crash reports with the user's org, user and business ids.
                FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
                crashReporter.log("Live Server");
                crashReporter.setCustomKey("Org ID", Integer.toString(org_id));
                crashReporter.setCustomKey("User ID", Integer.toString(user_id));
                crashReporter.setCustomKey("Biz_Id", Integer.toString(biz_id));
                crashReporter.setCustomKey("api_name", "http://api.example:83/v3/");
                setContentView(R.layout.activity_change_password_popup);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Change Password");
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int width = dm.widthPixels;
                int height = dm.heightPixels;

                // Sizes the window to 90% of the screen width and half its height; a 1080×1920
                // display gives 972×960 pixels.
                getWindow().setLayout((int) (width * .9), (int) (height * .5));

                changePassword = findViewById(R.id.update_password);
                oldPassword = findViewById(R.id.old_password);
                newPassword = findViewById(R.id.new_password);
                confirmPassword = findViewById(R.id.confirm_password);

                changePassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Despite its name, isWifiConnected also accepts a mobile data connection.
                        if (isWifiConnected()) {
                            // The userInfo read in onCreate is the reference for the current
                            // password.
                            String Current_password = userInfo.getPassword();
                            String OldPassword = oldPassword.getText().toString();
                            String NewPassword = newPassword.getText().toString();
                            String ConfirmPassword = confirmPassword.getText().toString();

                            boolean isValidated = validation(Current_password, OldPassword, NewPassword, ConfirmPassword);

                            if (isValidated) {
                                progress = ProgressDialog.show(ChangePasswordPopupActivity.this, "", "Please wait...", true);
                                progress.show();
                                // A fresh user object carries only the id and the old and new
                                // passwords to the ChangePassword update.
                                userInfo info = new userInfo();
                                info.setUserId(userInfo.getUserId());
                                info.setPassword(oldPassword.getText().toString());
                                info.setNewPassword(newPassword.getText().toString());
                                APIs.UpdateUserProfile(info, "ChangePassword", new JSONObjectCallback() {
                                    @Override
                                    public void responseCallback(boolean success, JSONObject object, int error) {
                                        if (success) {
                                            try {
                                                // Both Message and ApiKey are read from the reply;
                                                // if either is missing a JSONException is thrown and
                                                // only logged, so the steps after the failing read
                                                // are skipped.
                                                message = object.getString("Message");
                                                SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                                                // Replaces the stored ApiKey with the one returned
                                                // by the change.
                                                editor.putString("ApiKey", object.getString("ApiKey"));
                                                editor.apply();
                                                // Updates the in-memory user and persists it,
                                                // passing its existing block reason and message
                                                // through unchanged.
                                                userInfo.setPassword(NewPassword);
                                                GlobalVariables.dbHelper.updateUser(String.valueOf(userInfo.getBlockReasonId()), userInfo.getBlockMessage(), userInfo);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (error == GlobalVariables.forbiddenUser) {
                                            message = "Authentication expired: Please sign in again.";
                                        } else {
                                            message = "Current password not validated, please check and try again";
                                        }
                                        // The progress dialog is closed before the result dialog
                                        // opens.
                                        progress.dismiss();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordPopupActivity.this);
                                        builder.setMessage(message);
                                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                // Only the wrong-password text keeps the screen open
                                                // so the user can retype; the success and
                                                // expired-session messages close it.
                                                if (message != "Current password not validated, please check and try again")
                                                    finish();
                                            }
                                        };
                                        builder.setPositiveButton("Ok", okListener);
                                        builder.create().show();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(ChangePasswordPopupActivity.this, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Error while getting user details, Please sign in again", Toast.LENGTH_LONG).show();
                // No layout is set, so there are no fields to set up below.
                return;
            }

            // Tapping the show view flips the checkbox, which fires the listener below.
            findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) findViewById(R.id.showPass)).setChecked(!((CheckBox) findViewById(R.id.showPass)).isChecked());
                }
            });
            ((CheckBox) findViewById(R.id.showPass)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the new and confirm fields switch visibility; the current password
                    // field keeps its input type.
                    if (b) {
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        // Puts the cursor back at the end of the text after the input type change.
                        newPassword.setSelection(newPassword.getText().length());
                        confirmPassword.setSelection(confirmPassword.getText().length());
                    }
                }
            });
        }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected, and false when
     * neither does or neither network is present.
     */
    public boolean isWifiConnected () {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mWifi != null && mWifi.isConnected()) {
            return true;
        } else if (mMobile != null && mMobile.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

        @Override
        public void onBackPressed () {
            finish();
            super.onBackPressed();
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            int id = item.getItemId();

            switch (id) {
                case android.R.id.home:
                    // The action bar's up arrow behaves like the back button.
                    onBackPressed();
                    return true;
            }

            return false;

        }

        @Override
        public void onPause () {
            super.onPause();
            flag = true;
        }

        @Override
        public void onResume () {
            super.onResume();
            // After the first pause, every resume brings UserProfileActivity forward; with
            // CLEAR_TOP, if the profile sits below this screen in the task, this screen is
            // removed.
            if (flag) {
                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                // The profile under this screen is brought back rather than another one opened.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
}

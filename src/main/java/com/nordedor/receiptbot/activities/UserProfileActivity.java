/*
 * Shows the signed-in user's first name, last name and email, and lets the user edit and save
 * them. The names come from shared preferences and the email from the user row in
 * GlobalVariables.dbHelper. The fields stay disabled until Edit is pressed; the same button,
 * relabelled Save, validates the input and sends the change to the server. A successful reply
 * rewrites the stored user row and the saved names, and every reply ends in an alert whose Ok
 * returns the screen to read-only.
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
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.data.DBHelper;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    public Button changePassword;
    public Button editUserProfile;
    public EditText firtsName;
    public EditText lastName;
    public EditText email;
    public String message;
    public boolean flag = false;
    /**
     * Enables or disables all three text fields together; the Edit/Save button label tracks the
     * same state.
     */
    private void toggleAttribute(boolean enableEditMode ){
        firtsName.setEnabled(enableEditMode);
        lastName.setEnabled(enableEditMode);
        email.setEnabled(enableEditMode);
    }

    public boolean emailValidator(String emailed) {
        if (!TextUtils.isEmpty(emailed)) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailed).matches()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Despite the name, this returns true when either Wi-Fi or mobile data is connected. It is
     * false only when both are missing or disconnected.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean connectionOpen = false;

        if ((mWifi != null && mWifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            connectionOpen = true;
        } else {
            connectionOpen = false;
        }
        return connectionOpen;
    }


    /**
     * finish() closes this screen before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        flag = true;
    }

    /**
     * Shared by the save click and the server callback: it is set when a save request starts and
     * dismissed when the reply arrives.
     */
    private ProgressDialog progress =null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When shared preferences were never loaded, SplashActivity is opened; it loads them and
        // decides the next screen.
        if(GlobalVariables.preferences == null){
            //Go to splash Activity
            Intent intent=new Intent(UserProfileActivity.this,
                    SplashActivity.class);
            finish();
            startActivity(intent);
        }

        DBHelper dbHelper = GlobalVariables.dbHelper;

        // The whole screen is built only when the shared database helper exists.
        if(dbHelper != null)
        {
            final userInfo userinfo = dbHelper.getUserInfo();
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            // Tags the crash log for this session. The custom keys below attach the org, user and
            // business ids as strings.
            crashReporter.log("Live Server");

            // Crash report keys are set only when a stored user exists.
            if(userinfo != null ){
                int orgId = userinfo.getOrgId();
                crashReporter.setCustomKey("Org ID", Integer.toString(orgId));
                int userId = userinfo.getUserId();
                crashReporter.setCustomKey("User ID",Integer.toString(userId));
                int bizId =  userinfo.getCompanyId();
                crashReporter.setCustomKey("Biz_Id",Integer.toString(bizId));
                crashReporter.setCustomKey("api_name", "http://app.service.example:83/v3/");
            }

            // set the content layout
            setContentView(R.layout.activity_user_profile);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("User Profile");

            changePassword = (Button) findViewById(R.id.change_password);
            editUserProfile = (Button) findViewById(R.id.edit_user_profile);
            firtsName = (EditText) findViewById(R.id.et_first_name);
            lastName = (EditText) findViewById(R.id.et_last_name);
            email = (EditText) findViewById(R.id.et_email_address);

            // The fields start disabled, so the profile is read-only until Edit is pressed.
            toggleAttribute(false);
            //setting the values
            firtsName.setText(GlobalVariables.preferences.getString("FirstName",""));
            lastName .setText(GlobalVariables.preferences.getString("LastName",""));
            // Dereferences userinfo even though the crash report block above allows it to be null.
            email.setText(userinfo.getEmailaddress());

            // Open the change password screen
            changePassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent settings = new Intent(getApplicationContext(),ChangePasswordPopupActivity.class);

                    //start the activity
                    startActivity(settings);
                }
            });
            // Switch to edit mode, or save the edited profile
            editUserProfile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button's own label holds the mode: "Edit" means read-only, and any other
                    // label means the fields are open and this press saves.
                    final Button button = (Button) v;
                    String buttontext = button.getText().toString();
                    if(buttontext.equals("Edit")) {
                        toggleAttribute(true);
                        button.setText("Save");
                    } else {

                        // Checks run in order: connection, first name, last name, then email. Only
                        // the first failure is reported.
                        if (isWifiConnected()) {
                            if(firtsName.getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(UserProfileActivity.this, "First name is required.", Toast.LENGTH_LONG).show();
                            } else if(lastName.getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(UserProfileActivity.this, "Last name is required.", Toast.LENGTH_LONG).show();
                            } else if(emailValidator(email.getText().toString().trim())){


                                // An indeterminate progress dialog, dismissed in the callback once
                                // the server answers.
                                progress = ProgressDialog.show(UserProfileActivity.this, "", "Please wait...", true);
                                progress.show();
                                //setting the userinfo with edited values
                                final userInfo user = new userInfo();
                                user.setUserId(userinfo.getUserId());
                                user.setFirstName(firtsName.getText().toString());
                                user.setLastName(lastName.getText().toString());
                                // The current stored email is sent as the account's address and
                                // the field text as ChangeEmail, so the server receives both the
                                // old and new values.
                                user.setEmailaddress( userinfo.getEmailaddress());
                                // The email was trimmed only for validation; the untrimmed field
                                // text is what goes out as the new address.
                                user.setChangeEmail(email.getText().toString());

                                //requesting server to update userprofile
                                APIs.UpdateUserProfile(user, "UserProfile", new JSONObjectCallback() {
                                    @Override
                                    public void responseCallback(boolean success, JSONObject result, int requestCode) {

                                        // A successful reply takes the server's Message text. A
                                        // failure picks a local message based on the request code.
                                        if (success) {
                                            try {
                                                message = result.getString("Message");

                                                // Names are joined with a space between them, so
                                                // "Ann" and "Lee" become "Ann Lee".
                                                userinfo.setFullName(user.getFirstName() + " " + user.getLastName());
                                                userinfo.setEmailaddress(user.getChangeEmail());

                                                //updating saved userinfo
                                                GlobalVariables.dbHelper.deleteUserData();
                                                // The row is deleted and inserted again from the
                                                // updated userinfo, keeping its block reason id and
                                                // block message.
                                                GlobalVariables.dbHelper.insertUser(String.valueOf(userinfo.getBlockReasonId()), userinfo.getBlockMessage(),userinfo);
                                                //update values for shared preference
                                                SharedPreferences.Editor mEdit1 = GlobalVariables.preferences.edit();
                                                mEdit1.putString("FirstName", user.getFirstName());
                                                mEdit1.putString("LastName", user.getLastName());
                                                mEdit1.apply();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else {
                                            // forbiddenUser marks an expired sign-in and gets its
                                            // own message; every other failure shares one generic
                                            // text.
                                            if( requestCode == GlobalVariables.forbiddenUser) {
                                                message = "Authentication expired: Please sign in again.";
                                            }else
                                            {
                                                message = "An error occured while processing your request";
                                            }
                                        }
                                        // The progress dialog is dismissed on every reply, success
                                        // or failure, before the alert appears.
                                        progress.dismiss();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
                                        builder.setMessage(message);
                                        // Add the buttons
                                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Ok restores read-only mode and the Edit label
                                                // whatever the result, so after a failed save the
                                                // edited text still shows but is locked.
                                                toggleAttribute(false);
                                                button.setText("Edit");
                                                dialog.cancel();
                                            }
                                        };
                                        builder.setPositiveButton("Ok", okListener);

                                        // Create the AlertDialog
                                        builder.create().show();
                                    }
                                });


                            }else {
                                // An empty email and a malformed one get separate messages.
                                if(email.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(UserProfileActivity.this, "Email address is required.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(UserProfileActivity.this, "Please enter a valid email address.", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(UserProfileActivity.this, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
                        }



                    }

                }//End of public void onClick(View v)
            });
                }else{
                    // Reached when GlobalVariables.dbHelper is null. No layout is set, and only
                    // this toast is shown.
                    Toast.makeText(this, "Error while getting user details, Please sign in again", Toast.LENGTH_LONG).show();
                }
    }//onCreate



    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The Up arrow is handled like back. Any other item returns false, so it is not treated as
        // consumed here.
        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

}

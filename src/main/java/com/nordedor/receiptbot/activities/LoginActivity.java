/*
 * Signs a user in to the receipt app, either by email and password or through an existing Google
 * account. onCreate wires the views, asks for missing runtime permissions and builds a Google API
 * client, which onStart then uses for a silent Google sign-in. An email login first checks that
 * both fields are filled, the email is well formed and isWifiConnected holds, then looks up the
 * external IP and passes it with the Android release to signIn. A forgot-password dialog sends a
 * typed address to APIs.forgotPassword and shows the server's message. Permission results and the
 * Google login outcome are written to shared preferences.
 */
package com.nordedor.receiptbot.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.OptionalPendingResult;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.About_Us_Feature.Help_Screen;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.interfaces.forgotPasswordCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.ExternalIP;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.Utilities;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Reports Google API connection failures to itself through onConnectionFailed, as the client built
 * in onCreate passes this activity as the failure listener.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    public String signupLocation = "United Kingdom";
    public String countryCode = "GBP";
    /**
     * Filled with the Android release string just before each email login attempt.
     */
    public String signupSource = "";
    /**
     * Filled with the address handed back by ExternalIP, just before signIn runs.
     */
    public String signupIP = "";
    /**
     * Static, so onStart reads it through the class name; each onCreate replaces it with a new
     * client bound to that activity instance.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Only compared against in onActivityResult; nothing in this class starts an activity with it.
     */
    private static final int RC_SIGN_IN = 7;
    private TextView txtSignup, txtForgotPassword;
    private EditText etEmail, etPass;
    private Button btnLogin;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before anything below reads GlobalVariables.preferences, here at the editor and
        // again in onStart.
        GlobalVariables.initializeValues(getApplicationContext());

        // The listeners go onto the whole tree under the root layout, so a tap outside a text
        // field hides the soft keyboard.
        setupUI(findViewById(R.id.parentLogin));
        btnLogin = findViewById(R.id.btn_login);
        txtSignup = findViewById(R.id.txtSignup);
        etEmail = findViewById(R.id.input_email);
        etPass = findViewById(R.id.input_password);
        txtForgotPassword = findViewById(R.id.tvForgotPassword);
        editor = GlobalVariables.preferences.edit();

        // Asked on every creation; only permissions not yet granted are requested, and the answer
        // comes back to onRequestPermissionsResult with code 1.
        checkAndRequestPermissions();

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                final EditText emailInput = new EditText(LoginActivity.this);
                emailInput.setSingleLine();
                emailInput.setCompoundDrawablePadding(15);
                emailInput.setTextSize(22);
                emailInput.setHint("example@domain.com");
                float d = getResources().getDisplayMetrics().density;
                // Converts 25 dp to pixels, so the horizontal padding keeps the same physical size
                // on every screen: at density 2.0 it is 50 px. The 5 px vertical padding is not
                // scaled.
                int p = (int) (25 * d);
                emailInput.setPadding(p, 5, p, 5);
                emailInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                emailInput.setBackgroundColor(Color.parseColor("#00000000"));
                emailInput.setTextColor(Color.parseColor("#A9A9A9"));
                builder.setTitle("Enter your Email Address");
                builder.setView(emailInput);
                showKeyboard(emailInput);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = emailInput.getText().toString();
                        // Only exactly empty text is caught here; whitespace-only input reaches
                        // emailValidator, which rejects it.
                        if (email.equalsIgnoreCase("")) {
                            Toast.makeText(LoginActivity.this, "Email Address Cannot be Empty", Toast.LENGTH_LONG).show();
                        } else {
                            if (emailValidator(email)) {
                                // The progress dialog stays up until the forgot-password callback
                                // arrives, and that callback shows the server message whether
                                // success is true or false.
                                showProgressDialog("");
                                APIs.forgotPassword(email, new forgotPasswordCallback() {
                                    @Override
                                    public void callback(boolean success, String message) {
                                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                                        hideProgressDialog();
                                    }
                                });
                            } else {
                                Toast.makeText(LoginActivity.this, "Please provide a valid email address. ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };
                builder.setPositiveButton("Ok", onClickListener);

                DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                builder.setNegativeButton("Cancel", cancelOnClickListener);
                builder.show();
            }
        });

        getSupportActionBar().hide();

        // Copy of the default sign-in options with extra scopes
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends connection failures to onConnectionFailed. The client must exist before onStart
        // uses it.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        txtSignup.setOnClickListener(this::openHelpScreen);
        btnLogin.setOnClickListener(v -> {
            // The dialog is shown before validation, so every failing branch below must hide it
            // again; the success path leaves it showing while the IP lookup and signIn run.
            showProgressDialog("Please Wait");
            if (etEmail.getText().toString().equalsIgnoreCase("") || etPass.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, "Email or Password Cannot be Empty", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            } else {
                if (emailValidator(etEmail.getText().toString().trim())) {
                    if (isWifiConnected()) {
                        signupSource = String.valueOf(Build.VERSION.RELEASE);
                        // signIn is called only from onPostExecute, after the IP lookup finishes,
                        // so signupIP is always set from this attempt's lookup when the request
                        // goes out.
                        new ExternalIP() {
                            @Override
                            protected void onPostExecute(String ip) {
                                signupIP = ip;
                                signIn(etEmail.getText().toString(), etPass.getText().toString(), "0", "0", signupSource, signupIP);
                            }
                        }.execute();
                    } else {
                        Toast.makeText(this, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                    }
                } else {
                    Toast.makeText(this, "Please provide a valid email address. ", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Checks four permissions and puts each one not yet granted into one request. If all are
     * granted, no request is made and no result callback follows.
     */
    private void checkAndRequestPermissions() {
        int storagePermissionRead = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storagePermissionWrite = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetPermission = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.INTERNET);
        int cameraPermission = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA);
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storagePermissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(LoginActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
    }

    private void openHelpScreen(View v) {
        startActivity(new Intent(this, Help_Screen.class));
    }

    /**
     * Runs the same checks and the same IP-then-signIn sequence as the login button's listener in
     * onCreate.
     */
    private void attemptLogin(View v) {
        showProgressDialog("Please Wait");
        if (etEmail.getText().toString().equalsIgnoreCase("") || etPass.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Email or Password Cannot be Empty", Toast.LENGTH_LONG).show();
            hideProgressDialog();
        } else {
            if (emailValidator(etEmail.getText().toString().trim())) {
                if (isWifiConnected()) {
                    signupSource = String.valueOf(Build.VERSION.RELEASE);
                    new ExternalIP() {
                        @Override
                        protected void onPostExecute(String ip) {
                            signupIP = ip;
                            signIn(etEmail.getText().toString(), etPass.getText().toString(), "0", "0", signupSource, signupIP);
                        }
                    }.execute();
                } else {
                    Toast.makeText(this, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            } else {
                Toast.makeText(this, "Please provide a valid email address. ", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }
    }

    public boolean emailValidator(String email) {
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the field's window token, so the field must be attached to a window for the keyboard to
     * close.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Reads the sign-in result from the intent; the outcome is not used further
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 9921: {
                // Only the first entry of grantResults is read, so it is taken as the camera
                // answer for this request code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    editor.putBoolean("CameraPermission", true).apply();
                } else {
                    editor.putBoolean("CameraPermission", false).apply();
                }
                break;
            }
            case 1:
                // A code-1 request can hold up to four permissions in any order, so the camera
                // state is read directly rather than from a fixed index in grantResults.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    editor.putBoolean("CameraPermission", true).apply();
                } else {
                    editor.putBoolean("CameraPermission", false).apply();
                }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreate having already built mGoogleApiClient, which the activity lifecycle
        // guarantees.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(LoginActivity.mGoogleApiClient);
        // The result is taken when it is ready, at once for a cached sign-in or later for a silent
        // one; only a successful one leads to the Google login path.
        pendingResult.setResultCallback(result -> {
            if (result.isSuccess()) {
                // The login method and status are stored with apply before MainActivity starts, so
                // later screens can tell a Google session from an email one.
                SharedPreferences.Editor ed = GlobalVariables.preferences.edit();
                ed.putString("loginMethod", "google");
                ed.putBoolean("loginStatus", true);
                ed.apply();
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP together with finish() keeps this login screen from staying under
                // MainActivity in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Walks the view tree depth-first. Each view that is not an EditText gets a touch listener
     * that hides the keyboard, and each ViewGroup's children are visited in turn. A layout holding
     * a button and a text field hooks the layout and the button, but not the field.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText) && (view != null)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Utilities.hideSoftKeyboard(LoginActivity.this);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still run.
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup && view != null) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * SHOW_IMPLICIT is a soft request, so the system may decline to show the keyboard.
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


}

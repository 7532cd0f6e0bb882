/*
 * Runs the sign-up screen: it checks that a network is connected, validates the name, email and
 * password fields, and requires both consent boxes to be ticked. It then fetches the device's
 * external IP and sends the registration through APIs.registerUser. The callback either stores the
 * new account in the shared GlobalVariables database and preferences and opens
 * AddBusinessActivity, or shows the server's message in the response panel. TaC must run before a
 * registration completes, because it binds the response views that the callback writes to. The
 * progress dialog is shown before the request and hidden on every path of the callback.
 */
package com.nordedor.receiptbot.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.registerUserCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.ExternalIP;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.Utilities;
import com.nordedor.receiptbot.utils.userInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfirmPassword;

    private Button btnRegitser;

    private TextView txtTerms;

    /**
     * Set by showProgressDialog and dismissed by hideProgressDialog, so a hide relies on an
     * earlier show having assigned it.
     */
    private ProgressDialog progress;

    /**
     * Location and currency code are fixed defaults that are not changed in this class and are
     * passed unchanged to registerUser.
     */
    public String signupLocation = "United Kingdom";
    public String countryCode = "GBP";
    /**
     * Stays empty until the ExternalIP result arrives in the register button handler.
     */
    public String signupIP = "";
    public String signupSource = "";
    /**
     * Filled in by registerUser from stored preferences or from a Utilities helper, and written
     * back to preferences after a successful sign-up.
     */
    public String deviceId = "";

    public LinearLayout response_body;
    /**
     * Both response views are looked up in TaC rather than here.
     */
    private TextView respnse_is;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().hide();

        // Walks the whole layout once so that touching any non-text view hides the soft keyboard.
        setupUI(findViewById(R.id.parentSignup));

        etFirstName = (EditText) findViewById(R.id.input_firstname);
        etLastName = (EditText) findViewById(R.id.input_lastname);
        etEmail = (EditText) findViewById(R.id.input_email);
        etPassword = (EditText) findViewById(R.id.input_password);
        etConfirmPassword = (EditText) findViewById(R.id.input_confirmpassword);

        btnRegitser = (Button) findViewById(R.id.btn_register);


        View imgShow = findViewById(R.id.show);
        // Tapping the eye view only flips the checkbox, and the checkbox listener below does the
        // real switching, so both controls stay in step.
        imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.showPass);
                checkBox.setChecked(!((CheckBox) findViewById(R.id.showPass)).isChecked());
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.showPass);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Both modes combine TYPE_CLASS_TEXT with a password variation.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                // Puts the cursor back at the end of each field's text after the input type has
                // changed.
                etPassword.setSelection(etPassword.getText().length());
                etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            }
        });

        TaC();

        // The checks run in order: network, then field validation, then the terms box, then the
        // email box. Only when all pass is the dialog shown and the IP lookup started.
        btnRegitser.setOnClickListener(view -> {

            if (isWifiConnected()) {
                if (validateFields()) {

                    CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
                    CheckBox checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

                    if (!checkBox1.isChecked()) {
                        Toast.makeText(this, "Please select to confirm terms of use and privacy policy", Toast.LENGTH_LONG).show();
                    } else if (!checkBox2.isChecked()) {
                        Toast.makeText(this, "Please confirm to receive emails. Notifications and messages ensure you get the processing updates, best support and benefit from the latest features and offers", Toast.LENGTH_LONG).show();
                    } else {
                        showProgressDialog("Please wait");

                        signupSource = "Android";
                        // Registration waits for the IP lookup: registerUser is called only from
                        // onPostExecute, with whatever string ExternalIP delivers.
                        new ExternalIP() {
                            @Override
                            protected void onPostExecute(String ip) {
                                signupIP = ip;
                                registerUser(signupLocation, countryCode, signupIP);
                            }
                        }.execute();
                    }
                }
            } else {
                Toast.makeText(this, "Please connect to internet to send and receive data.", Toast.LENGTH_LONG).show();
            }


        });
    }


    /**
     * The first failing check shows its own toast and returns false, so the user sees one problem
     * at a time, from blank fields through to the password mismatch.
     */
    private boolean validateFields() {
        if (etFirstName.getText().toString().equalsIgnoreCase("") || etLastName.getText().toString().equalsIgnoreCase("") || etPassword.getText().toString().equalsIgnoreCase("") || etConfirmPassword.getText().toString().equalsIgnoreCase("") || etEmail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please complete all mandatory fields to continue the sign-up process.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!emailValidator(etEmail.getText().toString().trim())) {
            Toast.makeText(SignupActivity.this, "Please enter a valid email address.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!isValidPassword(etPassword.getText().toString().trim())) {
            Toast.makeText(SignupActivity.this, "The password must be at least 8 characters with a mix of upper case, lower case letters & number.", Toast.LENGTH_LONG).show();
            return false;
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toast.makeText(SignupActivity.this, "Password and confirm password do not match.", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The lookaheads require at least one digit, one lowercase and one uppercase letter, and .{8,}
     * requires eight or more characters. For example "Passw0rd" matches, while "password1" fails
     * for lack of an uppercase letter.
     */
    public static boolean isValidPassword(String password) {

        String pattern = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{8,}$";

        Matcher matcher
                = Pattern
                .compile(pattern)
                .matcher(password);

        return matcher.matches();
    }

    ///////// Terms and Conditions privacy policy ////////////
    public void Popup(final String title, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
        final WebView wv = new WebView(SignupActivity.this);
        final ProgressBar spinner = new ProgressBar(SignupActivity.this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(spinner);
        linearLayout.addView(wv);
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Hiding the view at every page start, including pages reached by tapping links,
                // leaves only the spinner visible until onPageFinished runs.
                wv.setVisibility(View.GONE);
            }


            public void onPageFinished(WebView view, String url) {
                spinner.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // On an error only a toast is shown, and the spinner stays visible.
                Toast.makeText(SignupActivity.this, "Unable to Fetch!", Toast.LENGTH_LONG).show();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links open inside the same WebView instead of leaving the dialog, and returning
                // true tells the WebView that the load has been handled.
                view.loadUrl(url);
                return true;
            }
        });

        builder.setView(linearLayout);
        DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.setPositiveButton("Close", closeListener);

        builder.show();

    }

    /**
     * Besides linking the terms text, this binds the response panel views that the registration
     * callback later fills, so onCreate must call it before any sign-up can complete.
     */
    public void TaC() {
        txtTerms = (TextView) findViewById(R.id.terms);
        respnse_is = (TextView) findViewById(R.id.respnse_is);
        response_body = (LinearLayout) findViewById(R.id.response_body);
        final int linkColor = Color.WHITE;
        txtTerms.setLinkTextColor(linkColor);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            public void onClick(View textView) {
                Popup("Terms of Use", "https://www.signup-host.example/terms-of-use-mobile");
            }

        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public void onClick(View textView) {
                Popup("Privacy Policy", "https://www.signup-host.example/privacy-policy-mobile");
            }

        };
        // Each phrase must appear verbatim in the terms TextView text, and the two arrays are
        // paired by index.
        makeHyperLinks(txtTerms, new String[]{"terms of use", "privacy policy"}, new ClickableSpan[]{clickableSpan1, clickableSpan2});
    }


    public boolean emailValidator(String email) {
        // TextUtils.isEmpty covers both null and "", so an empty string is rejected before the
        // platform email pattern is applied.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the field values with the location, currency code, IP and device id. The callback then
     * decides between auto sign-in and showing a message.
     */
    private void registerUser(String location, String countryCode, String signupIP) {
        deviceId = GlobalVariables.preferences.getString("DeviceId","");
        // An empty stored DeviceId, including one that was never saved, makes this fall back to
        // the Utilities helper.
        if (deviceId.equalsIgnoreCase("")){
            deviceId = Utilities.getOneSignalPlayerId();
        }
        APIs.registerUser(etEmail.getText().toString(), etPassword.getText().toString(),
                etFirstName.getText().toString(), etLastName.getText().toString(), signupSource, location, countryCode, signupIP, deviceId, new registerUserCallback() {
                    @Override
                    public void registerUserCallback(boolean response, JSONObject autoSigninJson) {
                        String msg = "";
                        if (response) {
                            try {
                                // Auto sign-in happens only when both keys are present, the email
                                // is not yet verified and UserId is non-zero. Every other
                                // successful response just shows its Message.
                                if (autoSigninJson.has("IsEmailVerified") && autoSigninJson.has("UserId")) {
                                    if (!autoSigninJson.getBoolean("IsEmailVerified") && autoSigninJson.getInt("UserId") != 0) {
                                        hideProgressDialog();
                                        userInfo singedInUserInfo = new userInfo();
                                        singedInUserInfo.setUserId(autoSigninJson.getInt("UserId"));
                                        // The first and last names are joined with a space, so
                                        // "Ann" and "Lee" are stored as "Ann Lee".
                                        singedInUserInfo.setFullName(autoSigninJson.getString("FirstName") + " " + autoSigninJson.getString("LastName"));
                                        // Replaces any previously stored user rows with this one
                                        // account.
                                        GlobalVariables.dbHelper.deleteAllData();
                                        GlobalVariables.dbHelper.insertUser(singedInUserInfo.getBlockReasonId() + "", singedInUserInfo.getBlockMessage(), singedInUserInfo);

                                        SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                                        // This entry is keyed by the email text itself, mapping
                                        // the address to the new UserId as a string.
                                        editor.putString(etEmail.getText().toString(), "" + autoSigninJson.getInt("UserId"));
                                        editor.putString("SignInLocation", location);
                                        editor.putString("ApiKey", autoSigninJson.getString("ApiKey"));
                                        editor.putString("FirstName", autoSigninJson.getString("FirstName"));
                                        editor.putString("LastName", autoSigninJson.getString("LastName"));
                                        editor.putString("DeviceId", deviceId);
                                        // apply writes the preferences asynchronously, so the code
                                        // does not wait for the write before navigating.
                                        editor.apply();

                                        Intent intent = new Intent(SignupActivity.this, AddBusinessActivity.class);
                                        intent.putExtra("email", etEmail.getText().toString());
                                        intent.putExtra("pass", etPassword.getText().toString());
                                        intent.putExtra("fullName", "");
                                        intent.putExtra("type", "system");
                                        intent.putExtra("orgid", "0");
                                        intent.putExtra("UserId", String.valueOf(autoSigninJson.getInt("UserId")));
                                        intent.putExtra("back", true);
                                        intent.putExtra("backable", false);

                                        msg = autoSigninJson.optString("Message", "");
                                        response_body.setVisibility(View.VISIBLE);
                                        respnse_is.setText(msg);

                                        // CLEAR_TOP removes activities above an existing
                                        // AddBusinessActivity in its task, and NEW_TASK starts it
                                        // as a new task. This screen is finished as well, so back
                                        // does not return to it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        hideProgressDialog();
                                        msg = autoSigninJson.optString("Message", "");
                                        response_body.setVisibility(View.VISIBLE);
                                        respnse_is.setText(msg);
                                    }
                                } else {
                                    hideProgressDialog();
                                    msg = autoSigninJson.optString("Message", "");
                                    response_body.setVisibility(View.VISIBLE);
                                    respnse_is.setText(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                response_body.setVisibility(View.VISIBLE);
                                respnse_is.setText(msg);
                                hideProgressDialog();
                            }
                        } else {
                            hideProgressDialog();
                            // A false response is treated as a connection problem and does not use
                            // the JSON at all.
                            Toast.makeText(SignupActivity.this, "Connection Lost, Please Retry.", Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }

    /**
     * To make the clickable sections from the textView
     *
     * @param textView  to provide the TextView
     * @param spans     to provide the clickable texts
     * @param listeners to provide the click listener events
     */
    public void makeHyperLinks(TextView textView, String[] spans, ClickableSpan[] listeners) {
        SpannableString ss = new SpannableString(textView.getText());
        //this variable will show the start position of the span text
        int startIndexOfLink = -1;
        for (int spanCount = 0; spanCount < spans.length; spanCount++) {
            ClickableSpan clickableSpan = listeners[spanCount];
            String spanString = spans[spanCount];
            //seeking the position of the start span text
            startIndexOfLink = textView.getText().toString().indexOf(spanString);
            //hyper link will be positioned as per start and end position of the span text
            ss.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + spanString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //to remove the highlight color from textview after selecting the text.
        textView.setHighlightColor(Color.TRANSPARENT);
        //to perform the click operation on span text
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //display the hyper link into the TextView
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns true when either Wi-Fi or mobile data reports connected, not only Wi-Fi.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // devices without a given radio report null for that network type
        return (mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }

    ////////Progress Dialog
    private void showProgressDialog(final String message) {

        // The worker thread only posts back to the UI thread, and the dialog is created there. It
        // is indeterminate, with an empty title.
        final Thread background = new Thread(() -> runOnUiThread(new Runnable() {
            public void run() {
                progress = ProgressDialog.show(SignupActivity.this, "", message, true);
            }
        }));
        background.start();
    }

    private void hideProgressDialog() {

        final Thread background = new Thread(() -> runOnUiThread(new Runnable() {
            public void run() {
                // Assumes progress was assigned by an earlier showProgressDialog.
                progress.dismiss();
            }
        }));
        background.start();
    }

    public void showKeyboard(EditText email) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request.
        imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);

    }

    public void hideKeyboard(EditText email) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the field's window token, so any view in the same window would work here.
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
    }


    /**
     * Recursive: a ViewGroup gets the listener itself, unless it is an EditText, and then each
     * child is visited in turn.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    Utilities.hideSoftKeyboard(SignupActivity.this);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work after the keyboard is hidden.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

}

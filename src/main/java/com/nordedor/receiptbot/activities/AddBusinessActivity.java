/*
 * Collects a new business's details on one form, fills its five dropdowns from the server, submits
 * the business and then signs the user in. Dropdown loading is a chain driven by the count field:
 * GetData sends the request for the current step, its callback turns the JSON into DropDown items
 * through SetData, and FillDropwDown installs the adapter, advances count and calls GetData for
 * the next step, in the order industry, business type, country, city, currency. Picking a country
 * resets count to the city step and reloads only the cities. On Finish the form is validated and
 * the profile is posted; success replaces the local user data and opens MainActivity, while a
 * forbidden status leads back to LoginActivity.
 */
package com.nordedor.receiptbot.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.adapters.SpinAdapter;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.Country;
import com.nordedor.receiptbot.models.DropDown;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.JsonHelpers;
import com.nordedor.receiptbot.utils.NothingSelectedSpinnerAdapter;
import com.nordedor.receiptbot.utils.Utilities;
import com.nordedor.receiptbot.utils.userInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBusinessActivity extends AppCompatActivity {
    /**
     * Text inputs; the document inbox field is rewritten from the short name by the watcher set up
     * in onCreate.
     */
    private EditText etBusinessName, etBusinessShortName, etDocumentInbox, etContactNumber;
    /**
     * The spinners hold DropDown items behind a NothingSelectedSpinnerAdapter, so GetKey returns
     * "0" while the placeholder row is showing.
     */
    private Spinner spIndustry, spBusinessType, spCountries, spCities, spCurrency;
    /**
     * Validation markers: finishProfile hides all six before each check and shows the one next to
     * each field that is still empty or unselected.
     */
    public TextView option_businessname, option_businessshortname , select_option, select_option2, select_option3, select_option4;
    private ImageView info_1 , info_2;
    private Button   btnFinish;
    /**
     * Holds the array built by the most recent SetData call and is replaced on every load.
     */
    private DropDown[] list;
    /**
     * OrgId and UserId start at "0" but onCreate overwrites them, and the other strings, from the
     * launching intent's extras.
     */
    private String email = "",pass = "" ,type = "",OrgId = "0", UserId = "0";
    /**
     * Null until finishProfile shows it, which is why the dropdown callbacks check for null before
     * dismissing.
     */
    private ProgressDialog progress;
    /**
     * Read from the "back" extra; when true, Back goes to LoginActivity instead of simply closing.
     */
    private boolean back = false;
    /**
     * Step of the dropdown loading chain: 0 industry, 1 business type, 2 country, 3 city, 4
     * currency. FillDropwDown increments it and the country listener sets it back to 3.
     */
    private int count = 0;
    /**
     * Grows with one Country, including its currency code, per row each time the country list is
     * loaded; it is never cleared.
     */
    private List<Country> cList = new ArrayList<>();

    /**
     * Requests the list for the current count step; flag travels through SetData to FillDropwDown
     * and, when true, stops the chain after the city step.
     */
    private void GetData(final boolean flag) {
        if (count == 0) {
            // Step 0: industries, keyed by BusinessSectorId and labelled by BusinessName.
            APIs.GetIndustry(new JSONArrayCallback() {

                @Override
                public void responseCallback(boolean response, JSONArray json, int status) {
                    // A successful response fills the spinner, which in turn advances count and
                    // requests the next list.
                    if (response) {
                        SetData(json, "BusinessSectorId", "BusinessName", spIndustry, "", flag);
                    } else {
                        // Only the forbidden status gets a reaction here; any other failure leaves
                        // the spinner empty and the chain stops at this step.
                        if(status == GlobalVariables.forbiddenUser){
                            alertDialogProcessingState();
                        }
                    }
                    // progress is only set by finishProfile, so during the first loading pass this
                    // check usually skips the dismiss.
                    if(progress!=null)
                        progress.dismiss();
                }

                // Only the three-argument callback carries data here; this overload is left empty.
                @Override
                public void responseCallback(boolean response, JSONArray json, int status, String userStatus) {
                }
            });
        }

        // Plain if rather than else-if, but since each call returns before the response arrives,
        // only the step matching count runs.
        if (count == 1) {
            APIs.GetBusinessType(new JSONArrayCallback() {
                @Override
                public void responseCallback(boolean response, JSONArray json, int status) {
                    if (response) {
                        SetData(json, "TypeId", "TypeName", spBusinessType, "", flag);
                    } else {
                        if(status == GlobalVariables.forbiddenUser){
                            alertDialogProcessingState();
                        }
                    }
                    if(progress!=null)
                        progress.dismiss();
                }

                @Override
                public void responseCallback(boolean response, JSONArray json, int status, String userStatus) {
                }
            });
        }

        else if (count == 2) {
            // Step 2: countries; the stored sign-in location, defaulting to United Kingdom, is
            // passed as SetData's string argument.
            APIs.GetAllCountries(new JSONArrayCallback() {
                @Override
                public void responseCallback(boolean response, JSONArray json, int status) {
                    if (response) {
                        SetData(json, "CountryId", "CountryName", spCountries, GlobalVariables.preferences.getString("SignInLocation", "United Kingdom"), flag);
                    } else {
                        if(status == GlobalVariables.forbiddenUser){
                            alertDialogProcessingState();
                        }
                    }
                    if(progress!=null)
                        progress.dismiss();
                }

                @Override
                public void responseCallback(boolean response, JSONArray json, int status, String userStatus) {
                }
            });
        }

        else if (count == 3) {
            // Cities are requested for the country currently selected; GetKey sends "0" when
            // nothing is selected.
            APIs.GetAllCities(GetKey(spCountries), new JSONArrayCallback() {
                @Override
                public void responseCallback(boolean response, JSONArray json, int status) {
                    if (response) {
                        // The flag comes from the caller: false during the first chain so currency
                        // loading follows, true when a country was just picked so the chain ends
                        // here.
                        SetData(json, "CityId", "CityName", spCities, "", flag);
                    } else {
                        if(status == GlobalVariables.forbiddenUser){
                            alertDialogProcessingState();
                        }
                    }
                    if(progress!=null)
                        progress.dismiss();
                }

                @Override
                public void responseCallback(boolean response, JSONArray json, int status, String userStatus) {
                }
            });
        }

        else if (count == 4) {
            // Step 4: currencies for the "Business" scope, keyed by CurrencyCode but labelled with
            // CountryName.
            APIs.GetAllCurrencies("Business", new JSONArrayCallback() {
                @Override
                public void responseCallback(boolean response, JSONArray json, int status) {
                    if (response) {
                        SetData(json, "CurrencyCode", "CountryName", spCurrency, GlobalVariables.preferences.getString("SignInLocation", "United Kingdom"), flag);
                    } else {
                        if(status == GlobalVariables.forbiddenUser){
                            alertDialogProcessingState();
                        }
                    }
                    if(progress!=null)
                        progress.dismiss();
                }

                @Override
                public void responseCallback(boolean response, JSONArray json, int status, String userStatus) {
                }
            });
        }
    }
    /**
     * Returns the first position whose label contains myString, e.g. labels France, United Kingdom
     * and the string "Kingdom" give 1. With no match it returns 3 for the spinner with id
     * sp_currency and 0 for every other spinner.
     */
    private int GetIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (((DropDown) spinner.getItemAtPosition(i)).getValue().contains(myString)) {
                return i;
            }
        }

        if (spinner.getId() == R.id.sp_currency)
            return 3;

        return index;
    }

    /**
     * Returns the selected item's key, or "0" when nothing is selected; finishProfile treats "0"
     * as a missing value.
     */
    private String GetKey(Spinner spinner) {
        DropDown curl = (DropDown) spinner.getSelectedItem();
        if (curl != null) return curl.getKey();
        else return "0";
    }
    /**
     * Same lookup as GetKey, so it returns "0" rather than null when no city is selected.
     */
    private String GetKeyForCity(Spinner spinner) {
        DropDown curl = (DropDown) spinner.getSelectedItem();
        if (curl != null) return curl.getKey();
        else return "0";
    }




    /**
     * Bound as the click listener of the first info icon; the view argument is not needed for the
     * text.
     */
    private void showBusinessNameInfo( View view ) {
        showAlertDialog("Business Name","Business or person name, to whom invoices are addressed");
    }

    /**
     * Bound to the second info icon and explains the short name's role in the inbox address.
     */
    private void showShortNameInfo(View view ) {
        showAlertDialog("Business Short Name","Used for document inbox, e.g. shortname@app.docscan.example");
    }



    /**
     * Handles a finish-profile response in the same way as the lambda inside finishProfile: on
     * success it clears local data, stores the returned user and opens MainActivity; on failure it
     * shows the server message, the forbidden dialog or a generic toast.
     */
    private void handleFinishProfileResponse(boolean response, JSONObject jsObj, int status) {
        try {
            if (response) {
                progress.dismiss();
                // Every stored row is removed before the new user is inserted, so exactly the
                // returned account remains afterwards.
                GlobalVariables.dbHelper.deleteAllData();

                if (GlobalVariables.arrUserInfo.size() > 0) {
                    // Cached files are removed only when a different account was stored before;
                    // the same email keeps the folders.
                    if (!GlobalVariables.arrUserInfo.get(0).getEmailaddress().equalsIgnoreCase(email)) {
                        File logFile = new File(Environment.getExternalStorageDirectory() + "/Nordedor");

                        if (logFile.isDirectory()) {
                            // list() returns null when the path cannot be read, which the next
                            // check covers; only direct entries are deleted, and File.delete fails
                            // on a directory that still has contents.
                            String[] children = logFile.list();

                            if (children != null) {
                                for (int i = 0; i < children.length; i++) {
                                    File file = new File(logFile, children[i]);
                                    file.delete();
                                }
                            }
                        }

                        // The Cache subfolder is emptied in a second pass with the same loop.
                        logFile = new File(Environment.getExternalStorageDirectory() + "/Nordedor/Cache");
                        if (logFile.isDirectory()) {
                            String[] children = logFile.list();

                            if (children != null) {
                                for (int i = 0; i < children.length; i++) {
                                    File file = new File(logFile, children[i]);
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                userInfo ui = new userInfo();
                if (!jsObj.equals(null)) {
                    ui.setUserId(jsObj.getInt("UserId"));
                    ui.setOrgId(jsObj.getInt("OrganizationId"));
                    ui.setCompanyId(jsObj.getInt("EntityId"));
                    ui.setRoleId(jsObj.getInt("RoleId"));
                    ui.setBlockMessage(jsObj.getString("BlockMessage"));
                    ui.setBlockReasonId(jsObj.getInt("BlockReasonId"));
                    ui.setExternalBillerId(jsObj.getString("ExternalBillerID"));
                    ui.setEmailaddress(email);
                    ui.setPassword(pass);
                    ui.setFullName(jsObj.getString("FirstName") + " " + jsObj.getString("LastName"));
                    ui.setOrganizationName(jsObj.getString("OrganizationName"));
                    ui.setCompanyName(jsObj.getString("EntityName"));
                    ui.setAccountSoftwareID(jsObj.getInt("AccountSoftwareId"));
                    ui.setEntityStorageFolderName(jsObj.getString("EntityStorageFolderName"));
                    ui.setVATStatus(jsObj.getInt("VATStatus"));
                    ui.setEntityShortName(jsObj.getString("EntityShortName"));
                    // The block reason id is passed as a string next to the message, besides being
                    // inside ui.
                    GlobalVariables.dbHelper.insertUser(String.valueOf(ui.getBlockReasonId()), ui.getBlockMessage(), ui);

                    // These values mark the session as signed in with the custom method and keep
                    // the API key for later requests.
                    SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                    editor.putBoolean("loginStatus", true);
                    editor.putString("loginMethod", "custom");
                    editor.putString("ApiKey", jsObj.getString("ApiKey"));
                    editor.putString("FirstName", jsObj.getString("FirstName"));
                    editor.putString("LastName", jsObj.getString("LastName"));
                    editor.apply();

                    Intent i = new Intent(this, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK starts MainActivity so it replaces the screens above
                    // it rather than stacking on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(i);
                }
            } else {
                // A failure with a body shows the server's Message field; without one the status
                // code decides.
                if (jsObj != null) {
                    Toast.makeText(AddBusinessActivity.this, jsObj.getString("Message"), Toast.LENGTH_LONG).show();
                } else {
                    // Forbidden
                    if (status == GlobalVariables.forbiddenUser) {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        alertDialogProcessingState();
                    } else {
                        Toast.makeText(AddBusinessActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key in the response ends the handling here, after which the dialog is
            // still dismissed below.
            e.printStackTrace();
        }
        // Dismissed on every path, including after a JSON error.
        progress.dismiss();
    }



    /**
     * Validates the form, then posts the business. Required are the name, the short name and
     * selections for industry, business type, country and currency; city, contact number and inbox
     * are optional.
     */
    private void finishProfile(View btnFinish) {
        // All markers are hidden first so that only the fields still invalid after this check show
        // theirs.
        select_option.setVisibility(View.GONE);
        select_option2.setVisibility(View.GONE);
        select_option3.setVisibility(View.GONE);
        select_option4.setVisibility(View.GONE);
        option_businessname.setVisibility(View.GONE);
        option_businessshortname.setVisibility(View.GONE);

        if (!etBusinessName.getText().toString().isEmpty()
                && !etBusinessShortName.getText().toString().isEmpty()
                && !(GetKey(spIndustry).equals("0"))
                && !(GetKey(spBusinessType).equals("0"))
                && !(GetKey(spCountries).equals("0"))
                && !(GetKey(spCurrency).equals("0"))) {

            select_option.setVisibility(View.GONE);
            select_option2.setVisibility(View.GONE);
            select_option3.setVisibility(View.GONE);
            select_option4.setVisibility(View.GONE);
            option_businessname.setVisibility(View.GONE);
            option_businessshortname.setVisibility(View.GONE);

            // Despite the name, this check also passes on a mobile data connection.
            if (isWifiConnected()) {
                // Indeterminate dialog that blocks the form until the callback dismisses it.
                progress = ProgressDialog.show(AddBusinessActivity.this, "", "Please wait", true);

                // The lambda receives success, the parsed object and the HTTP status, and repeats
                // the handling described for handleFinishProfileResponse; the trailing arguments
                // are the form values in the order the API takes them.
                APIs.finishProfile((success, jsObj, status)->{
                    try {
                        if (success) {
                            progress.dismiss();
                            GlobalVariables.dbHelper.deleteAllData();

                            if (GlobalVariables.arrUserInfo.size() > 0) {
                                // Only a switch to a different email clears the files left on
                                // external storage by the previous account.
                                if (!GlobalVariables.arrUserInfo.get(0).getEmailaddress().equalsIgnoreCase(email)) {
                                    File logFile = new File(Environment.getExternalStorageDirectory() + "/Nordedor");

                                    if (logFile.isDirectory()) {
                                        String[] children = logFile.list();

                                        if (children != null) {
                                            for (int i = 0; i < children.length; i++) {
                                                File file = new File(logFile, children[i]);
                                                file.delete();
                                            }
                                        }
                                    }

                                    logFile = new File(Environment.getExternalStorageDirectory() + "/Nordedor/Cache");
                                    if (logFile.isDirectory()) {
                                        String[] children = logFile.list();

                                        if (children != null) {
                                            for (int i = 0; i < children.length; i++) {
                                                File file = new File(logFile, children[i]);
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            }
                            userInfo ui = new userInfo();
                            if (!jsObj.equals(null)) {
                                ui.setUserId(jsObj.getInt("UserId"));
                                ui.setOrgId(jsObj.getInt("OrganizationId"));
                                ui.setCompanyId(jsObj.getInt("EntityId"));
                                ui.setRoleId(jsObj.getInt("RoleId"));
                                ui.setBlockMessage(jsObj.getString("BlockMessage"));
                                ui.setBlockReasonId(jsObj.getInt("BlockReasonId"));
                                ui.setExternalBillerId(jsObj.getString("ExternalBillerID"));
                                ui.setEmailaddress(email);
                                ui.setPassword(pass);
                                ui.setFullName(jsObj.getString("FirstName") + " " + jsObj.getString("LastName"));
                                ui.setOrganizationName(jsObj.getString("OrganizationName"));
                                ui.setCompanyName(jsObj.getString("EntityName"));
                                ui.setAccountSoftwareID(jsObj.getInt("AccountSoftwareId"));
                                ui.setEntityStorageFolderName(jsObj.getString("EntityStorageFolderName"));
                                ui.setVATStatus(jsObj.getInt("VATStatus"));
                                ui.setEntityShortName(jsObj.getString("EntityShortName"));
                                GlobalVariables.dbHelper.insertUser(String.valueOf(ui.getBlockReasonId()), ui.getBlockMessage(), ui);

                                SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                                editor.putBoolean("loginStatus", true);
                                editor.putString("loginMethod", "custom");
                                editor.putString("ApiKey", jsObj.getString("ApiKey"));
                                editor.putString("FirstName", jsObj.getString("FirstName"));
                                editor.putString("LastName", jsObj.getString("LastName"));
                                editor.apply();

                                // this inside the lambda is the activity, so it serves as the
                                // Intent's context.
                                Intent i = new Intent(this, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // finish is called before startActivity; the activity is only
                                // marked to close, so the start still goes through.
                                finish();
                                startActivity(i);
                            }
                        } else {
                            // With a body, the server's Message is shown and the user stays on the
                            // form to correct it.
                            if (jsObj != null) {
                                Toast.makeText(AddBusinessActivity.this, jsObj.getString("Message"), Toast.LENGTH_LONG).show();
                            } else {
                                // Forbidden
                                if (status == GlobalVariables.forbiddenUser) {
                                    if (progress != null) {
                                        progress.dismiss();
                                    }
                                    alertDialogProcessingState();
                                } else {
                                    Toast.makeText(AddBusinessActivity.this, "Data not Available", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on every outcome so the dialog never stays open, even after a JSON
                    // error.
                    progress.dismiss();
                },
                etBusinessName.getText().toString(),
                email,
                etBusinessShortName.getText().toString(),
                "" + Integer.parseInt(GetKey(spIndustry)),
                "" + Integer.parseInt(GetKey(spCountries)),
                GetKeyForCity(spCities) == null ? null : "" + Integer.parseInt(GetKey(spCities)),

                "" + Integer.parseInt(GetKey(spBusinessType)),
                "" + GetKey(spCurrency),
                etContactNumber.getText().toString(),
                OrgId,
                UserId,
                etDocumentInbox.getText().toString());


            } else {
                // Nothing is sent when neither Wi-Fi nor mobile data is connected.
                Toast.makeText(AddBusinessActivity.this, "Network Connection Failed!", Toast.LENGTH_LONG).show();
            }


        } else {
            Toast.makeText(AddBusinessActivity.this, "Please fill all the mandatory fields", Toast.LENGTH_LONG).show();

            // Each empty text field or unselected spinner shows its own marker; city has none
            // because it is optional.
            if (etBusinessName.getText().toString().isEmpty()) {
                option_businessname.setVisibility(View.VISIBLE);
            }
            if (etBusinessShortName.getText().toString().isEmpty()) {
                option_businessshortname.setVisibility(View.VISIBLE);
            }
            if (GetKey(spIndustry).equals("0")){
                select_option.setVisibility(View.VISIBLE);
            }
            if (GetKey(spBusinessType).equals("0")) {
                select_option2.setVisibility(View.VISIBLE);
            }
            if(GetKey(spCountries).equals("0")){
                select_option3.setVisibility(View.VISIBLE);
            }
            if(GetKey(spCurrency).equals("0")){
                select_option4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view still handles it normally after the
     * keyboard is hidden.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        Utilities.hideSoftKeyboard(AddBusinessActivity.this);
        return false;
    }

    /**
     * Installs the list behind a placeholder row, then advances the loading chain. The industry,
     * business type and country spinners always move count on, cities only when flag is false, and
     * the currency spinner ends the chain.
     */
    public void FillDropwDown(DropDown[] list, Spinner spinnerName, String s, final boolean flag) {
        SpinAdapter sad;

        sad = new SpinAdapter(this, R.layout.spinner_item, list);
        // The wrapper adds the "nothing selected" row, which is what makes GetKey return "0" until
        // the user picks an item.
        spinnerName.setAdapter(new NothingSelectedSpinnerAdapter(sad, R.layout.contact_spinner_row_nothing_selected, AddBusinessActivity.this));

        if (spinnerName.getId() == R.id.sp_industry) {
            count += 1;
            // Requests the next list in the chain; each step starts only after the previous
            // spinner is filled.
            GetData(false);
        }

        else if (spinnerName.getId() == R.id.sp_businesstype) {
            count += 1;
            GetData(false);
        }

        else if (spinnerName.getId() == R.id.sp_country) {
            count += 1;
            GetData(false);
        }

        else if (spinnerName.getId() == R.id.sp_cities) {
            // When cities are reloaded after a country pick, flag is true and currencies are not
            // fetched again.
            if (!flag) {
                count += 1;
                GetData(false);
            }
        }

        // Only the base currency spinner has its selection reset to the first row here.
        if (spinnerName.getId() == R.id.sp_basecurrency) {
            spinnerName.setSelection(0);
        }

    }
    /**
     * Converts each JSON object into a DropDown using cdId as the key field and cdName as the
     * label, then hands the array to FillDropwDown.
     */
    public void SetData(JSONArray jsArr, String cdId, String cdName, Spinner spinner, String s, final boolean flag) {

        // The array is sized up front, so a row that fails to parse stays null in it.
        list = new DropDown[jsArr.length()];
        for (int i = 0; i < jsArr.length(); i++) {
            try {

                JSONObject jsA = jsArr.getJSONObject(i);
                list[i] = new DropDown();
                list[i].setKey(jsA.getString(cdId));
                list[i].setValue(jsA.getString(cdName));


                  // Country rows are also copied into cList with their CurrencyCode, which the
                  // DropDown itself does not keep.
                  if(  spinner.getId() == R.id.sp_country){
                        Country country = new Country();
                      country.setCountryId(jsA.getString(cdId));
                      country.setCountryName(jsA.getString(cdName));
                      country.setCurrencyCode(jsA.getString("CurrencyCode"));
                        cList.add(country);
                  }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called after the loop, even when some rows failed, so the chain continues.
        FillDropwDown(list, spinner, s, flag);
    }


    /**
     * Non-cancelable, so the only way out is OK, which closes this screen and opens LoginActivity.
     */
    public void alertDialogProcessingState() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage(R.string.unauthenticated_user)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddBusinessActivity.this, LoginActivity.class);
                        finish();
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * True when either Wi-Fi or mobile data is connected; each type is checked for null first
     * because getNetworkInfo returns null for a network type the device lacks.
     */
    public boolean isWifiConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //mobile
        NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        //wifi
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //check if any connect mode is available; a device may lack either network type
        return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
    }

    /**
     * The "back" extra chooses between returning to LoginActivity as the new top of the stack and
     * the default close.
     */
    @Override
    public void onBackPressed() {
        if (back) {
            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(i);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_business);

        // Keyboard hiding is attached to the whole layout before any other setup.
        View mainlayout = findViewById(R.id.parentBusines);
        setupUI(mainlayout);

        // Without the shared preferences object this screen cannot read stored settings such as
        // SignInLocation, so it hands over to SplashActivity and stops setting up.
        if (GlobalVariables.preferences == null) {
            Intent i = new Intent(AddBusinessActivity.this, SplashActivity.class);
            finish();
            startActivity(i);
            return;
        }
        userInfo uiData;
        if (GlobalVariables.dbHelper != null) {
            // The stored user supplies the ids attached to crash reports below.
            uiData = GlobalVariables.dbHelper.getUserInfo();
            uiData.getOrgId();
            uiData.getCompanyId();
            uiData.getUserId();

            // Crash reports from this screen carry the organization, user and business ids of the
            // stored user.
            FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
            reporter.log("Live Server");
            reporter.setCustomKey("Org ID", Integer.toString(uiData.getOrgId()));
            reporter.setCustomKey("User ID", Integer.toString(uiData.getUserId()));
            reporter.setCustomKey("Biz_Id", Integer.toString(uiData.getCompanyId()));
            reporter.setCustomKey("api_name", "http://app.docscan.example:83/v3/");
        }


        ActionBar actionBar = getSupportActionBar();

        // A bold white 18dp TextView replaces the action bar's own title through
        // DISPLAY_SHOW_CUSTOM.
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText("ADD NEW BUSINESS");
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setTextColor(Color.WHITE);

        // Assumes the theme provides a support action bar; actionBar would be null otherwise.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);


        Intent i = getIntent();

        // getExtras must be non-null, so the activity needs these extras from its caller;
        // Bundle.getString returns null for a missing key, which would replace the "0" defaults.
        email = i.getExtras().getString("email");
        pass = i.getExtras().getString("pass");
        type = i.getExtras().getString("type");
        OrgId = i.getExtras().getString("orgid");
        UserId = i.getExtras().getString("UserId");

        if (getSupportActionBar() != null) {
            // The up arrow is shown only when the caller passes "backable" as true.
            getSupportActionBar().setDisplayHomeAsUpEnabled(i.getExtras().getBoolean("backable"));
            getSupportActionBar().setTitle("ADD NEW BUSINESS");
        }

        back = i.getExtras().getBoolean("back");

        option_businessname = (TextView)findViewById(R.id.option_businessname);
        option_businessshortname = (TextView)findViewById( R.id.option_businessshortname);
        select_option = (TextView)findViewById( R.id.select_option);
        select_option2 = (TextView)findViewById(R.id.select_option2);
        select_option3 = (TextView)findViewById(R.id.select_option3);
        select_option4 = (TextView)findViewById(R.id.select_option4);

        btnFinish = (Button) findViewById(R.id.btn_finish);

        etBusinessName = (EditText) findViewById(R.id.input_BusinessName);
        etBusinessShortName = (EditText) findViewById(R.id.input_BusinessShortName);
        etDocumentInbox = (EditText) findViewById(R.id.input_documentInbox);
        etContactNumber = (EditText) findViewById(R.id.input_contactNumber);

        info_1 = (ImageView)findViewById(R.id.imageView_1);
        info_2 = (ImageView)findViewById(R.id.imageView_2);

        // Method references keep the info icons' handlers as separate methods with the listener
        // signature.
        info_1.setOnClickListener( this::showBusinessNameInfo );
        info_2.setOnClickListener( this::showShortNameInfo );


        // Keeps the document inbox in step with the short name as the user types.
        etBusinessShortName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A short name with a space has all whitespace removed, e.g. "Acme Ltd" gives
                // AcmeLtd plus the mail suffix; otherwise the text is used as typed, and an empty
                // name leaves only the suffix.
                if (!s.toString().isEmpty() && s.toString().contains(" ")) {

                    etDocumentInbox.setText(s.toString().replaceAll("\\s", "") + "@app.docscan.example");
                } else {

                    etDocumentInbox.setText(etBusinessShortName.getText() + "@app.docscan.example");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The spinners must be looked up before GetData, since its callbacks fill them.
        spIndustry = (Spinner) findViewById(R.id.sp_industry);
        spBusinessType = (Spinner) findViewById(R.id.sp_businesstype);
        spCountries = (Spinner) findViewById(R.id.sp_country);
        spCities = (Spinner) findViewById(R.id.sp_cities);
        spCurrency = (Spinner) findViewById(R.id.sp_basecurrency);


        //call to industrylist api
        GetData(false);


        // Each country pick sets count to the city step and reloads only the cities for that
        // country.
        spCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                // Setting count directly means the next GetData call requests cities, whatever
                // step the first chain had reached.
                count = 3;
                // Passing true stops the chain after the cities, so currencies are not fetched
                // again.
                GetData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The Finish button runs validation and, if it passes, the submit.
        btnFinish.setOnClickListener(view -> {
            finishProfile(view);
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled; it goes through onBackPressed so the back flag
        // applies to it as well.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            AddBusinessActivity.this.onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Walks the view tree recursively and attaches the keyboard-hiding touch listener to every
     * view that is not an EditText, so touching outside a text field closes the keyboard while
     * text fields still take focus.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            try {
                view.setOnTouchListener(this::hideKeyboardOnTouch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Containers are descended into after their own listener is set, so nested layouts are
            // covered too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Fetches the text at the URL in params[0] on a background thread, then parses it as a JSON
     * array on the main thread and passes it to SetData for the current count step, always with
     * flag false.
     */
    public class AddBusinessTask extends AsyncTask<String, Void, String> {
        /**
         * The private constructor still allows construction from within the enclosing activity.
         */
        private AddBusinessTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Only the first parameter is used as the URL.
            return JsonHelpers.Get(params[0]);
        }

        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);


            JSONArray jsArr = null;
            try {
                // If the text is not a JSON array the error is logged and jsArr stays null.
                jsArr = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same count-to-field mapping as GetData, so the result goes to the spinner for
            // the current step.
            if (count == 0) {
                SetData(jsArr, "BusinessSectorId", "BusinessName", spIndustry, "", false);
            }
            else if (count == 1) {
                SetData(jsArr, "TypeId", "TypeName", spBusinessType, "", false);
            }
            else if (count == 2) {
                SetData(jsArr, "CountryId", "CountryName", spCountries, GlobalVariables.preferences.getString("SignInLocation", "United Kingdom"), false);
            }

            else if (count == 3) {
                SetData(jsArr, "CityId", "CityName", spCities, "",  false);
            }

            else if (count == 4) {
                SetData(jsArr, "CurrencyCode", "CountryName", spCurrency, GlobalVariables.preferences.getString("SignInLocation", "United Kingdom"), false);
            }
        }
    }

    /**
     * Builds a ColorStateList with a single entry that maps the enabled state to the green color
     * resource.
     */
    public ColorStateList set_error_clour () {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.green)
        };

        ColorStateList myColorList = new ColorStateList(states, colors);
        return myColorList;
    }
    /**
     * Shows an informational dialog that cannot be dismissed by tapping outside; OK only closes
     * it.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable( false )
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}

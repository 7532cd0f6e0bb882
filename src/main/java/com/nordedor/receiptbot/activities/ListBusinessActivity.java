/*
 * Looks up the device's external IP and then runs a login with the credentials from the extras,
 * turning each answer element that carries an OrganizationId into an OrganizationsModel row.
 * ExternalIP's onPostExecute supplies the IP, and only then is login called, so signupIP is set
 * before the request goes out. The email and password are handed on to the adapter, so a tapped
 * row can log in again for its organisation. Failures end in a toast.
 */
package com.nordedor.receiptbot.activities;

import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.adapters.OrganizationsAdapter;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.OrganizationsModel;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.ExternalIP;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the organisations of the account (extras "email" and "pass") to choose one; a tap logs in
 * to it through OrganizationsAdapter. The list is the login answer for no organisation in
 * particular, which names each organisation with the user's role in it.
 */
public class ListBusinessActivity extends BaseActivity {

    private ListView lvOrganizations;
    private ArrayList<OrganizationsModel> organizations;
    /**
     * Taken from the intent extras and kept for the life of the screen, used both here and by the
     * adapter.
     */
    private String email, pass;
    /**
     * Both are filled in getOrganizations before the login is sent: the OS release string and the
     * looked-up IP.
     */
    public String signupSource = "";
    public String signupIP = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_business);
        GlobalVariables.initializeValues(getApplicationContext());

        email = getIntent().getStringExtra("email");
        pass = getIntent().getStringExtra("pass");

        // The up arrow appears only when the caller sets "backable", which defaults to false.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("backable", false));
        getSupportActionBar().setTitle("Select Organisation");

        lvOrganizations = findViewById(R.id.lv_organizations);
        getOrganizations();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getOrganizations() {
        showProgressDialog("Please Wait");
        // The Android release string, such as "13", is what the login receives as its source.
        signupSource = String.valueOf(Build.VERSION.RELEASE);
        new ExternalIP() {
            @Override
            protected void onPostExecute(String ip) {
                signupIP = ip;
                // onPostExecute runs on the main thread, so the login starts there and its answer
                // updates the views.
                APIs.login(email, pass, "0", "0", signupSource, signupIP, loginDeviceId(), new JSONArrayCallback() {
                    @Override
                    public void responseCallback(boolean success, JSONArray response, int statusCode, String msg) {
                        hideProgressDialog();
                        if (success) {
                            // Each element that names an organisation is one row; an account with a single
                            // organisation is answered with its login, which names it too.
                            organizations = new ArrayList<>();
                            // A JSONException, from a bad element or a missing name or role, stops
                            // the loop there, but the rows read so far are still shown.
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject organization = response.getJSONObject(i);
                                    if (organization.has("OrganizationId")) {
                                        organizations.add(new OrganizationsModel(organization.getString("OrganizationId"),
                                                organization.getString("OrganizationName"), organization.getString("RoleId")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            lvOrganizations.setAdapter(new OrganizationsAdapter(ListBusinessActivity.this, organizations, email, pass));
                        } else {
                            // The server's message is shown as it is.
                            Toast.makeText(ListBusinessActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void responseCallback(boolean success, JSONArray response, int statusCode) {
                        // The three-argument answer only ever shows a generic error, whatever its
                        // status.
                        hideProgressDialog();
                        Toast.makeText(ListBusinessActivity.this, "Some error occured while processing your request", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.execute();
    }
}

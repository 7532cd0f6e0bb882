/*
 * Shows the organizations a user can sign into and logs in with the one tapped. The constructor
 * keeps the email and password. getView draws each row, ticks the one whose id matches the stored
 * "orga_id" preference, and sets a click that stores the chosen org and role ids in
 * GlobalVariables.preferences. The click then reads the external IP through ExternalIP and calls
 * APIs.login. The login callback hides the progress dialog, saves the device id and opens
 * MainActivity, so the preferences file is state shared between the row drawing, the click and the
 * response.
 */
package com.nordedor.receiptbot.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.OrganizationsModel;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.ExternalIP;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.Utilities;

import org.json.JSONArray;

import java.util.ArrayList;

public class OrganizationsAdapter extends BaseAdapter {

    Context context;
    private ArrayList<OrganizationsModel> arrayList;
    public LayoutInflater inflater;
    private int previous_position = 0, current_position = 0;
    public ImageView previousView;
    /**
     * signupSource, signupIP and deviceId are filled in during a click and read by the login call.
     * They belong to the adapter, not to a row, so each click overwrites them.
     */
    public String strEmail = "", strPassword = "", signupLocation = "", countryCode = "", signupSource = "", signupIP = "", deviceId = "";

    public OrganizationsAdapter(Context context, ArrayList<OrganizationsModel> arrayList, String strEmail, String strPassword) {

        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        this.strEmail = strEmail;
        this.strPassword = strPassword;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing, so the adapter can be attached before
        // the organizations are loaded.
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_organizations, null);
        final RelativeLayout container = convertView.findViewById(R.id.container_orgs);
        final TextView tvOrgName = convertView.findViewById(R.id.tvItemName);
        final ImageView imgChecked = (ImageView) convertView.findViewById(R.id.imgChecked);

        tvOrgName.setText(arrayList.get(position).getOrgName());

        // A tick appears only when both "roles_id" and "orga_id" are stored; if either is missing,
        // no row is ticked. previous_position records the row that was ticked last.
        if (GlobalVariables.preferences.contains("roles_id") && GlobalVariables.preferences.contains("orga_id")) {
            // Only the row whose org id equals the stored one gets the tick.
            if (arrayList.get(position).getOrgId().equals(GlobalVariables.preferences.getString("orga_id", ""))) {
                previous_position = position;
                imgChecked.setBackgroundResource(R.drawable.ic_select_tick);
            }
        }
        // The handler clears this row's tick and asks for a redraw, then writes the new org and
        // role ids. Rows rebuilt by that redraw compare against the newly stored "orga_id", so
        // only the tapped organization shows the tick.
        container.setOnClickListener(view -> {

                imgChecked.setBackgroundResource(0);
                notifyDataSetChanged();
                //get prefs to update them
                final SharedPreferences.Editor editor = GlobalVariables.preferences.edit();

                //clear existing if any, before resetting
                if (GlobalVariables.preferences.contains("roles_id") && GlobalVariables.preferences.contains("orga_id")) {
                    // The previous selection's pair of keys is removed before the new pair is
                    // written.
                    GlobalVariables.preferences.edit().remove("roles_id").remove("orga_id").apply();
                }
                // Both values are taken from the tapped row through the position captured when the
                // row was drawn.
                editor.putString("orga_id", arrayList.get(position).getOrgId()).apply();
                editor.putString("roles_id", arrayList.get(position).getRoleId()).apply();

                imgChecked.setBackgroundResource(R.drawable.ic_select_tick);

                // The try only covers showing the dialog and starting the IP lookup. Anything
                // thrown later, inside onPostExecute or the login callback, is not caught here.
                try {
                    Utilities.getInstance().showProgressDialog("Please Wait", context);
                    // The OS release string from Build.VERSION.RELEASE is sent as the signup
                    // source.
                    signupSource = String.valueOf(Build.VERSION.RELEASE);
                    // the address is read in the background, and the login is sent once it is there
                    new ExternalIP() {
                        @Override
                        protected void onPostExecute(String ip) {
                            signupIP = ip;
                            deviceId = GlobalVariables.preferences.getString("DeviceId", "");
                            // A stored "DeviceId" is preferred. When it is missing or empty, the
                            // OneSignal player id is used instead. After a 200 response that id is
                            // saved, so later logins reuse it.
                            if (deviceId.equalsIgnoreCase("")) {
                                deviceId = Utilities.getOneSignalPlayerId();
                            }
                            APIs.login(strEmail, strPassword, arrayList.get(position).getOrgId(), arrayList.get(position).getRoleId(),
                                    signupSource, signupIP, deviceId, new JSONArrayCallback() {
                                        @Override
                                        public void responseCallback(boolean success, JSONArray response, int statusCode, String msg) {

                                            Utilities.getInstance().hideProgressDialog();

                                            Intent intent = new Intent();
                                            // The outcomes are: status 200 with success opens
                                            // MainActivity with NEW_TASK and CLEAR_TOP; status 200
                                            // without success shows the server message and still
                                            // opens MainActivity, without those flags; any other
                                            // status shows a generic error toast, stays on this
                                            // screen and does not save the device id.
                                            if (statusCode == 200) {

                                                if (success) {
                                                    intent.setClass(context, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                } else {
                                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                                    intent.setClass(context, MainActivity.class);
                                                }

                                                SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                                                editor.putString("DeviceId", deviceId);
                                                editor.apply();

                                                context.startActivity(intent);
                                            } else {
                                                Toast.makeText(context, "Some error occured while processing your request", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        // Only the four-argument callback acts on the login
                                        // result; this overload does nothing here.
                                        @Override
                                        public void responseCallback(boolean success, JSONArray response, int statusCode) {

                                        }
                                    });
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
        return (convertView);
    }
}

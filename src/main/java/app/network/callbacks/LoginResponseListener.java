/*
 * Interprets a login reply whose first element carries a "Message" that picks the outcome.
 * "Successfull Login" fills a full userInfo, replaces local data and saves session keys. "Add
 * Business" and "Multi Organizations" store a partial user and report "AddBiz" or "MultiOrg". Any
 * other message is reported as a failure with that text. Each storing branch calls deleteAllData
 * before insertUser. The ApiKey saved here is what InvoiceFetchTask later puts into its URLs.
 */
package app.network.callbacks;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseListener implements Response.Listener<JSONArray> {
    public final String email;
    public final String password;
    public final JSONArrayCallback callback;

    @Override
    public final void onResponse(JSONArray response) {
        String emailStr = this.email;
        String passStr = this.password;
        JSONArrayCallback callback = this.callback;
        // A null array produces no callback.
        if (response != null) {
            try {
                // Only index 0 is read; an empty array throws JSONException and ends in the 500
                // failure callback.
                JSONObject jObject = response.getJSONObject(0);
                userInfo user = new userInfo();
                // The editor is created up front but committed with apply() only in branches that
                // write keys. The failure branch leaves preferences untouched.
                SharedPreferences.Editor ed = GlobalVariables.preferences.edit();
                // Messages are compared exactly, including case, so the server text must match
                // character for character.
                if (jObject.getString("Message").equals("Successfull Login")) {
                    user.setUserId(jObject.getInt("UserId"));
                    user.setOrgId(jObject.getInt("OrganizationId"));
                    user.setRoleId(jObject.getInt("RoleId"));
                    user.setBlockMessage(jObject.getString("BlockMessage"));
                    user.setBlockReasonId(jObject.getInt("BlockReasonId"));
                    user.setExternalBillerId(jObject.getString("ExternalBillerID"));
                    user.setCompanyId(jObject.getInt("EntityId"));
                    // The email and password come from the caller's input, trimmed, not from the
                    // reply.
                    user.setEmailaddress(emailStr.trim());
                    user.setPassword(passStr.trim());
                    user.setFullName(jObject.getString("FirstName") + " " + jObject.getString("LastName"));
                    user.setOrganizationName(jObject.getString("OrganizationName"));
                    user.setCompanyName(jObject.getString("EntityName"));
                    user.setProfileImage(null);
                    // optInt falls back to 0 when "AccountSoftwareId" is absent. The getInt and
                    // getString reads above throw instead and send the flow to the catch.
                    user.setAccountingSoftware(jObject.optInt("AccountSoftwareId", 0));

                    GlobalVariables.dbHelper.deleteAllData();
                    // The block reason is passed in string form, so 2 becomes "2".
                    GlobalVariables.dbHelper.insertUser(String.valueOf(user.getBlockReasonId()), user.getBlockMessage(), user);
                    if (GlobalVariables.preferences != null) {
                        ed.putBoolean("loginStatus", true);
                        ed.putString("loginMethod", "custom");
                        ed.putString("ApiKey", jObject.getString("ApiKey"));
                        ed.putString("FirstName", jObject.getString("FirstName"));
                        ed.putString("LastName", jObject.getString("LastName"));
                        ed.putBoolean("IsMasterPassword", jObject.getBoolean("IsMasterPassword"));
                        ed.apply();
                    }
                    callback.responseCallback(true, response, 200, "Success");
                } else if (jObject.getString("Message").equals("Add Business")) {
                    // This branch sets only the ID, credentials and name; the other userInfo
                    // fields keep the values of a new object.
                    user.setUserId(jObject.getInt("UserId"));
                    user.setEmailaddress(emailStr.trim());
                    user.setPassword(passStr.trim());
                    user.setFullName(jObject.getString("FirstName") + " " + jObject.getString("LastName"));
                    GlobalVariables.dbHelper.deleteAllData();
                    GlobalVariables.dbHelper.insertUser(String.valueOf(user.getBlockReasonId()), user.getBlockMessage(), user);

                    // Unlike the full login, loginStatus and loginMethod are not written here,
                    // only the API key, the names and the master-password flag.
                    ed.putString("ApiKey", jObject.getString("ApiKey"));
                    ed.putString("FirstName", jObject.getString("FirstName"));
                    ed.putString("LastName", jObject.getString("LastName"));
                    ed.putBoolean("IsMasterPassword", jObject.getBoolean("IsMasterPassword"));
                    ed.apply();
                    callback.responseCallback(true, response,
                            200, "AddBiz");

                } else if (jObject.getString("Message").equals("Multi Organizations")) {
                    // This branch stores only the credentials and sets loginStatus and loginMethod
                    // but no ApiKey. The caller receives the whole response array.
                    user.setEmailaddress(emailStr.trim());
                    user.setPassword(passStr.trim());
                    GlobalVariables.dbHelper.deleteAllData();
                    GlobalVariables.dbHelper.insertUser(String.valueOf(user.getBlockReasonId()), user.getBlockMessage(), user);
                    ed.putBoolean("loginStatus", true);
                    ed.putString("loginMethod", "custom");
                    ed.apply();
                    callback.responseCallback(true, response, 200,
                            "MultiOrg");

                } else {
                    // An unrecognised message still reports 200, with the success flag false and
                    // the server's message as the fourth argument.
                    callback.responseCallback(false, response, 200,
                            jObject.getString("Message"));
                }
            } catch (JSONException e) {
                // A missing key or wrong type in any branch lands here and reports 500 with no
                // message. Database or preference writes made before the bad key stay in place;
                // for example, the user is already inserted when "ApiKey" is missing.
                e.printStackTrace();
                callback.responseCallback(false, null, 500);
            }
        }
    }

    public LoginResponseListener(String email, String password, JSONArrayCallback callback) {
        this.email = email;
        this.password = password;
        this.callback = callback;
    }
}

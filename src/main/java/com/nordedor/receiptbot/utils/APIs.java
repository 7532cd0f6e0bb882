/*
 * Wraps server calls in static methods that each build a Volley JSON request against BASE_ADDRESS,
 * add it to the queue held by AppController under tag_json_obj, and report later through a
 * per-feature callback interface. Most calls send the ApiKey from GlobalVariables.preferences, and
 * many also send the user stored in GlobalVariables.dbHelper; login writes both, so it has to
 * succeed first, and a missing key is sent as "0". Several replies are copied into local tables
 * through dbHelper. Failures mostly shrink to a status code, keeping GlobalVariables.forbiddenUser
 * and often turning the rest into 500. Local helpers map statuses and months, fill invoice
 * defaults and check connectivity.
 */
package com.nordedor.receiptbot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;
import com.nordedor.receiptbot.interfaces.dashboardCallback;
import com.nordedor.receiptbot.interfaces.extractedDataCallback;
import com.nordedor.receiptbot.interfaces.forgotPasswordCallback;
import com.nordedor.receiptbot.interfaces.getTotalExpensesCallback;
import com.nordedor.receiptbot.interfaces.listBusinessCallBack;
import com.nordedor.receiptbot.interfaces.loginCallback;
import com.nordedor.receiptbot.interfaces.registerUserCallback;
import com.nordedor.receiptbot.interfaces.rejectedCallBack;
import com.nordedor.receiptbot.interfaces.serverCallBacks;
import com.nordedor.receiptbot.interfaces.supplierCallBack;
import com.nordedor.receiptbot.interfaces.updateInvoiceCallback;
import com.nordedor.receiptbot.interfaces.updateProfileCallback;
import com.nordedor.receiptbot.models.RecentUpload;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static apart from handler_nonetwork. Each request method returns as soon as its
 * request is queued, and the result only arrives through the callback, which Volley by default
 * invokes on the main thread.
 */
public class APIs {

    /**
     * Subtracted from the requested length in makeLongToast, so a 5000 ms request runs the repeat
     * timer for 3000 ms.
     */
    private static final int SHORT_TOAST_DURATION = 2000;

    /**
     * Tag under which every request in this class is queued. It is public and not final, so
     * reassigning it changes the tag of every later request.
     */
    public static String tag_json_obj = "json_obj_req";

    public static final String BASE_ADDRESS_DOC_STORAGE = "http://app.service.example";
    /**
     * Root that each endpoint path is appended to. It already ends in a slash, so paths such as
     * "AccountService.svc/Login" are joined without adding one.
     */
    public static final String BASE_ADDRESS = "http://app.service.example:83/v3/";

    public Handler handler_nonetwork;

    /**
     * Posts the credentials and device details to the login endpoint and acts on the Message of
     * the first element of the reply. Three messages count as success: each clears local data,
     * stores a user row, writes its own set of preference keys, and calls back with "Success",
     * "AddBiz" or "MultiOrg". Any other message is passed back with false. A reply that fails to
     * parse, or any transport error, reports false with 500, and a null reply produces no callback
     * at all.
     */
    public static void login(String email, String password, String orgId, String role, String language,
                             String loginIP, String deviceID,
                             JSONArrayCallback callback) {
        JSONObject jsonBody = new JSONObject();
        String url = BASE_ADDRESS + "AccountService.svc/Login";
        try {
            jsonBody.put("Email", email);
            jsonBody.put("Password", password);
            jsonBody.put("OrgId", orgId);
            jsonBody.put("RoleId", role);
            jsonBody.put("Device", "Android");
            jsonBody.put("LoginIP", loginIP);
            jsonBody.put("Device", "Android");
            jsonBody.put("DeviceId", deviceID);
            // Puts the Android release followed by a fixed suffix in the Browser field.
            // finishProfile and registerUser build the same value, and getEntityObject builds it
            // too.
            jsonBody.put("Browser", Build.VERSION.RELEASE + "-3.5(39)");
        } catch (JSONException e) {
            // A JSONException here stops filling the body, but the request below is still sent
            // with whatever fields were put so far.
            e.printStackTrace();
        }
        // The body is a JSONObject, while the listener reads the reply by index through
        // getJSONObject(0).
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // With a null reply neither branch runs, so the caller never hears back.
                    if (response != null) {
                        try {
                            // Only the first element is read. An empty array throws JSONException
                            // here, which the catch reports as 500.
                            JSONObject jsonObject = response.getJSONObject(0);
                            userInfo info = new userInfo();
                            // Edits are committed only by the apply() calls inside the three
                            // success branches, so an unrecognised Message leaves preferences
                            // untouched.
                            SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                            // Matching is exact and case sensitive, so any other wording from the
                            // server falls to the final else and is treated as a failure.
                            if (jsonObject.getString("Message").equals("Successfull Login")) {
                                info.setUserId(jsonObject.getInt("UserId"));
                                info.setOrgId(jsonObject.getInt("OrganizationId"));
                                info.setRoleId(jsonObject.getInt("RoleId"));
                                info.setBlockMessage(jsonObject.getString("BlockMessage"));
                                info.setBlockReasonId(jsonObject.getInt("BlockReasonId"));
                                info.setExternalBillerId(jsonObject.getString("ExternalBillerID"));
                                info.setCompanyId(jsonObject.getInt("EntityId"));
                                // Email and password are trimmed before being kept locally,
                                // although the untrimmed values were the ones sent in the body.
                                info.setEmailaddress(email.trim());
                                info.setPassword(password.trim());
                                info.setFullName(jsonObject.getString("FirstName") + " " + jsonObject.getString("LastName"));
                                info.setOrganizationName(jsonObject.getString("OrganizationName"));
                                info.setCompanyName(jsonObject.getString("EntityName"));
                                // Clears the profile image, since this user row replaces whatever
                                // was stored before.
                                info.setProfileImage(null);
                                // A reply without AccountSoftwareId stores 0 here, whereas a
                                // missing key read by the getInt calls above throws and fails the
                                // whole login.
                                info.setAccountingSoftware(jsonObject.optInt("AccountSoftwareId", 0));
                                // Wiping local data before inserting leaves only data for the
                                // account just logged in. If a later getString or getBoolean
                                // throws, the wipe and insert have already happened, and the catch
                                // still reports 500.
                                GlobalVariables.dbHelper.deleteAllData();
                                // The block reason id is passed as text alongside the block
                                // message and the full userInfo.
                                GlobalVariables.dbHelper.insertUser(String.valueOf(info.getBlockReasonId()),
                                        info.getBlockMessage(), info);
                                // loginStatus and loginMethod mark the session as active. ApiKey
                                // is the key that later requests place in their URLs or bodies.
                                if (GlobalVariables.preferences != null) {
                                    editor.putBoolean("loginStatus", true);
                                    editor.putString("loginMethod", "custom");
                                    editor.putString("ApiKey", jsonObject.getString("ApiKey"));
                                    editor.putString("FirstName", jsonObject.getString("FirstName"));
                                    editor.putString("LastName", jsonObject.getString("LastName"));
                                    // IsMasterPassword is read back and sent to the server by
                                    // finishProfile, UpdateLogTable and getEntityObject.
                                    editor.putBoolean("IsMasterPassword", jsonObject.getBoolean("IsMasterPassword"));
                                    editor.apply();
                                }
                                // Uses the four-argument callback form. The catch and the error
                                // listener use the three-argument form, which carries no message.
                                callback.responseCallback(true, response, 200, "Success");
                            } else if (jsonObject.getString("Message").equals("Add Business")) {
                                info.setUserId(jsonObject.getInt("UserId"));
                                info.setEmailaddress(email.trim());
                                info.setPassword(password.trim());
                                info.setFullName(jsonObject.getString("FirstName") + " " + jsonObject.getString("LastName"));
                                GlobalVariables.dbHelper.deleteAllData();
                                GlobalVariables.dbHelper.insertUser(String.valueOf(info.getBlockReasonId()),
                                        info.getBlockMessage(), info);
                                editor.putString("ApiKey", jsonObject.getString("ApiKey"));
                                editor.putString("FirstName", jsonObject.getString("FirstName"));
                                editor.putString("LastName", jsonObject.getString("LastName"));
                                editor.putBoolean("IsMasterPassword", jsonObject.getBoolean("IsMasterPassword"));
                                editor.apply();
                                callback.responseCallback(true, response, 200, "AddBiz");
                            } else if (jsonObject.getString("Message").equals("Multi Organizations")) {
                                info.setEmailaddress(email.trim());
                                info.setPassword(password.trim());
                                GlobalVariables.dbHelper.deleteAllData();
                                GlobalVariables.dbHelper.insertUser(String.valueOf(info.getBlockReasonId()),
                                        info.getBlockMessage(), info);
                                editor.putBoolean("loginStatus", true);
                                editor.putString("loginMethod", "custom");
                                editor.apply();
                                callback.responseCallback(true, response, 200, "MultiOrg");
                            } else {
                                // Any other Message is handed back as text, with success false and
                                // code 200.
                                callback.responseCallback(false, response, 200, jsonObject.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Uses the three-argument overload, so the caller receives no message
                            // text on a parse failure.
                            callback.responseCallback(false, null, 500);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport or HTTP error collapses to 500. The real status code is not
                // consulted, unlike most other calls in this class.
                callback.responseCallback(false, null, 500);

            }
        }) {
            // Declares the JSON body type. The same override appears on almost every request
            // below.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
    }

    /**
     * Posts the business details of a new account to SignUpOrgInfo, taking them from strings by
     * position. Index 0 is the entity name and index 11 is the entity email. Indexes 2 to 9 are
     * the remaining fields in body order, and indexes 1 and 10 are never read. Fewer than twelve
     * arguments throw ArrayIndexOutOfBoundsException before any request exists. The reply's status
     * flag decides success. HTTP 300 hands back the parsed error body, while other failures hand
     * back only a code.
     */
    public static void finishProfile(final updateProfileCallback callback, String... strings) {
        JSONObject jsonBody = new JSONObject();

        try {
            // The user id comes from the locally stored row, so login must already have stored
            // one.
            userInfo user = GlobalVariables.dbHelper.getUserInfo();
            jsonBody.put("ApiKey", GlobalVariables.preferences.getString("ApiKey", "0"));
            jsonBody.put("EntityName", strings[0]);
            jsonBody.put("EntityEmail", strings[11]);
            jsonBody.put("ShortName", strings[2]);
            jsonBody.put("BusinessSectorId", strings[3]);
            jsonBody.put("CountryId", strings[4]);
            jsonBody.put("Cityid", strings[5]);
            jsonBody.put("TypeId", strings[6]);
            jsonBody.put("CurrencyCode", strings[7]);
            jsonBody.put("Contact", strings[8]);
            jsonBody.put("OrgId", strings[9]);
            jsonBody.put("UserID", user.getUserId());
            jsonBody.put("version", "v2");
            jsonBody.put("Device", "Android");
            jsonBody.put("Browser", Build.VERSION.RELEASE + "-3.5(39)");
            // Defaults to false when login never stored the flag, as happens after the
            // multi-organization branch.
            jsonBody.put("IsMasterPassword", GlobalVariables.preferences.getBoolean("IsMasterPassword", false));
            final String url = BASE_ADDRESS + "AccountService.svc/SignUpOrgInfo";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url, jsonBody, response -> {
                if (!response.equals(null)) {
                    try {
                        // A reply without a boolean status counts as failure with code 400.
                        callback.callback(response.getBoolean("status"), response, 200);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.callback(false, response, 400);
                    }
                } else {
                    callback.callback(false, response, 400);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // With an HTTP reply, its body is parsed as JSON. Status 300 passes that
                        // object to the caller, and any other status passes null with the code. A
                        // body that is not JSON falls to the catch, which still reports the code.
                        if (error.networkResponse != null) {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                            int statuscode = error.networkResponse.statusCode;
                            if (statuscode == 300) {
                                callback.callback(false, jsonObject, statuscode);
                            } else {
                                if (statuscode == GlobalVariables.forbiddenUser) {
                                    callback.callback(false, null, statuscode);

                                } else {
                                    callback.callback(false, null, statuscode);
                                }
                            }
                        } else {
                            // No HTTP reply at all, such as a timeout or no connection, becomes
                            // 500.
                            callback.callback(false, null, 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.callback(false, null, error.networkResponse.statusCode);
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Five seconds per attempt with Volley's default retry count and backoff. Most calls
            // here that set a policy use ten seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Runs before the request is queued, so the request being built here is not yet in the
            // queue to be cancelled.
            AppController.getInstance().cancelPendingRequests(request);
            AppController.getInstance().addToRequestQueue(request, tag_json_obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //get the list of entities associated with this user
    public static void getEntitiesList(int userID, int orgID, final listBusinessCallBack callback) {
        SharedPreferences preferences = GlobalVariables.preferences;
        // An absent ApiKey is sent as "0" in the path.
        String url = BASE_ADDRESS + "AccountService.svc/EntityList/" + (preferences.equals(null) ? "0" : preferences.getString("ApiKey", "0")) + "/" + userID
                + "/" + orgID;

        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                try {
                    // The callback can throw JSONException, which is only printed here, so a
                    // failure inside the caller is swallowed.
                    callback.callback(true, response, "Success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode == GlobalVariables.forbiddenUser) {
                            callback.callback(false, null, String.valueOf(statusCode));
                        } else {
                            callback.callback(false, null, "Some unexpected error occured from server, Please try again");
                        }
                    } else
                        callback.callback(false, null, "Some unexpected error occured from server, Please try again");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Five seconds per attempt with default retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
    }

    //****this fetches the invoices and receipts uploaded by the user ***
    public static void getAllInvoices(String orgID, final String companyID, final Activity activity, final JSONArrayCallback callback) {

        // Builds and queues the request on the activity's UI thread, so it needs a live activity.
        // An orgID of "0", compared ignoring case, skips both the request and the callback. The
        // path holds the stored user id, ApiKey, orgID and companyID. A non-null array is passed
        // on with code 200, and a null one gives failure 400.
        activity.runOnUiThread(() -> {
            if (!orgID.equalsIgnoreCase("0")) {
                userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
                String requestURL = BASE_ADDRESS + "DataCorrectionService.svc/GetInvoiceAndReceiptsMobile/" + activeUserInfo.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0") + '/'
                        + orgID + "/" + companyID;


                JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                        requestURL, null, response -> {
                    if (response != null) {
                        callback.responseCallback(true, response, 200);
                    } else {
                        callback.responseCallback(false, null, 400);
                    }
                }, error -> {
                    // Both branches hand back the real status code, forbiddenUser included. Only a
                    // missing HTTP reply is turned into 500.
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode == GlobalVariables.forbiddenUser) {
                            callback.responseCallback(false, null, statusCode);
                        } else {
                            callback.responseCallback(false, null, statusCode);
                        }
                    } else {
                        callback.responseCallback(false, null, 500);
                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Ten seconds per attempt with default retries.
                jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
            }
        });
    }


    /**
     * Deletes an invoice with a GET whose path carries user id, ApiKey, the original invoice id,
     * the user's email and the numeric reason, then updates the local invoice row on success. The
     * original invoice id must parse as an int; otherwise NumberFormatException is thrown while
     * the URL is built and nothing is queued. Every failure carries the same fixed sentence, so
     * only the code tells failures apart.
     */
    public static void deleteInvoice(final int reason, final InvoiceInfo invoiceInfo, final rejectedCallBack callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String url = BASE_ADDRESS + "DataCorrectionService.svc/DeleteInvoice/" + user.getUserId() + '/'
                + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + Integer.parseInt(invoiceInfo.getOriginalInvoiceId()) +
                "/" + user.getEmailaddress() + "/" + reason;

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, response -> {
            if (response != null) {
                try {
                    if (response.getBoolean("status")) {
                        // The local row is overwritten with the caller's invoiceInfo as passed,
                        // not with anything from the reply. This runs before the Mesasge key is
                        // read, so a reply lacking that key still leaves the row updated but is
                        // reported as failure 400.
                        GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoiceInfo.getOriginalInvoiceId()), invoiceInfo);
                        callback.rejectedCallBack(true, response, 200, response.getString("Mesasge"));
                    } else {
                        callback.rejectedCallBack(false, response, 400, response.getString("Mesasge"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
                }
            } else {
                callback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
            }
        }, error -> {
            // Forbidden and other statuses differ only in the code passed. No reply at all gives
            // 500.
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.rejectedCallBack(false, null, statusCode, "Error occured while processing your request");
                } else {
                    callback.rejectedCallBack(false, null, statusCode, "Error occured while processing your request");
                }
            } else {
                callback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Same flow as deleteInvoice, with free text in place of the numeric reason. The description
     * goes through Uri.encode, so spaces, slashes and other reserved characters cannot split or
     * end its path segment. The email segment before it is not encoded.
     */
    public static void rejectInvoice(String description, final InvoiceInfo invoiceInfo, final rejectedCallBack callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String url = BASE_ADDRESS + "DataCorrectionService.svc/RejectInvoice/" + user.getUserId() + '/'
                + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + Integer.parseInt(invoiceInfo.getOriginalInvoiceId()) +
                "/" + user.getEmailaddress() + "/" + Uri.encode(description);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, response -> {
            if (response != null) {
                try {
                    if (response.getBoolean("status")) {
                        // As in deleteInvoice, only a true status updates the local copy, and it
                        // stores invoiceInfo exactly as passed in.
                        GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoiceInfo.getOriginalInvoiceId()), invoiceInfo);
                        callback.rejectedCallBack(true, response, 200, response.getString("Mesasge"));
                    } else {
                        callback.rejectedCallBack(false, response, 400, response.getString("Mesasge"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
                }
            } else {
                callback.rejectedCallBack(false, response, 400, "Error occured while processing your request");
            }
        }, error -> {
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.rejectedCallBack(false, null, statusCode, "Error occured while processing your request");
                } else {
                    callback.rejectedCallBack(false, null, statusCode, "Error occured while processing your request");
                }
            } else {
                callback.rejectedCallBack(false, null, 500, "Error occured while processing your request");
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /*********** update an invoice on server and sqlite ************/
    public static void updateInvoice(final userInfo activeUserInfo, final InvoiceInfo invoiceInfo, final updateInvoiceCallback callback) {
        JSONObject jsonBody = new JSONObject();
        String url = BASE_ADDRESS + "DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile";
        try {
            // CategoryId is sent as a string, while ConvertedInvoiceId below is sent as a number.
            jsonBody.put("CategoryId", invoiceInfo.getCategoryId() + "");
            // An empty converted id becomes 0. Any other value must parse as an int; a
            // NumberFormatException is not caught by the JSONException handler, so it escapes
            // before any request is queued.
            if (invoiceInfo.getConvertedInvoiceId().equalsIgnoreCase("")) {
                jsonBody.put("ConvertedInvoiceId", 0);
            } else
                jsonBody.put("ConvertedInvoiceId", Integer.parseInt(invoiceInfo.getConvertedInvoiceId()));

            jsonBody.put("TransactionCurrency", invoiceInfo.invoiceCurrency);
            jsonBody.put("UserID", activeUserInfo.getUserId());
            jsonBody.put("ApiKey", GlobalVariables.preferences.getString("ApiKey", "0"));
            jsonBody.put("DueDate", invoiceInfo.getInvoiceDueDate());
            jsonBody.put("EntityId", activeUserInfo.getCompanyId());
            jsonBody.put("Gross_Amount", invoiceInfo.getGrossAmount());
            jsonBody.put("Invoice_Date", invoiceInfo.getInvoiceDate());
            jsonBody.put("Invoice_Number", invoiceInfo.getInvoiceNumber());
            jsonBody.put("Net_Amount", invoiceInfo.getNetAmount());
            jsonBody.put("Org_Invoice_Id", invoiceInfo.getOriginalInvoiceId());
            jsonBody.put("PaymentMethod", invoiceInfo.getPaymentMethodId());
            jsonBody.put("Supplier", invoiceInfo.getSupplierId());
            jsonBody.put("Tax_Amount", invoiceInfo.getTaxAmount());
            jsonBody.put("Tax_Percentage", invoiceInfo.getTaxPercentage());
            // Type carries the status as it was before the setStatus call below.
            jsonBody.put("Type", invoiceInfo.getStatus());
            jsonBody.put("Version", "v2");
            jsonBody.put("DocumentTaggedType", invoiceInfo.documentType);
            jsonBody.put("Description", invoiceInfo.description);
            jsonBody.put("ConvertedNetAmount", invoiceInfo.convertedNetAmount);
            jsonBody.put("ConvertedTaxAmount", invoiceInfo.convertedTaxAmount);
            jsonBody.put("ConvertedGrossAmount", invoiceInfo.convertedGrossAmount);
            jsonBody.put("ExchangeRate", invoiceInfo.conversionRate);

            // Changes the caller's object before the request is even sent, so it stays Approved on
            // the caller's side whether or not the server accepts it. The call is skipped only if
            // a put above throws JSONException.
            invoiceInfo.setStatus("Approved");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    if (response != null) {
                        try {
                            // All three keys must be present. A missing one jumps to the catch and
                            // reports false with empty strings, and the local row is left
                            // untouched because the update comes later.
                            boolean status = response.getBoolean("status");
                            String details = response.getString("details");
                            String message = response.getString("Mesasge");
                            if (status) {
                                // Only a true status saves the local copy, which by now holds the
                                // Approved status.
                                GlobalVariables.dbHelper.updateInvoiceDetails(Integer.parseInt(invoiceInfo.getOriginalInvoiceId()), invoiceInfo);
                            }
                            callback.callback(status, message, details);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.callback(false, "", "");
                        }
                    } else {
                        callback.callback(false, "", "");
                    }
                }

                , error -> {
                    // A forbidden response puts its code, as text, in the message slot. Every
                    // other failure puts "500" there, so on failure that argument holds a code
                    // rather than a message.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == GlobalVariables.forbiddenUser) {
                            callback.callback(false, String.valueOf(error.networkResponse.statusCode), "");
                        } else {
                            callback.callback(false, "500", "");
                        }
                    } else {
                        callback.callback(false, "500", "");
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Ten seconds per attempt with default retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
    }

    /**
     * Posts an upload record whose file contents arrive in mobileData, together with the chosen
     * category, payment method and tax rate. Success means only that the reply contains a
     * FolderType key; any other reply is failure 400. HTTP errors pass their real status code, and
     * 500 is used when there is no reply.
     */
    public static void fileUpload(userInfo activeUserInfo,
                                  String mobileData,
                                  String filePath, String desc, String categoryId, String vat_rate, String paymentMethodId, serverCallBacks callback) {


        // The extension includes the dot, so "/docs/receipt.jpg" gives ".jpg". A path with no dot
        // makes lastIndexOf return -1, and substring then throws before anything is sent.
        String extension = filePath.substring(filePath.lastIndexOf("."));

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CompanyId", activeUserInfo.getCompanyId());
            jsonBody.put("UploadBy", activeUserInfo.getEmailaddress());
            jsonBody.put("Userid", activeUserInfo.getUserId());
            jsonBody.put("ApiKey", GlobalVariables.preferences.getString("ApiKey", "0"));
            // The whole path, not just the file name, is sent as the original name.
            jsonBody.put("fileNameOrignal", filePath);
            jsonBody.put("fileExtension", extension);
            // FolderType is sent as "0" here, while recentUpload sends "Purchase".
            jsonBody.put("FolderType", "0");
            jsonBody.put("DocumentSource", "Mobile");
            jsonBody.put("CategoryId", categoryId);
            jsonBody.put("PaymentMethod", paymentMethodId);
            jsonBody.put("Tax_Percentage", vat_rate);
            jsonBody.put("DocumentLocation", "Android");
            jsonBody.put("Description", desc);
            jsonBody.put("MobileData", mobileData);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, BASE_ADDRESS + "/FileService.svc/FileUploadMobile", jsonBody,
                response -> {
                    if (response != null) {
                        // The presence of FolderType in the reply is the only success test; its
                        // value is never checked.
                        if (response.has("FolderType")) {
                            callback.fileUploadCallBack(true, response, 200);
                        } else {
                            callback.fileUploadCallBack(false, response, 400);
                        }
                    } else {
                        callback.fileUploadCallBack(false, response, 400);
                    }
                }, error -> {
                    if (error.networkResponse != null) {
                        callback.fileUploadCallBack(false, null, error.networkResponse.statusCode);
                    } else {
                        callback.fileUploadCallBack(false, null, 500);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);

    }

    /**
     * Compresses the stored bitmap of a queued upload to JPEG, embeds it as base64 in the same
     * upload body that fileUpload uses, and sends it when a network is available. On any request
     * error, the local upload record is set to Failed before the callback runs. With no network,
     * the record is set to Failed with a no-connection message, and the callback fires at once
     * with null and 500.
     */
    public static void recentUpload(RecentUpload file,
                                    serverCallBacks callback) {

        Bitmap bitmap = file.getFilePath();
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        // JPEG at quality 70. Compression and encoding run on the calling thread before the
        // connectivity check, so an offline call still pays for them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        // NO_WRAP keeps the base64 on one line, without the line breaks that the default flags
        // insert.
        String encoded = android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP);
        // The extension is fixed because the data is always re-encoded as JPEG above, whatever the
        // original file type.
        String extension = ".jpeg";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CompanyId", file.getEntityID());
            jsonBody.put("UploadBy", file.getUploadBy());
            jsonBody.put("Userid", file.getUserid());
            jsonBody.put("ApiKey", file.getApiKey());
            jsonBody.put("fileNameOrignal", file.getFileNameOrignal());
            jsonBody.put("fileExtension", extension);
            // The folder type is always "Purchase", matching the folder passed to updateFileStatus
            // below.
            jsonBody.put("FolderType", "Purchase");

            jsonBody.put("DocumentSource", "Android");
            jsonBody.put("CategoryId", file.getCategoryId());
            jsonBody.put("PaymentMethod", file.getPaymentID());
            jsonBody.put("Tax_Percentage", file.getVatRateID());
            jsonBody.put("DocumentLocation", "Mobile");
            jsonBody.put("Description", file.getDescription());
            jsonBody.put("MobileData", encoded);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Connectivity is checked through the AppController instance, which serves as the Context
        // here.
        if (isNetworkAvailable(AppController.getInstance())) {

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, BASE_ADDRESS + "/FileService.svc/FileUploadMobile", jsonBody,
                    response -> {
                        // A null reply produces no callback here, whereas fileUpload reports 400
                        // for it.
                        if (response != null) {
                            if (response.has("FolderType")) {
                                callback.fileUploadCallBack(true, response, 200);
                            } else {
                                callback.fileUploadCallBack(false, response, 400);
                            }
                        }
                    }, error -> {
                        // Both branches write the same Failed status and message, so the record is
                        // marked failed whatever the error.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            GlobalVariables.dbHelper.updateFileStatus(file.getID(), "Failed",
                                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
                        } else {
                            GlobalVariables.dbHelper.updateFileStatus(file.getID(), "Failed",
                                    "Server unable to process the request due to invalid information sent by the user", "Purchase");
                        }
                        // an empty reply, as the callers read the reply's Message
                        callback.fileUploadCallBack(false, new JSONObject(), error.networkResponse != null ? error.networkResponse.statusCode : 500);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to the queue
            AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);

        } else {
            // Offline path: the record is marked Failed and the callback fires synchronously,
            // before this method returns.
            GlobalVariables.dbHelper.updateFileStatus(file.getID(), "Failed", "no internet connection", "Purchase");
            callback.fileUploadCallBack(false, null, 500);
        }

    }

    /**
     * Posts either a profile change or a password change to ChangeProfileAndPassword, chosen by
     * type. Exactly "UserProfile" sends the name and email fields, and any other value sends the
     * old and new passwords. A non-null reply is passed on as success without reading its content.
     * The forbidden code is kept, and every other error becomes 500.
     */
    public static void UpdateUserProfile(userInfo info, String type,
                                         final JSONObjectCallback callback) {

        final JSONObject jsonBody = new JSONObject();
        try {
            if (type.equals("UserProfile")) {
                jsonBody.put("UserId", info.getUserId());
                jsonBody.put("FirstName", info.getFirstName());
                jsonBody.put("LastName", info.getLastName());
                jsonBody.put("Email", info.getEmailaddress());
                jsonBody.put("ChangeEmail", info.getChangeEmail());
                jsonBody.put("Type", type);

            } else {
                jsonBody.put("UserId", info.getUserId());
                jsonBody.put("OldPassord", info.getPassword());
                jsonBody.put("NewPassord", info.getNewPassword());
                jsonBody.put("Type", type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestURL = BASE_ADDRESS + "AccountService.svc/ChangeProfileAndPassword";

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                requestURL, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            callback.responseCallback(true, response, 200);
                        } else {
                            // A null reply reports failure with code 200, so the code alone does
                            // not separate it from success.
                            callback.responseCallback(false, response, 200);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                    } else {
                        callback.responseCallback(false, null, 500);
                    }
                } else {
                    callback.responseCallback(false, null, 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Requests a password reset for the email placed directly in the path, without encoding. A
     * reply passes its Message with true; a reply without Message is only printed, and the caller
     * hears nothing. Every error, whatever its type, ends in the same false callback carrying a
     * fixed sentence that says an email was sent.
     */
    public static void forgotPassword(final String emailAddress, final forgotPasswordCallback callback) {

        String requestURL = BASE_ADDRESS + "AccountService.svc/ForgotPassword/" + emailAddress;
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, requestURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString("Message");
                    callback.callback(true, message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Each branch of this type chain is empty, so every error type reaches the same
                // callback below.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }

                callback.callback(false, "An e-mail has been sent to the "
                        +
                        emailAddress
                        +
                        " . If you do not receive the email please contact our support team on web chat or at hello@service.example");
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Ten seconds per attempt with default retries.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Posts the sign-up details, including source, location, country code and device data, to
     * RegisterUser and passes the reply through unread. A null reply gets no callback. Any error
     * gives false with null, so the caller learns nothing of the cause.
     */
    public static void registerUser(String email, String password, String firstName, String lastName,
                                    String source, String sourceLocation, String code,
                                    String loginIP, String deviceID,
                                    final registerUserCallback callback) {
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Email", email);
            jsonBody.put("Password", password);
            jsonBody.put("FirstName", firstName);
            jsonBody.put("LastName", lastName);
            jsonBody.put("SignupSource", source);
            jsonBody.put("SignupLocation", sourceLocation);

            jsonBody.put("CountryCode", code);
            jsonBody.put("LoginIP", loginIP);
            jsonBody.put("Device", "Android");
            jsonBody.put("DeviceId", deviceID);
            jsonBody.put("Browser", Build.VERSION.RELEASE + "-3.5(39)");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestURL = BASE_ADDRESS + "AccountService.svc/RegisterUser";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                requestURL, jsonBody, response -> {
            if (response != null) {
                callback.registerUserCallback(true, response);
            }
        }, error -> callback.registerUserCallback(false, null)) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Runs before queuing, so the request being built is not yet among those it could cancel.
        // No retry policy is set, so Volley's default timeout applies.
        AppController.getInstance().cancelPendingRequests(jsonObjRequest);
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Posts only an email to ExternalSignUp and forwards the reply as success, even when it is
     * null. Every error, whatever its type, reports false with null.
     */
    public static void externalRegister(String email, final registerUserCallback callback) {
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestURL = BASE_ADDRESS + "AccountService.svc/ExternalSignUp";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                requestURL, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.registerUserCallback(true, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
                callback.registerUserCallback(false, null);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Called before queuing, so this request is not yet in the queue when cancellation runs.
        AppController.getInstance().cancelPendingRequests(jsonObjRequest);
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Records the user's log-off with a GET whose path carries the user id, ApiKey, the fixed
     * device name, the Android release and the IsMasterPassword flag rendered as "true" or
     * "false". A non-null reply is passed on as success, and exceptions thrown by the callback are
     * caught and printed.
     */
    public static void UpdateLogTable(final JSONObjectCallback callback) {


        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String url = APIs.BASE_ADDRESS + "AccountService.svc/AddUserLogOffTime/"
                + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0")
                + '/' + "Android" + '/' + Build.VERSION.RELEASE
                + "/" + GlobalVariables.preferences.getBoolean("IsMasterPassword", false);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        callback.responseCallback(true, response, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The first branch runs only for an error that has an HTTP reply and is none of
                // the six listed subclasses. There, only forbiddenUser produces a callback, and
                // any other status is silent. Errors of a listed subclass, or errors without a
                // reply, fall to the else branch, which reports the real code or 500.
                if (error.networkResponse != null && !(error instanceof TimeoutError)
                        && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                        && !(error instanceof ServerError) && !(error instanceof NetworkError)
                        && !(error instanceof ParseError)) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                    }
                } else {
                    callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // No retry policy is set, so Volley's default timeout and retry count apply.
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the cities of one country, with the stored user id, ApiKey and countryId as path
     * segments, and passes a non-null array on with 200. Exceptions thrown by the callback are
     * only printed. The error listener splits cases as UpdateLogTable's does, so one kind of error
     * ends with no callback.
     */
    public static void GetAllCities(String countryId, final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetAllCitiesById/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0") +
                "/" + countryId;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        callback.responseCallback(true, response, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As in UpdateLogTable, a plain VolleyError carrying a status other than
                // forbiddenUser produces no callback.
                if (error.networkResponse != null && !(error instanceof TimeoutError)
                        && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                        && !(error instanceof ServerError) && !(error instanceof NetworkError)
                        && !(error instanceof ParseError)) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                    }
                } else {
                    callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the currency list with currencyCode as the last path segment after the stored user
     * id and ApiKey. It reports through the same success and error paths as GetAllCities.
     */
    public static void GetAllCurrencies(String currencyCode, final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetAllCurrencies/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0")
                + "/" + currencyCode;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        callback.responseCallback(true, response, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && !(error instanceof TimeoutError)
                        && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                        && !(error instanceof ServerError) && !(error instanceof NetworkError)
                        && !(error instanceof ParseError)) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                    }
                } else {
                    callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the document tagged types with only the stored user id and ApiKey in the path. The
     * reply and error handling match GetAllCities.
     */
    public static void GetAllDocumentTaggedType(final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "DataCorrectionService.svc/GetAllDocumentTaggedType/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0");

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, response -> {
            if (response != null) {
                try {
                    callback.responseCallback(true, response, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
                , error -> {
            if (error.networkResponse != null && !(error instanceof TimeoutError)
                    && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                    && !(error instanceof ServerError) && !(error instanceof NetworkError)
                    && !(error instanceof ParseError)) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.responseCallback(false, null, statusCode);
                }
            } else {
                callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the exchange rate between two currency codes for one date, with no user id or ApiKey
     * in the path. The date must have at least three dash-separated parts, or split[2] throws
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    public static void GetExchangeRate(String date, String currencyOrg, String currencyCon, final JSONObjectCallback callback) {
        // Text in "dd-MM-yyyy" form leaves the next step as "yyyy-MM-dd". Parts beyond the third
        // are dropped.
        String[] split = date.split("-");

        // reverse the order of the date parts
        date = split[2] + "-" + split[1] + "-" + split[0];

        // Currency codes are inserted as given, original currency first and target currency
        // second.
        String url = BASE_ADDRESS + "CommonService.svc/GetExchangeRate/" + date + "/" + currencyOrg + "/" + currencyCon;


        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        callback.responseCallback(true, response, 200);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && !(error instanceof TimeoutError)
                        && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                        && !(error instanceof ServerError) && !(error instanceof NetworkError)
                        && !(error instanceof ParseError)) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                    }
                } else {
                    callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches all countries for the stored user and hands a non-null array on with 200. It shares
     * the error split of GetAllCities, including the case that ends without a callback.
     */
    public static void GetAllCountries(final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetAllCountries/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0");


        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {

                        callback.responseCallback(true, response, 200);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, error -> {
            if (error.networkResponse != null && !(error instanceof TimeoutError)
                    && !(error instanceof NoConnectionError) && !(error instanceof AuthFailureError)
                    && !(error instanceof ServerError) && !(error instanceof NetworkError)
                    && !(error instanceof ParseError)) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.responseCallback(false, null, statusCode);
                }
            } else {
                callback.responseCallback(false, null, error.networkResponse != null ? error.networkResponse.statusCode : 500);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the business sector list for the stored user. Unlike GetAllCountries, forbiddenUser
     * is passed as is and every other failure, with or without a reply, becomes 500, so a callback
     * always follows an error.
     */
    public static void GetIndustry(final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetAllBusinessSector/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0");


        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        callback.responseCallback(true, response, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, error -> {
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.responseCallback(false, null, statusCode);
                } else {
                    callback.responseCallback(false, null, 500);
                }
            } else {
                callback.responseCallback(false, null, 500);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Fetches the entity types the same way as GetIndustry, with the same error mapping that
     * always calls back.
     */
    public static void GetBusinessType(final JSONArrayCallback callback) {
        final userInfo user = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetAllEntityType/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0");


        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        callback.responseCallback(true, response, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, error -> {
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == GlobalVariables.forbiddenUser) {
                    callback.responseCallback(false, null, statusCode);
                } else {
                    callback.responseCallback(false, null, 500);
                }
            } else {
                callback.responseCallback(false, null, 500);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Queries ExternalLogin with the login IP as the only path segment, reports the reply's status
     * flag and passes the reply along. A missing status or a null reply counts as failure. Each
     * callback call sits in a try because loginCallback.callback can throw JSONException, which is
     * only printed. Errors of any type give null with a fixed retry sentence.
     */
    public static void externalLogin(String loginIP, final loginCallback callback) {


        String requestURL = BASE_ADDRESS + "AccountService.svc/ExternalLogin/" + loginIP;

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        // Any status other than true, including a missing one caught below,
                        // reaches the caller as failure with the reply attached.
                        if (response.getBoolean("status")) {

                            callback.callback(true, response, "");
                        } else {
                            callback.callback(false, response, "");
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        try {
                            callback.callback(false, response, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    try {
                        callback.callback(false, response, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
                try {
                    callback.callback(false, null, "Some unexpected error occured from server, Please try again");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Five seconds per attempt with default retries.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Loads monthly expense totals for the user's company from Dashboardlinechart, saves the first
     * six month and amount pairs to the local expenses table, then reports success. A reply that
     * fails to parse reports "No record found" and returns before the success callback. HTTP
     * errors report the forbidden code as text, or "500".
     */
    public static void getTotalExpenses(final userInfo user, final getTotalExpensesCallback callback) {

        String requestURL = BASE_ADDRESS + "CommonService.svc/Dashboardlinechart/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0")
                + "/" + user.getCompanyId();
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                requestURL, null, response -> {
            if (response != null) {
                try {
                    HashMap<String, String> months = new HashMap<>();
                    HashMap<String, String> amounts = new HashMap<>();
                    JSONArray lineChart = response.getJSONArray("LineChart");
                    expenseInfo info = new expenseInfo();
                    // i is incremented before the keys are built, so keys run from month1 and
                    // amount1 upward.
                    int i = 0;
                    // every entry is read; the first six fill month1..6 and amount1..6
                    while (i < lineChart.length()) {
                        JSONObject entry = lineChart.getJSONObject(i);
                        i++;
                        String monthKey = "month" + i;
                        String amountKey = "amount" + i;
                        String[] monthYear = null;
                        try {
                            // Only the text before the first dash is kept as the month, so a
                            // MonthYear of "MM-YYYY" stores "MM". A missing MonthYear defaults to
                            // "0", which gives the month "0".
                            monthYear = entry.optString("MonthYear", "0").split("-");
                        } catch (Exception ignored) {
                        }
                        months.put(monthKey, monthYear[0]);
                        // A missing MonthTotal stores "0".
                        amounts.put(amountKey, entry.optString("MonthTotal", "0"));
                    }
                    // With fewer than six entries, the remaining months and amounts are null and
                    // are saved that way.
                    info.setMonth1(months.get("month1"));
                    info.setMonth2(months.get("month2"));
                    info.setMonth3(months.get("month3"));
                    info.setMonth4(months.get("month4"));
                    info.setMonth5(months.get("month5"));
                    info.setMonth6(months.get("month6"));
                    info.setAmount1(amounts.get("amount1"));
                    info.setAmount2(amounts.get("amount2"));
                    info.setAmount3(amounts.get("amount3"));
                    info.setAmount4(amounts.get("amount4"));
                    info.setAmount5(amounts.get("amount5"));
                    info.setAmount6(amounts.get("amount6"));
                    // Saved before the success callback, so the local table already holds the new
                    // totals when the caller is notified.
                    GlobalVariables.dbHelper.insertExpenses(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.callback(false, response, "No record found");
                    return;
                }
                callback.callback(true, response, "");
            } else {
                callback.callback(false, response, "No record found");
            }
        }
                , error -> {
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                int forbiddenUser = GlobalVariables.forbiddenUser;
                if (statusCode == forbiddenUser) {
                    callback.callback(false, null, String.valueOf(forbiddenUser));
                } else {
                    callback.callback(false, null, "500");
                }
            } else {
                callback.callback(false, null, "500");
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Fetches invoice counts per status for the user's company, stores them as strings in the
     * local status table, and reports them with code 200. Missing counts default to 0 through
     * optInt. Any exception in the listener, including one from the callback or from a null reply,
     * is printed and no callback follows. The forbidden code is passed through, and other errors
     * become 500.
     */
    public static void getAllStatus(final userInfo user, final dashboardCallback callback) {
        String requestURL = BASE_ADDRESS + "CommonService.svc/InvoiceStatusToShow/" + user.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0")
                + "/" + user.getCompanyId();


        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                requestURL, null, response -> {
            try {
                int totalPending = response.optInt("PendingTotal", 0);
                int totalProcessing = response.optInt("ProcessingTotal", 0);
                int totalApproved = response.optInt("ApprovedTotal", 0);
                int totalExported = response.optInt("ExportedTotal", 0);
                int totalRejected = response.optInt("RejectedTotal", 0);
                dashboardInfo info = new dashboardInfo();
                info.setPendingTotal("" + totalPending);
                info.setProcessingTotal("" + totalProcessing);
                info.setApprovedTotal("" + totalApproved);
                info.setExportedTotal("" + totalExported);
                info.setRejectedTotal("" + totalRejected);
                GlobalVariables.dbHelper.insertInvoiceStatus(info);
                // Passes both the raw reply and the filled dashboardInfo holding the same counts
                // as strings.
                callback.getStatus(true, response, info, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
                , error -> {
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                int forbiddenUser = GlobalVariables.forbiddenUser;
                if (statusCode == forbiddenUser) {
                    callback.getStatus(false, null, null, forbiddenUser);
                } else {
                    callback.getStatus(false, null, null, 500);
                }
            } else {
                callback.getStatus(false, null, null, 500);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Switches to another entity with a path carrying the ApiKey, user id, entity id, organization
     * id, device name, Browser string and IsMasterPassword. The first object of the reply array is
     * passed on with 200. An empty or null array gives failure 400, and exceptions from the
     * callback are only printed. The forbidden code is kept, and all other errors report 500.
     */
    public static void getEntityObject(int userId, int entityId, int orgId,
                                       final JSONObjectCallback callback) {
        String Device = "Android";
        String Browser = Build.VERSION.RELEASE + "-3.5(39)";
        // The Browser string, made of the release and its fixed suffix, is placed in the path
        // without encoding.
        String requestURL = APIs.BASE_ADDRESS + "AccountService.svc/SwitchEntityList/"
                + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + userId + "/" + entityId
                + '/' + orgId + '/' + Device + '/' + Browser
                + "/" + GlobalVariables.preferences.getBoolean("IsMasterPassword", false);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Checking the length first makes an empty array a failure with 400
                            // rather than an index error.
                            if (response != null && response.length() > 0) {
                                callback.responseCallback(true, response.getJSONObject(0), 200);
                            } else {
                                callback.responseCallback(false, null, 400);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                , error -> {
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode == GlobalVariables.forbiddenUser) {
                            callback.responseCallback(false, null, statusCode);
                        } else {
                            callback.responseCallback(false, null, 500);
                        }
                    } else {
                        callback.responseCallback(false, null, 500);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Ten seconds per attempt with default retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue for making HTTP Request
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);
    }

    /**
     * Fetches one invoice's details by id for the stored user; an id of "0" skips both the request
     * and the callback. A non-null reply is success 200. forbiddenUser is reported and returns
     * early, and every other error, with or without a reply, falls through to 500.
     */
    public static void getInvoiceDetails(String invoiceId, final JSONObjectCallback callback) {
        if (!invoiceId.equalsIgnoreCase("0")) {
            final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
            String requestURL = BASE_ADDRESS + "DataCorrectionService.svc/GetInvoiceAndReceiptsPopUpMobile/" + activeUserInfo.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0") + '/'
                    + invoiceId;
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                    requestURL, null, response -> {
                if (response != null) {
                    callback.responseCallback(true, response, 200);
                } else {
                    callback.responseCallback(false, null, 400);
                }
            }
                    , error -> {
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callback.responseCallback(false, null, statusCode);
                        // Returning here keeps the fall-through 500 call below from firing a
                        // second callback.
                        return;
                    }
                }
                callback.responseCallback(false, null, 500);
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
        }

    }

    /**
     * Reports a failed upload to FileUploadMobileFailure with the user's ids, a timestamp, and the
     * upload's message followed by the current date. The reply counts as success only when its
     * lowercase message key contains "Success". A missing key or any other text is failure 400,
     * and HTTP errors pass their real code, or 500.
     */
    public static void upload_failed_statusUpload(final userInfo user, RecentUpload recentUpload, final serverCallBacks callbacks) {

        JSONObject jsonBody = new JSONObject();

        try {
            // Formatted with the device's default time zone and locale, so the timestamp is local
            // time.
            jsonBody.put("CreatedDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            jsonBody.put("UserID", user.getUserId());
            jsonBody.put("OrgID", user.getOrgId());
            jsonBody.put("EntityID", user.getCompanyId());
            // Only the upload's message is taken from recentUpload. "dd MMMM yyyy" spells out the
            // month name in the default locale.
            jsonBody.put("Exception", recentUpload.getMessage() + " " + new SimpleDateFormat("dd MMMM yyyy").format(new Date()));

        } catch (JSONException e) {
            e.printStackTrace();

        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, BASE_ADDRESS + "/FileService.svc/FileUploadMobileFailure", jsonBody,
                response -> {
                    if (response != null) {
                        try {
                            // contains makes any message with "Success" in it count, and the check
                            // is case sensitive.
                            if (response.getString("message").contains("Success")) {
                                callbacks.fileUploadCallBack(true, response, 200);
                            } else {
                                callbacks.fileUploadCallBack(false, response, 400);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbacks.fileUploadCallBack(false, response, 400);
                        }
                    } else {
                        callbacks.fileUploadCallBack(false, response, 400);
                    }
                }, error -> {
                    if (error.networkResponse != null) {
                        callbacks.fileUploadCallBack(false, null, error.networkResponse.statusCode);
                    } else {
                        callbacks.fileUploadCallBack(false, null, 500);
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonRequest, tag_json_obj);

    }

    // fetches the converted invoices and passes each record to the callback
    public static void getExtractedData(int userId, final extractedDataCallback callback) {
        // The path uses the stored user's id and ApiKey, followed by the userId argument.
        final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
        String url = APIs.BASE_ADDRESS + "DataCorrectionService.svc/GetConvertedInvoicesMobile/" + activeUserInfo.getUserId()
                + '/' + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + userId;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            int length = response.length();
            // An empty array gives a single false callback with null. Otherwise the callback fires
            // once per element, so one request can produce many calls.
            if (length <= 0) {
                callback.getExtractedData(false, null);
            } else {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // An element that is not an object is skipped with a printed trace, and
                        // the loop moves on to the next one.
                        callback.getExtractedData(true, response.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
                , error -> {
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {

            } else if (error instanceof AuthFailureError) {

            } else if (error instanceof ServerError) {

            } else if (error instanceof NetworkError) {

            } else if (error instanceof ParseError) {

            }
            // Every error type, including HTTP errors that carry a reply, ends in the same false
            // callback, and no status code is passed.
            callback.getExtractedData(false, null);
        });
        // No retry policy is set here, so Volley's default timeout applies.
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Tells whether a context is still usable. Null, or a destroyed or finishing Activity, gives
     * false; any other context, including non-Activity ones, gives true.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
       /* check network connectivity */

    public static boolean isNetworkAvailable(Context mContext) {
        // Reports true only when a context is given and the active network exists and is
        // connected. A null context returns false without touching ConnectivityManager.
        boolean isInternetAvailable = false;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isInternetAvailable = activeNetwork != null
                    && activeNetwork.isConnected();
        }
        return isInternetAvailable;
    }

    /**
     * Replaces the local expense categories: the table is cleared first, then refilled from a
     * non-null reply. If the request fails, the table stays empty until a later call succeeds.
     * There is no callback, and every error is dropped. The path ends with userID and then
     * levelId.
     */
    public static void getAllExpenseCategories(int userID, int levelId) {
        GlobalVariables.dbHelper.deleteCategoryData();
        final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
        String requestUrl = BASE_ADDRESS + "CommonService.svc/GetCategories/" + activeUserInfo.getUserId() + '/'
                + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + userID + "/" + levelId;
        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestUrl, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        // Exceptions from the insert are only printed.
                        GlobalVariables.dbHelper.insertCategories(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Each branch is empty, so errors of every type are dropped without a trace.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }

            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Replaces the local tax percentages the same way: clear first, refill on a non-null reply,
     * drop errors, no callback. The path puts levelId before userID, the reverse of
     * getAllExpenseCategories.
     */
    public static void getAllTaxPercentages(int userID, int levelId) {
        GlobalVariables.dbHelper.deleteTaxData();
        final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "CommonService.svc/GetTaxPercentageMobile/" + activeUserInfo.getUserId() + '/' +
                GlobalVariables.preferences.getString("ApiKey", "0") + '/' + levelId + "/" + userID;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {
                        GlobalVariables.dbHelper.insertTaxPercentages(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }

            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);
    }

    /**
     * Replaces the local payment methods: the table is cleared before the request and refilled
     * from a non-null reply. It stays empty on any error, since there is no callback.
     */
    public static void getAllPaymentMethods(int userId) {
        GlobalVariables.dbHelper.deletePaymentData();
        final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = APIs.BASE_ADDRESS + "CommonService.svc/GetPaymentsModesMobile/" + activeUserInfo
                .getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0") + '/' + userId;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    try {

                        GlobalVariables.dbHelper.insertPaymentMethods(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }

            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Replaces the local suppliers and reports through callBack. The table is cleared first, then
     * refilled and reported true with 200 on a non-null reply. If the insert or the success
     * callback throws, the catch reports false with 400, so the caller can see a true call
     * followed by a false one. Errors keep the forbidden code and otherwise report 500.
     */
    public static void getAllSuppliers(int userId, int levelId, final supplierCallBack callBack) {
        GlobalVariables.dbHelper.deleteSupplierData();
        final userInfo activeUserInfo = GlobalVariables.dbHelper.getUserInfo();
        String requestURL = BASE_ADDRESS + "DataCorrectionService.svc/GetSuppliers/" + activeUserInfo.getUserId() + '/' + GlobalVariables.preferences.getString("ApiKey", "0") + '/'
                + userId + "/" + levelId;

        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(Request.Method.GET,
                requestURL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    if (response != null) {
                        GlobalVariables.dbHelper.insertSuppliers(response);
                        callBack.callback(true, response, 200);
                    } else {
                        callBack.callback(false, response, 400);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.callback(false, response, 400);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == GlobalVariables.forbiddenUser) {
                        callBack.callback(false, null, statusCode);
                    } else {
                        callBack.callback(false, null, 500);
                    }
                } else {

                    callBack.callback(false, null, 500);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_json_obj);

    }

    /**
     * Groups a server status into one of five display labels, ignoring case. The four statuses in
     * the first test become Processing, and Extracted Full and Data Entered become Processed.
     * Approved, Exported and Rejected map to themselves. Any other text, such as "Pending", also
     * gives Processing; status must not be null.
     */
    public static String getStatus(String status) {
        if (status.equalsIgnoreCase("Uploaded") || status.equalsIgnoreCase("Extracted Part") || status.equalsIgnoreCase("Match Failed") || status.equalsIgnoreCase("Review"))

            return "Processing";
        if (status.equalsIgnoreCase("Extracted Full") || status.equalsIgnoreCase("Data Entered"))

            return "Processed";
        if (status.equalsIgnoreCase("Approved"))
            return "Approved";
        if (status.equalsIgnoreCase("Exported"))
            return "Exported";
        if (status.equalsIgnoreCase("Rejected"))
            return "Rejected";


        // Fallback for unknown statuses, giving the same label as the first group.
        return "Processing";
    }

    /**
     * Turns a month number, with or without a leading zero for 1 to 9, into a three-letter English
     * name, so "7" and "07" both give "Jul". Anything else, such as "13", "010" or " 3", returns
     * an empty string.
     */
    public static String getMonth(String month) {
        String displayMonth = "";
        if (month.equalsIgnoreCase("1") || month.equalsIgnoreCase("01"))
            displayMonth = "Jan";
        else if (month.equalsIgnoreCase("2") || month.equalsIgnoreCase("02"))
            displayMonth = "Feb";
        else if (month.equalsIgnoreCase("3") || month.equalsIgnoreCase("03"))
            displayMonth = "Mar";
        else if (month.equalsIgnoreCase("4") || month.equalsIgnoreCase("04"))
            displayMonth = "Apr";
        else if (month.equalsIgnoreCase("5") || month.equalsIgnoreCase("05"))
            displayMonth = "May";
        else if (month.equalsIgnoreCase("6") || month.equalsIgnoreCase("06"))
            displayMonth = "Jun";
        else if (month.equalsIgnoreCase("7") || month.equalsIgnoreCase("07"))
            displayMonth = "Jul";
        else if (month.equalsIgnoreCase("8") || month.equalsIgnoreCase("08"))
            displayMonth = "Aug";
        else if (month.equalsIgnoreCase("9") || month.equalsIgnoreCase("09"))
            displayMonth = "Sep";
        else if (month.equalsIgnoreCase("10"))
            displayMonth = "Oct";
        else if (month.equalsIgnoreCase("11"))
            displayMonth = "Nov";
        else if (month.equalsIgnoreCase("12"))
            displayMonth = "Dec";
        return displayMonth;
    }

    // only the first missing field is normalized
    public static InvoiceInfo validateAllData(InvoiceInfo invoiceInfo) {
        // A field counts as missing when it holds the text "null" or is empty. Fields are checked
        // in this order: status, supplier id, invoice date, net amount. A supplier id already "-1"
        // also stops the chain, so an invoice with a valid status, supplier "-1" and an empty net
        // amount keeps the empty net amount.
        if (invoiceInfo.getStatus().equalsIgnoreCase("null") || invoiceInfo.getStatus().equalsIgnoreCase("")) {
            invoiceInfo.setStatus("Processing");
        } else if (invoiceInfo.getSupplierId().equalsIgnoreCase("null") || invoiceInfo.getSupplierId().equalsIgnoreCase("") || invoiceInfo.getSupplierId().equalsIgnoreCase("-1")) {
            invoiceInfo.setSupplierId("-1");
        } else if (invoiceInfo.getInvoiceDate().equalsIgnoreCase("null") || invoiceInfo.getInvoiceDate().equalsIgnoreCase(""))
            invoiceInfo.setInvoiceDate("");
        else if (invoiceInfo.getNetAmount().equalsIgnoreCase("null") || invoiceInfo.getNetAmount().equalsIgnoreCase(""))
            invoiceInfo.setNetAmount("0.0");
        // Returns the same object it was given, changed in place.
        return invoiceInfo;


    }

    /**
     * Marks each locally stored upload whose status contains "Uploading" or "Queue" as Failed with
     * a fixed message, and sets its failed flag to "false". Returns true whenever any stored
     * upload exists, even if none matched, and false only for an empty list.
     */
    public static boolean set_queue_data() {
        ArrayList<RecentUpload> recentUploads = GlobalVariables.dbHelper.getAllRecentUpload();
        if (!recentUploads.isEmpty()) {
            for (int c = 0; c < recentUploads.size(); c++) {
                RecentUpload file = recentUploads.get(c);
                // contains is case sensitive, so "Queue" also matches "Queued" but not a lowercase
                // "queued".
                if (file.getStatus().contains("Uploading")
                        ||
                        file.getStatus().contains("Queue")) {
                    GlobalVariables.dbHelper.updateFileStatus(file.getID(), "Failed", "Server unable to process the request due to invalid information sent by the user", "Purchase");
                    GlobalVariables.dbHelper.updateFailed_Status(file.getID(), "false");

                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Keeps a short toast on screen for roughly duration milliseconds by calling show() on it
     * again every second from a CountDownTimer. The timer runs for duration minus
     * SHORT_TOAST_DURATION, with a floor of 1000 ms: 5000 gives 3000 ms with ticks about every
     * second plus a final show, and anything up to 3000 gives 1000 ms. CountDownTimer posts
     * through a Handler, so call this on a thread with a Looper, such as the main thread.
     */
    public static void makeLongToast(String message, long duration, Context context) {
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        CountDownTimer shortToast = new CountDownTimer(
                Math.max(duration - SHORT_TOAST_DURATION, 1000),
                1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.show();
            }
        };
        shortToast.start();
    }

}

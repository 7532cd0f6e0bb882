/*
 * Delivers a JSON array reply with status and error text, and lets implementations throw
 * JSONException.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public interface listBusinessCallBack {

    void callback(boolean status, JSONArray response, String errorText) throws JSONException;
}

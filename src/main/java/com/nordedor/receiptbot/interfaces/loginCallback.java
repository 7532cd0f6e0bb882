package com.nordedor.receiptbot.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the login outcome as JSON, with error text for the failure case. Implementations may
 * throw JSONException while reading the object, so callers must handle it.
 */
public interface loginCallback
{
    void callback(boolean status, JSONObject response, String errorText) throws JSONException;
}

package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

/**
 * Delivers the login outcome as JSON, with error text for the failure case.
 */
public interface loginCallback
{
    void callback(boolean status, JSONObject response, String errorText);
}

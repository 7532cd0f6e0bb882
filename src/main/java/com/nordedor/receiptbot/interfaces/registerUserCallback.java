/*
 * Reports a status flag with the JSON object returned for a user registration.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface registerUserCallback {

    public void registerUserCallback(boolean status, JSONObject callback);
}

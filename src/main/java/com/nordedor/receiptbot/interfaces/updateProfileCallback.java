/*
 * Delivers a JSON object reply with a status flag and HTTP-style response code.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface updateProfileCallback
{
    void callback(boolean status, JSONObject response, int responseCode);
}

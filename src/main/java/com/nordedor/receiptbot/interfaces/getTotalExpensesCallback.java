/*
 * Delivers a JSON object reply with a status flag and separate error text.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface getTotalExpensesCallback {

    public void callback(boolean status, JSONObject response, String errorText);
}

/*
 * Delivers a JSON array reply with a status flag and integer code.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONArray;

public interface supplierCallBack {

    void callback(boolean status, JSONArray response, int code);
}

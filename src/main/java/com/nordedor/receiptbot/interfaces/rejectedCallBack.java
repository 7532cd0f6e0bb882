/*
 * Delivers a JSON reply, status flag and code, together with the string id the reply concerns.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface rejectedCallBack {

    public void rejectedCallBack(boolean status, JSONObject response, int code, String id);
}

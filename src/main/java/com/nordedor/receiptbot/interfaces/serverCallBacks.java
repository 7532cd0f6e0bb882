/*
 * Delivers the outcome of a file upload as a status flag, JSON body and integer code.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface serverCallBacks {
    public void fileUploadCallBack(boolean status, JSONObject body, int code);
}

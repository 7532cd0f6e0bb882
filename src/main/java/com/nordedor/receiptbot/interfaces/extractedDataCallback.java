/*
 * Hands back extracted data as a JSON object together with a status flag.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface extractedDataCallback {

    void getExtractedData(boolean status, JSONObject data);

}

/*
 * Returns dashboard results as raw JSON plus a parsed dashboardInfo object, with a status flag and
 * code.
 */
package com.nordedor.receiptbot.interfaces;

import com.nordedor.receiptbot.utils.dashboardInfo;

import org.json.JSONObject;

public interface dashboardCallback {

    void getStatus(boolean status, JSONObject data, dashboardInfo datainfo,int code);

}

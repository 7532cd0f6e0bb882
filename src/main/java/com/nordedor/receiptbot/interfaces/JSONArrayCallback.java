/*
 * Delivers a JSON array reply with status and code, with an overload that also passes the request
 * URI.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONArray;

public interface JSONArrayCallback
{
	public void responseCallback(boolean status, JSONArray json, int code);
	public void responseCallback(boolean status, JSONArray json, int code, String uri);
}

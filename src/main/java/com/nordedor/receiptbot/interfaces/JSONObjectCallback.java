/*
 * Delivers a JSON object reply together with a status flag and integer code.
 */
package com.nordedor.receiptbot.interfaces;

import org.json.JSONObject;

public interface JSONObjectCallback
{
	void responseCallback(boolean status, JSONObject response, int code);
}

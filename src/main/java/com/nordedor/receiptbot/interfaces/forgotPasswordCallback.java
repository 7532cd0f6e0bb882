/*
 * Reports a status flag with a plain string response for the forgot-password flow.
 */
package com.nordedor.receiptbot.interfaces;

public interface forgotPasswordCallback
{
    void callback(boolean status, String response);
}

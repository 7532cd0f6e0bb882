/*
 * Reports a status flag with two strings that describe the invoice update reply.
 */
package com.nordedor.receiptbot.interfaces;

public interface updateInvoiceCallback {

    public void callback(boolean status, String callback, String result);
}

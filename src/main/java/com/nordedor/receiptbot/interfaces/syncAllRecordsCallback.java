/*
 * Signals the end of a sync over all records with a single status flag.
 */
package com.nordedor.receiptbot.interfaces;

public interface syncAllRecordsCallback {

        public void callback(boolean status);
}

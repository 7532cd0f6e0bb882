/*
 * Reports a tap on a read notification by its list position and type string.
 */
package com.nordedor.receiptbot.interfaces;

public interface ReadNotificationFragmentCallback {

    public void onClickNotification(int position, String type);
}

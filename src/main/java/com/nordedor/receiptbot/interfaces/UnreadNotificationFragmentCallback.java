/*
 * Reports a tap on an unread notification by its list position and type string.
 */
package com.nordedor.receiptbot.interfaces;

public interface UnreadNotificationFragmentCallback {

    public void onClickNotification(int position, String type);
}

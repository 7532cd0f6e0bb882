/*
 * Stand-in for OneSignal SDK 4.x's OSNotificationOpenedResult: the real SDK is not served and calls home. What the
 * opened handler gets when a notification is opened.
 */
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}

/*
 * Stand-in for OneSignal SDK 4.x's OSNotificationReceivedEvent: the real SDK is not served and calls home. Given to
 * the notification service extension; complete(n) shows n (null shows nothing), once.
 */
package com.onesignal;

import android.app.Notification;

public class OSNotificationReceivedEvent {

    private final OSNotification notification;
    private boolean completed;
    Notification displayed;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Unlike the SDK, no timeout shows the original if never completed.
     */
    public synchronized void complete(OSNotification notification) {
        if (completed) {
            return;
        }
        completed = true;
        if (notification != null) {
            displayed = OneSignal.display(notification);
        }
    }
}

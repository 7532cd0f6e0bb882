/*
 * Stand-in for OneSignal SDK 4.x's OSMutableNotification: the real SDK is not served and calls home. A copy of a
 * received notification whose extender styles the Android notification when it is shown.
 */
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSMutableNotification extends OSNotification {

    OSMutableNotification(OSNotification notification) {
        super(notification);
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}

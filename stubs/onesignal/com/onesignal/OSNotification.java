/*
 * Stand-in for OneSignal SDK 4.x's OSNotification: the real SDK is not served and calls home. A notification handed
 * in through OneSignal.receiveNotification / openNotification: title, body and additional data.
 */
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class OSNotification {

    private final String title;
    private final String body;
    private final JSONObject additionalData;
    NotificationCompat.Extender extender;

    OSNotification(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }

    OSNotification(OSNotification source) {
        this(source.title, source.body, source.additionalData);
        this.extender = source.extender;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }

    @Override
    public String toString() {
        return "OSNotification{title=" + title + ", body=" + body + ", additionalData=" + additionalData + "}";
    }
}

/*
 * Intercepts each incoming remote notification, attaches styling to a mutable copy of it, and
 * hands that copy back through complete().
 */
package com.nordedor.receiptbot;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import androidx.core.app.NotificationCompat;

import java.math.BigInteger;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    /**
     * Colors all of the title red and all of the body blue; if either is null, length() throws
     * NullPointerException.
     */
    public static NotificationCompat.Builder styleNotification(OSNotification osNotification, NotificationCompat.Builder notification) {
        // Eight hex digits beginning with F exceed the int range, so the value is parsed as a
        // BigInteger, and intValue keeps its low 32 bits as a negative ARGB int.
        notification.setColor(new BigInteger("FF00FF00", 16).intValue());

        Spannable wordToSpan = new SpannableString(osNotification.getTitle());
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, osNotification.getTitle().length(), 0);

        Spannable wordToSpan2 = new SpannableString(osNotification.getBody());
        wordToSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, osNotification.getBody().length(), 0);

        // The styled spans replace whatever title and text the builder already held.
        notification.setContentTitle(wordToSpan);
       notification.setContentText(wordToSpan2);

        return notification;
    }
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification osNotification = notificationReceivedEvent.getNotification();
        String.valueOf("Received Notification Data: " + osNotification);

        OSMutableNotification mutableNotification = osNotification.mutableCopy();
        // The styling runs later on the builder passed in and uses the original notification captured here.
        mutableNotification.setExtender(builder -> styleNotification(osNotification, builder));

        // The extender is set only on the copy, so the copy is what must be completed.
        notificationReceivedEvent.complete(mutableNotification);
    }
}

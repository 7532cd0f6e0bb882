package com.nordedor.receiptbot;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import b.a.g2;
import b.a.h2;
import b.a.s2;
import b.a.u3;

import e.i.e.l_2;

import java.math.BigInteger;

public class NotificationServiceExtension implements u3.y {
    /**
     * Colors all of h.g red and all of h.h blue; if either is null, length() throws
     * NullPointerException.
     */
    public static l_2 styleNotification(h2 h, l_2 notification) {
        // 0xFF00FF00 is 4278255360, above the int range, so intValue keeps the low 32 bits and
        // gives -16711936.
        notification.q=new BigInteger("FF00FF00", 16).intValue();

        Spannable wordToSpan = new SpannableString(h.g);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, h.g.length(), 0);

        Spannable wordToSpan2 = new SpannableString(h.h);
        wordToSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, h.h.length(), 0);

        notification.e(wordToSpan);
       notification.d(wordToSpan2);

        return notification;
    }
    @Override
    public void remoteNotificationReceived(Context context, s2 s2) {
        h2 h = s2.d;
        String.valueOf("Received Notification Data: " + h);

        h2 mutableNotification = new g2(h);
        // The styling runs later on the builder passed in and uses the original h captured here.
        mutableNotification.a_4 = builder -> styleNotification(h, builder);

        s2.a(mutableNotification);
    }
}

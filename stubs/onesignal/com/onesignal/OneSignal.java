/*
 * Stand-in for the OneSignal Android SDK 4.x (com.onesignal:OneSignal): the real SDK is not served and calls home to
 * OneSignal's servers. This one holds what the app sets (app id, log levels, handlers, settings), gives a player id
 * made once on this device, and lets a notification be handed in (receiveNotification, openNotification) the way the
 * push service would hand it over. It sends nothing.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    private static final String TAG = "OneSignal";
    private static final String PREFS = "OneSignal";
    private static final String PLAYER_ID_KEY = "GT_PLAYER_ID";
    private static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    private static Context appContext;
    private static String appId;
    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static OSInAppMessageLifecycleHandler inAppMessageLifecycleHandler;
    private static boolean inAppMessagesPaused;
    private static boolean locationShared = true;
    private static final List<OSNotificationOpenedResult> unprocessedOpens = new ArrayList<>();
    private static int nextNotificationId = 1;

    public static void setLogLevel(LOG_LEVEL inLogCatLevel, LOG_LEVEL inVisualLogLevel) {
        logCatLevel = inLogCatLevel;
        visualLogLevel = inVisualLogLevel;
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    /** Opens handed in before a handler was set are given to it now, as the SDK does. */
    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler callback) {
        notificationOpenedHandler = callback;
        List<OSNotificationOpenedResult> queued;
        synchronized (unprocessedOpens) {
            queued = new ArrayList<>(unprocessedOpens);
            unprocessedOpens.clear();
        }
        if (callback != null) {
            for (OSNotificationOpenedResult result : queued) {
                callback.notificationOpened(result);
            }
        }
    }

    public static void setInAppMessageLifecycleHandler(OSInAppMessageLifecycleHandler handler) {
        inAppMessageLifecycleHandler = handler;
    }

    public static void onesignalLog(LOG_LEVEL level, String message) {
        // Only logcat is written. The visual level is kept but never used, unlike the SDK, which
        // shows such messages in an on-screen dialog.
        if (level != LOG_LEVEL.NONE && level.compareTo(logCatLevel) <= 0) {
            int priority = level == LOG_LEVEL.VERBOSE ? Log.VERBOSE : level == LOG_LEVEL.DEBUG ? Log.DEBUG
                    : level == LOG_LEVEL.INFO ? Log.INFO : level == LOG_LEVEL.WARN ? Log.WARN : Log.ERROR;
            Log.println(priority, TAG, message);
        }
    }

    public static void pauseInAppMessages(boolean pause) {
        inAppMessagesPaused = pause;
    }

    public static boolean isInAppMessagingPaused() {
        return inAppMessagesPaused;
    }

    /**
     * Only stored here; nothing reads or collects location, while the SDK stops sharing location
     * when this is false.
     */
    public static void setLocationShared(boolean enable) {
        locationShared = enable;
    }

    public static boolean isLocationShared() {
        return locationShared;
    }

    /** Null before initWithContext, as in the SDK. The player id is made once and kept in SharedPreferences. */
    public static OSDeviceState getDeviceState() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (OneSignal.class) {
            String id = prefs.getString(PLAYER_ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PLAYER_ID_KEY, id).commit();
            }
            return new OSDeviceState(id);
        }
    }

    // ---- Stand-in only: what the push service would do, and read-back for tests ----

    /**
     * Hands a received notification to the extension named by the manifest meta-data
     * "com.onesignal.NotificationServiceExtension" (made by reflection); what it completes with is shown
     * (with its extender applied). Without an extension the notification is shown as it is.
     * Returns the shown notification, or null when nothing was shown (completed with null or not completed).
     */
    public static Notification receiveNotification(String title, String body, JSONObject additionalData) {
        OSNotification notification = new OSNotification(title, body, additionalData);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        String extension = extensionClassName();
        if (extension == null) {
            event.complete(notification);
        } else {
            try {
                OSRemoteNotificationReceivedHandler handler = (OSRemoteNotificationReceivedHandler)
                        Class.forName(extension).getDeclaredConstructor().newInstance();
                handler.remoteNotificationReceived(appContext, event);
            } catch (ReflectiveOperationException | ClassCastException e) {
                onesignalLog(LOG_LEVEL.ERROR, "Could not run the notification extension " + extension + ": " + e);
                event.complete(notification);
            }
        }
        return event.displayed;
    }

    /** Hands an opened notification to the opened handler; it is kept until one is set. */
    public static void openNotification(String title, String body, JSONObject additionalData) {
        OSNotificationOpenedResult result =
                new OSNotificationOpenedResult(new OSNotification(title, body, additionalData));
        OSNotificationOpenedHandler handler = notificationOpenedHandler;
        if (handler == null) {
            synchronized (unprocessedOpens) {
                unprocessedOpens.add(result);
            }
        } else {
            handler.notificationOpened(result);
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static LOG_LEVEL getLogCatLevel() {
        return logCatLevel;
    }

    public static LOG_LEVEL getVisualLogLevel() {
        return visualLogLevel;
    }

    public static OSNotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    public static OSInAppMessageLifecycleHandler getInAppMessageLifecycleHandler() {
        return inAppMessageLifecycleHandler;
    }

    private static String extensionClassName() {
        if (appContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(EXTENSION_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Shows the notification as the SDK would, with the extender its mutable copy was given. */
    static Notification display(OSNotification notification) {
        if (appContext == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Always the same platform icon here; the SDK picks the small icon from the payload or the
        // app's resources.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true);
        if (notification.extender != null) {
            builder = notification.extender.extend(builder);
        }
        Notification shown = builder.build();
        int id;
        synchronized (OneSignal.class) {
            id = nextNotificationId++;
        }
        manager.notify(id, shown);
        return shown;
    }
}

/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the real SDK is not served and sends
 * crash reports to Google. This one keeps the log lines, user id and custom keys in memory; it sends nothing.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Kept in memory only; the real SDK sends logs with crash reports.
     */
    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    // ---- Stand-in only: read-back for tests ----

    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }
}

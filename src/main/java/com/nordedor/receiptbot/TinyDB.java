package com.nordedor.receiptbot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class TinyDB {

    private SharedPreferences preferences;
    private Context context;

    public TinyDB(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context=context;
    }

    /**
     * A null key throws NullPointerException before any write.
     */
    private void checkForNullKey(String key) {
        Objects.requireNonNull(key);
    }
    private void checkForNullValue(String value) {
        Objects.requireNonNull(value);
    }

    /**
     * Reads the same way as getString; a missing key gives "".
     */
    public String getAppStop(String str) {
        return this.preferences.getString(str, "");
    }

    public boolean getBoolean(String str) {
        return this.preferences.getBoolean(str, false);
    }

    /**
     * A missing key gives null rather than an empty list; a stored empty string reads back as an
     * empty list.
     */
    public ArrayList<String> getListString(String str) {
        if (this.preferences.contains(str)) {
            // Items that contain the separator split into extra items on read.
            return new ArrayList(Arrays.asList(TextUtils.split(this.preferences.getString(str, ""), "‚‗‚")));
        }
        return null;
    }

    public String getString(String str) {
        return this.preferences.getString(str, "");
    }

    public void putAppStop(String str, String str2) {
        checkForNullKey(str);
        checkForNullValue(str2);
        this.preferences.edit().putString(str, str2).apply();
    }

    public void putBoolean(String str, boolean z) {
        checkForNullKey(str);
        this.preferences.edit().putBoolean(str, z).apply();
    }

    public void putListString(String str, ArrayList<String> arrayList) {
        checkForNullKey(str);
        // A null list throws NullPointerException here before anything is written.
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        if (this.preferences.contains(str)) {
            // The remove and the put are applied separately; the value left stored is the joined
            // string.
            this.preferences.edit().remove(str).apply();
        }
        this.preferences.edit().putString(str, TextUtils.join("‚‗‚", strArr)).apply();
    }

    public void putString(String str, String str2) {
        checkForNullKey(str);
        checkForNullValue(str2);
        this.preferences.edit().putString(str, str2).apply();
    }

}

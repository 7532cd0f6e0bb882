/*
 * Wraps the default SharedPreferences for string, boolean and string-list values. Reads fall back
 * to an empty string or false. Lists are joined with a fixed separator into one string and split
 * back on read. Writes reject null keys and null string values with NullPointerException and are
 * saved asynchronously through apply().
 */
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

    private void checkForNullKey(String key) {
        Objects.requireNonNull(key);
    }
    private void checkForNullValue(String value) {
        Objects.requireNonNull(value);
    }

    /**
     * Behaves like getString, with the same empty-string default.
     */
    public String getAppStop(String key) {
        return this.preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    /**
     * A missing key returns null, while a stored empty string splits into an empty list. Example:
     * a and b are stored as a, the separator, then b, and read back as [a, b].
     */
    public ArrayList<String> getListString(String key) {
        if (this.preferences.contains(key)) {
            return new ArrayList<>(Arrays.asList(TextUtils.split(this.preferences.getString(key, ""), "‚‗‚")));
        }
        return null;
    }

    public String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public void putAppStop(String key, String value) {
        checkForNullKey(key);
        checkForNullValue(value);
        this.preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        checkForNullKey(key);
        this.preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A null list throws NullPointerException at toArray, before anything is written.
     */
    public void putListString(String key, ArrayList<String> stringList) {
        checkForNullKey(key);
        String[] stringArray = stringList.toArray(new String[0]);
        if (this.preferences.contains(key)) {
            this.preferences.edit().remove(key).apply();
        }
        this.preferences.edit().putString(key, TextUtils.join("‚‗‚", stringArray)).apply();
    }

    public void putString(String key, String value) {
        checkForNullKey(key);
        checkForNullValue(value);
        this.preferences.edit().putString(key, value).apply();
    }

}

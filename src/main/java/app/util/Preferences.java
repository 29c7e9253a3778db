/*
 * Reads and writes a private preferences file named settings through the application object, so
 * SpkApplication.a must be set first. Every read goes through one generic method that checks the
 * stored value's type against the default's class; writes use apply, which returns before the disk
 * write finishes.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.bitspark.android.SpkApplication;

/** The app's settings, kept in its SharedPreferences; a key holding another type reads as the default. */
public class Preferences {
    public static long serverTimeOffset = 0;

    private static SharedPreferences prefs() {
        return SpkApplication.a.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(String key, T defaultValue) {
        Object value = prefs().getAll().get(key);
        // For example, an int stored under a key read with a boolean default fails the Boolean
        // check and returns the default; defaultValue must be non-null, since its class is taken.
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    public static Integer get(String key, int defaultValue) {
        return read(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return read(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return read(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return read(key, defaultValue);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Waits until every earlier change is written. */
    public static boolean commit() {
        // Returns false when the write fails.
        return prefs().edit().commit();
    }
}

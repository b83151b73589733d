/*
 * Saves and reads values in one private preferences file. The typed getter or putter is picked
 * from the runtime type of the default or the value, and any other type is stored as a string
 * through toString.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed preferences: the default value's type says how a value is read.
 */
public class SharedPreferenceUtil {
    private static final String PREFS = "ql_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Example: a default of 0 reads with getInt, so a key saved as a Long makes SharedPreferences
     * throw ClassCastException. A Double default of 1.5 falls through to a string read with
     * default "1.5".
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultObject);
        if (defaultObject instanceof Integer) return sp.getInt(key, (Integer) defaultObject);
        if (defaultObject instanceof Long) return sp.getLong(key, (Long) defaultObject);
        if (defaultObject instanceof Float) return sp.getFloat(key, (Float) defaultObject);
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null value goes to putString(key, null), which removes the key.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }
}

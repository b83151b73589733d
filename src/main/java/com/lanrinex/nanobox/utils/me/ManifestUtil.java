/*
 * Reads values from the app's manifest meta-data through the package manager, either as text or as
 * an int parsed from that text. A missing key, context or package gives the empty or default
 * value.
 */
package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data. aapt stores a numeric android:value as a number, so values
 * are read as objects and turned into text.
 */
public class ManifestUtil {

    /** The value as text, "" when missing or without a context. */
    public static String getString(Context context, String key) {
        if (context == null) return "";
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Example: android:value="123" arrives as an Integer and becomes "123"; a boolean true
            // becomes "true".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            // Example: "42" gives 42, while a missing key gives "", which fails to parse and
            // returns defValue.
            return Integer.parseInt(getString(context, key).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

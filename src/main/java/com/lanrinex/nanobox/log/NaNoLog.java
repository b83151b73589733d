/*
 * Wraps android.util.Log: debug lines go under the caller's tag, error lines under a fixed one.
 */
package com.lanrinex.nanobox.log;

import android.util.Log;

/**
 * NaNo's log lines; e without a tag logs under "NaNoSDK".
 */
public class NaNoLog {
    private static final String TAG = "NaNoSDK";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

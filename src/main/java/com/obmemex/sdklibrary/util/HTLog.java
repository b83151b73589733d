/*
 * Sends messages to android.util.Log under one fixed tag. SDKParams.LOG_FLAG is checked on every
 * call, so switching it takes effect at once.
 */
package com.obmemex.sdklibrary.util;

import android.util.Log;

import com.obmemex.sdklibrary.param.SDKParams;

/**
 * The SDK's log; silent unless SDKParams.LOG_FLAG is on (gameInfo.json "log").
 */
public class HTLog {
    private static final String TAG = "QLGameSDK";
    /** Whether the ad SDK logs too. */
    public static boolean isDebug = false;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log never receives null.
        if (SDKParams.LOG_FLAG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (SDKParams.LOG_FLAG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (SDKParams.LOG_FLAG) Log.e(tag, String.valueOf(msg));
    }
}

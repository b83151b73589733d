/*
 * Turns a resource type and name into its id in the host app's package at run time; the result is
 * 0 when no such resource exists.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by type and name in the app's package.
 */
public class GetResIdUtil {
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

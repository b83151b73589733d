/*
 * Names the vendor ROM by checking system properties in table order. The first non-empty property
 * gives both the name and the version. With none set, the result is "ANDROID" and the platform
 * release version.
 */
package com.obmemex.sdklibrary.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Names the vendor ROM by the system property only that ROM sets.
 */
public class ROMUtil {
    /**
     * Order matters: a device that sets several of these properties is named by the earliest
     * matching row.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"OPPO", "ro.build.version.opporom"},
            {"VIVO", "ro.vivo.os.version"},
    };

    public static String getName() {
        for (String[] rom : ROMS) {
            if (!prop(rom[1]).isEmpty()) {
                return rom[0];
            }
        }
        return "ANDROID";
    }

    public static String getVersion() {
        for (String[] rom : ROMS) {
            String version = prop(rom[1]);
            if (!version.isEmpty()) return version;
        }
        return Build.VERSION.RELEASE;
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. Any failure, or a null value,
     * comes back as empty, which callers treat as not set.
     */
    private static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Static probes of the device: build fields and hidden system properties, installed apps, sensors,
 * hardware features, the process cgroup file and the Android ID. Missing values come back as "" or
 * 0 instead of null. No method keeps state between calls.
 */
package com.lanrinex.nanobox.mnq;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import com.lanrinex.nanobox.NaNoSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device facts for the emulator check. String getters never return null; build names are
 * lower-cased because CheckMnqTask matches lower-case markers.
 */
public class DeviceUtils {

    public static String getHardware() {
        return lower(Build.HARDWARE);
    }

    /** ro.build.flavor, which Build does not expose. */
    public static String getFlavor() {
        return lower(systemProperty("ro.build.flavor"));
    }

    public static String getModel() {
        return lower(Build.MODEL);
    }

    public static String getManufacturer() {
        return lower(Build.MANUFACTURER);
    }

    public static String getBoard() {
        return lower(Build.BOARD);
    }

    /** ro.board.platform, which Build does not expose. */
    public static String getPlatform() {
        return lower(systemProperty("ro.board.platform"));
    }

    public static String getBaseBand() {
        // The radio version can be null, so it is mapped to "", and unlike the build fields it is
        // not lower-cased.
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /** Installed apps without FLAG_SYSTEM, seen through NaNoSDK's context (0 without one). */
    public static int getUserAppNum() {
        // Uses NaNoSDK's stored context rather than a parameter, so before init or onAppCreate it
        // returns 0 without asking the package manager.
        Context context = NaNoSDK.getInstance().getContext();
        if (context == null) return 0;
        int count = 0;
        // Flags 0 asks for no extra package details; only applicationInfo.flags is read.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // An app whose applicationInfo is null is not counted.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) count++;
        }
        return count;
    }

    public static int getSensorNum(Context context) {
        return sensors(context).size();
    }

    /** Sensor names joined with ",". */
    public static String getSensorInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Sensor sensor : sensors(context)) {
            // The comma goes before every name but the first, e.g. three sensors give "A,B,C" with
            // no trailing comma.
            if (sb.length() > 0) sb.append(',');
            sb.append(sensor.getName());
        }
        return sb.toString();
    }

    public static int supportCamera(Context context) {
        return feature(context, PackageManager.FEATURE_CAMERA_ANY);
    }

    public static int supportCameraFlash(Context context) {
        return feature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static int supportBluetooth(Context context) {
        return feature(context, PackageManager.FEATURE_BLUETOOTH);
    }

    public static int hasLightSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returns 1 only when a default light sensor exists; a missing sensor service counts as no
        // sensor.
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null ? 1 : 0;
    }

    /** /proc/self/cgroup, "" when unreadable. */
    public static String getProGroupInfo() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cgroup"));
            // Each line gets its newline back, and trim on return removes the last one.
            for (String line; (line = reader.readLine()) != null; ) sb.append(line).append('\n');
            reader.close();
        } catch (Exception e) {
            try {
                // reader is still null if opening the file failed, so only a reader that was
                // opened gets closed.
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                // the first failure is the one handled
            }
            return "";
        }
        return sb.toString().trim();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Always "": reading it needs READ_PHONE_STATE, which the app does not ask for. */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidSysVer() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static int getAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    private static List<Sensor> sensors(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service the list is empty, so getSensorNum gives 0 and getSensorInfo
        // gives "".
        return manager == null ? Collections.<Sensor>emptyList() : manager.getSensorList(Sensor.TYPE_ALL);
    }

    private static int feature(Context context, String feature) {
        // Turns hasSystemFeature's answer into 1 or 0, the form the support methods return.
        return context.getPackageManager().hasSystemFeature(feature) ? 1 : 0;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is a hidden class, so it is found by reflection and its static
            // get(String) is invoked with a null receiver. Any failure in the lookup or the call
            // yields "" below.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    private static String lower(String value) {
        // Locale.ROOT keeps lower-casing the same in every device language, e.g. "INTEL" becomes
        // "intel", not "ıntel", under a Turkish locale.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}

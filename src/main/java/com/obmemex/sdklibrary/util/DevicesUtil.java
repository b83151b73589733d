/*
 * Gathers device facts for requests and keeps two ids: a UUID generated once and stored in shared
 * preferences, and an OAID that arrives asynchronously into SDKParams. Build fields, display
 * metrics and system services are read fresh on each call.
 */
package com.obmemex.sdklibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obmemex.sdklibrary.param.SDKParams;
import com.vxy.device_info.oaid.DeviceID;
import com.vxy.device_info.oaid.IGetter;

import java.util.UUID;

/**
 * Facts about this device that the SDK reports.
 */
public class DevicesUtil {

    /**
     * Asks the device for its OAID and keeps it in SDKParams.SDK_OAID.
     */
    public static void refreshOAID(Context context) {
        // On a device without OAID support SDK_OAID is left untouched.
        if (!DeviceID.supportedOAID(context)) return;
        // The result arrives later through the callback, so requests sent before then go without
        // the new value.
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                SDKParams.SDK_OAID = result;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                HTLog.e("OAID 获取失败：" + error);
            }
        });
    }

    /**
     * Test payments are on when gameInfo.json's other.pay_test says so.
     */
    public static boolean isPayTest(Context context) {
        // The context is ignored; the answer is whatever SDKParams.PAY_TEST holds.
        return SDKParams.PAY_TEST;
    }

    public static String getLocalSavePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * A random id made once per install.
     */
    public static String getUUID(Context context) {
        // The empty default marks a first run; once saved, the same id is returned until the app's
        // preferences are cleared.
        String uuid = (String) SharedPreferenceUtil.getPreference(context, "device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.savePreference(context, "device_uuid", uuid);
        }
        return uuid;
    }

    /**
     * Apps can't read the IMEI without a privileged permission, so none is sent.
     */
    public static String getIMEI(Context context) {
        // Always returns the empty string.
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels for the current orientation, e.g. "1080*2340" in portrait.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String phoneCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier name is empty.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not connected, reports NONE.
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected type other than Wi-Fi, Ethernet included, reports MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

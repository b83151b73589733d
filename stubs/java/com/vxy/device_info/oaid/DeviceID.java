// Stand-in for the device_info OAID library (not the real SDK): the device's Settings.Secure
// ANDROID_ID serves as its OAID, answered at once.
package com.vxy.device_info.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceID {

    /**
     * Always true here, while the real library checks whether the device supports OAID.
     */
    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            getter.onOAIDGetError(new IllegalStateException("no ANDROID_ID on this device"));
        } else {
            getter.onOAIDGetComplete(id);
        }
    }
}

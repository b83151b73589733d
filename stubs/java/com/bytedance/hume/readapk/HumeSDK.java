// Stand-in for ByteDance Hume (not the real SDK): the package carries no Hume channel, so both are null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }

    /**
     * Always null here; the real SDK returns its version string.
     */
    public static String getVersion() {
        return null;
    }
}

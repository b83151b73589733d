// Stand-in for Tencent VasDolly (not the real SDK): the package carries no channel, so null.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}

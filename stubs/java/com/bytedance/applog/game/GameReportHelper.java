// Stand-in for ByteDance AppLog game reports (not the real SDK): each report is logged and recorded
// in AppLog.events().
package com.bytedance.applog.game;

import android.util.Log;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    /**
     * The success flag is dropped here; the real helper reports it with the event.
     */
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.record("login " + method);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d("AppLog", "purchase " + type + "/" + name + "/" + id + " x" + num + " via " + channel
                + " " + currency + amount + " success=" + success);
        AppLog.record("purchase " + amount);
    }
}

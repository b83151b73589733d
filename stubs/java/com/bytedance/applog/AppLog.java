// Stand-in for ByteDance AppLog (not the real SDK): logs each call under the tag "AppLog" and
// records it in events() so tests can see the reports.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /** Every call so far, e.g. "init 200001", "register hs_jrtt", "purchase 6". */
    public static List<String> events() {
        return EVENTS;
    }

    /** Logs and records one call; GameReportHelper's reports come here too. */
    public static void record(String event) {
        Log.d("AppLog", event);
        EVENTS.add(event);
    }

    /**
     * Only logs and records the app id here; the real AppLog.init starts the SDK's event
     * collection and reporting.
     */
    public static void init(Context context, InitConfig config, Activity activity) {
        Log.d("AppLog", "config " + config);
        record("init " + config.getAppId());
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("encrypt " + enable);
    }

    public static void setUserUniqueID(String id) {
        record("uuid " + id);
    }
}

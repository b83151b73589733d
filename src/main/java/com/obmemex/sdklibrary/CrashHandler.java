/*
 * Installs itself as the process-wide uncaught-exception handler. Each crash's time and stack
 * trace are appended to a log file, then the exception goes to whatever handler was installed
 * before init.
 */
package com.obmemex.sdklibrary;

import android.content.Context;
import android.util.Log;

import com.obmemex.sdklibrary.param.SDKParams;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes an uncaught exception's stack to crash.log in SDKParams.SDK_SAVE_PATH, then lets the
 * previous handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The previous handler must be read before this one replaces it. In the other order this
        // object would be its own default and would call itself without end.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(SDKParams.SDK_SAVE_PATH);
        dir.mkdirs();
        FileWriter writer = null;
        try {
            // true opens the file for appending, so earlier crashes stay in it.
            writer = new FileWriter(new File(dir, "crash.log"), true);
            writer.write(System.currentTimeMillis() + " " + Log.getStackTraceString(ex) + "\n");
            writer.close();
        } catch (Exception e) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception closeError) {
                // the first failure is the one handled
            }
            Log.e("CrashHandler", "crash.log not written", e);
        }
        // Null when no handler was installed before init; this method then returns without passing
        // the exception on.
        if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
    }
}

/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // The returned info is discarded; getting it without an exception is what means
            // installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

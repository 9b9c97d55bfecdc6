/*
 * Checks whether a package is installed by asking PackageManager for its info, treating
 * NameNotFoundException as not installed.
 */
package com.velrodex.driver.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * True if the app packageName is installed.
     */
    public static boolean isInstallApk(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

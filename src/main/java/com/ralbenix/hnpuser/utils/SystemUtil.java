/*
 * Answers the app's own version name from the PackageManager and whether the running Android SDK
 * level is at least a given one.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtil {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    //系统版本是否不低于 sdkInt
    public static boolean isThisVersion(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}

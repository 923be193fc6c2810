/*
 * Reports whether a given client app is installed by asking the PackageManager for its package
 * info; the two public checks each pass a fixed package name to one private lookup.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the client apps used for sharing, login and payment are installed.
 */
public class OtherAppCheckUtils {

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info, since only success versus NameNotFoundException
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Reads the system status bar height in pixels from the platform's dimen resource, or returns 0
 * when that resource is absent.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;

public class DisplayUtils {

    //状态栏高度(px)
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

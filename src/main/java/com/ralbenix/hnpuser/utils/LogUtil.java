package com.ralbenix.hnpuser.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Logs only when show is true; a null message is logged as "null".
     */
    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

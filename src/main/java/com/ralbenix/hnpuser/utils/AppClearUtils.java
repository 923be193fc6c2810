/*
 * Measures and empties the internal and external cache folders, recursing through each tree. A
 * null or missing folder counts as zero bytes.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's caches (internal and external cache folders, where the image cache lives).
 */
public class AppClearUtils {

    //缓存大小, 如 "1.2 MB"
    public static String getAppClearSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    //清除缓存
    public static void cleanApplicationData(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += size(child);
        }
        return size;
    }

    //删除目录里的内容, 保留目录本身
    private static void clear(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // Each child is emptied before it is deleted, because File.delete removes a directory
            // only when it is empty. The two cache roots themselves are kept.
            clear(child);
            child.delete();
        }
    }
}

/*
 * Returns the path of the shared external storage root as a string.
 */
package com.ralbenix.hnpuser.utils;

import android.os.Environment;

public class FileUtils {

    //内置存储卡根目录
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}

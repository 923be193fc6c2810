/*
 * Holds app-wide constant keys and folder names, and builds the default save directory by
 * appending a package-named folder to the inner SD card root, read once when the class loads.
 */
package com.ralbenix.hnpuser;

import com.ralbenix.hnpuser.utils.FileUtils;

public class AppConfig {

    public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";//设备唯一标识
    public static final String CONF_VOICE = "perf_voice";//播放声音

    public static final String SAVE_IMAGE_PATH = "photo";//用户图片路径
    public static final String APP_PATH = "base";//app文件名称

    private static String sdRootPath = FileUtils.getInnerSDCardPath();
    private static String appCenterPath = "/com.ralbenix.hnpuser/";
    public static final String DEFAULT_SAVE_PATH = sdRootPath + appCenterPath;

}

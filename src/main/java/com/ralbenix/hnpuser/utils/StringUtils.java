package com.ralbenix.hnpuser.utils;

import java.util.Locale;

public class StringUtils {

    //中国大陆手机号: 1开头的11位数字
    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when the password is strong enough: 6 to 20 letters and digits, with at least one of
     * each.
     */
    public static boolean isPwdStrong(String pwd) {
        return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    }

    /**
     * Metres as text: below 1000 in m, otherwise in km with one decimal.
     */
    public static String distance(String meters) {
        double value = Double.parseDouble(meters);
        if (value < 1000) {
            return (int) value + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", value / 1000);
    }

    /**
     * Compares dotted version names part by part, e.g. 1.0.10 is higher than 1.0.9.
     */
    public static boolean isNetVersionHigher(String currentVersion, String netVersion) {
        String[] current = currentVersion.split("\\.");
        String[] net = netVersion.split("\\.");
        for (int i = 0; i < Math.max(current.length, net.length); i++) {
            int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
            int n = i < net.length ? Integer.parseInt(net[i].trim()) : 0;
            if (c != n) {
                return n > c;
            }
        }
        return false;
    }
}

/*
 * Turns a seconds-since-epoch string into date text: each public method picks a pattern and passes
 * it to one private formatter.
 */
package com.ralbenix.hnpuser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times, given as Unix seconds.
 */
public class TimeUtils {

    private static String format(String seconds, String pattern) {
        // Seconds times 1000 because Date takes milliseconds; a new formatter per call avoids
        // sharing SimpleDateFormat across threads. Non-numeric input throws NumberFormatException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    //yyyy.MM.dd
    public static String spot(String seconds) {
        return format(seconds, "yyyy.MM.dd");
    }

    //yyyy/MM/dd
    public static String slash(String seconds) {
        return format(seconds, "yyyy/MM/dd");
    }

    //yyyy/MM/dd HH:mm
    public static String slashwithhour(String seconds) {
        return format(seconds, "yyyy/MM/dd HH:mm");
    }

    //yyyy-MM-dd HH:mm
    public static String linewithhours(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }
}

/*
 * Converts a date-time string into its epoch-millisecond value, returned as a decimal string.
 */
package com.zw.stormstreaming.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormatUtil {

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转为毫秒时间戳
     * @param date 时间
     * @return 毫秒时间戳字符串
     */
    public static String dateToStamp(String date) throws ParseException {
        // A new formatter per call means concurrent callers never share SimpleDateFormat state;
        // parsing uses the JVM default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return String.valueOf(format.parse(date).getTime());
    }
}

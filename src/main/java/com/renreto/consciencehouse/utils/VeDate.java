package com.renreto.consciencehouse.utils;

import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.Date;

/**
 * Date strings as the server sends them ("yyyy-MM-dd HH:mm:ss") and day keys ("yyyy-MM-dd").
 * The parsing and formatting live in TimeUtil.
 */
public class VeDate {

    /**
     * 将 yyyy-MM-dd HH:mm:ss 字符串转为毫秒，解析失败时为 0
     */
    public static long strToDateLong(String strDate) {
        if (strDate == null) {
            return 0;
        }
        return TimeUtil.parseTime(strDate);
    }

    /**
     * 毫秒转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate(long time) {
        return TimeUtil.getTime(time);
    }

    /**
     * 日期转为 yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return TimeUtil.getTime(date);
    }

    public static String dateToStr(Date date, String pattern) {
        return TimeUtil.format(date.getTime(), pattern);
    }
}

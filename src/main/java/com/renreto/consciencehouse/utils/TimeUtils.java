package com.renreto.consciencehouse.utils;

import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.Date;

/**
 * The formatting lives in TimeUtil; these are the names the adapters call.
 */
public class TimeUtils {

    public static String date2String(Date date, String pattern) {
        return TimeUtil.format(date.getTime(), pattern);
    }

    public static String secondToTime(long second) {
        return TimeUtil.secondToTime(second);
    }
}

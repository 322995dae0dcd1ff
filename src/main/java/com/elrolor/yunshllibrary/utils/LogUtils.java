package com.elrolor.yunshllibrary.utils;

import com.renreto.consciencehouse.utils.LogCat;

/**
 * The library's name for the app's logger: hands on to LogCat.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        LogCat.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogCat.w(tag, msg);
    }

    public static void w(String msg) {
        LogCat.w(TAG, msg);
    }
}

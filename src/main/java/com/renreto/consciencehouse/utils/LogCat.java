/*
 * Wraps android.util.Log so that every level logs under the app's package name as its tag, puts
 * the caller's tag in front of the message, and drops everything while one shared switch is off.
 */
package com.renreto.consciencehouse.utils;

import android.util.Log;

import com.renreto.consciencehouse.HouseApplication;

/**
 * 输出Log.[setDegug()方法设置开关]
 */
public class LogCat {

    /**
     * Starts true, so all five level methods log until setDegug(false) is called.
     */
    private static boolean IS_DEBUG = true; // 是否为调试

    public static synchronized void setDegug(boolean isDegug) {
        IS_DEBUG = isDegug;
    }

    /**
     * Read when the class is first initialized, so HouseApplication's context must already exist
     * before the first log call.
     */
    private static final String APP_TAG = HouseApplication.getContext().getPackageName();

    public static synchronized void d(String tag, String msg) {
        if (IS_DEBUG) {
            // For example, d("Main", "start") logs "Main--->start" under the package-name tag.
            Log.d(APP_TAG, tag + "--->" + msg);
        }
    }

    public static synchronized void v(String tag, String msg) {
        if (IS_DEBUG) {
            Log.v(APP_TAG, tag + "--->" + msg);
        }
    }

    public static synchronized void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(APP_TAG, tag + "--->" + msg);
        }
    }

    public static synchronized void e(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(APP_TAG, tag + "--->" + msg);
        }
    }

    public static synchronized void w(String tag, String msg) {
        if (IS_DEBUG) {
            Log.w(APP_TAG, tag + "--->" + msg);
        }
    }

}

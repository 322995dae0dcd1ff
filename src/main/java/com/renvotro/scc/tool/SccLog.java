/*
 * Routes the calls of each log level through one private log method that returns at once unless
 * the static debug switch is on. That method builds one message string, prints it to logcat and
 * then passes it to a file step. The switch starts true when EnvConfig.ENV is 1 or 2 and can be
 * changed with setDebug. The file step posts to a background HandlerThread whose Handler is
 * created on first use and then reused.
 */
package com.renvotro.scc.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.renreto.consciencehouse.EnvConfig;

/** 自定义日志类
 *
 */

public class SccLog {
    public static boolean isDebug = EnvConfig.ENV == 1 || EnvConfig.ENV == 2;
    public static final String LOG_TAG = "SccLog";
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    private static final int MSG_WHAT = 0;

    private static Handler sFileHandler;

    /**
     * 普通信息类日志输出
     *
     * @param TAG
     * @param infoParts
     */
    public static void d(String TAG, Object... infoParts) {
        log(Log.DEBUG, null, TAG, infoParts);
    }


    /**
     * 一般性消息的日志输出
     *
     * @param TAG
     * @param infoParts
     */
    public static void i(String TAG, Object... infoParts) {
        log(Log.INFO, null, TAG, infoParts);
    }

    /**
     * 引发一般性问题的日志输出
     *
     * @param TAG
     * @param infoParts
     */
    public static void w(String TAG, Object... infoParts) {
        log(Log.WARN, null, TAG, infoParts);
    }

    /**
     * 严重性错误日志输出
     *
     * @param throwable
     */
    public static void e(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    /**
     * 严重性错误日志输出
     *
     * @param TAG
     */
    public static void e(String TAG, Object... infoParts) {
        log(Log.ERROR, null, TAG, infoParts);
    }

    /**
     * 带异常信息的错误日志输出
     *
     * @param throwable
     * @param infoParts
     */
    public static void e(Throwable throwable, String TAG, Object... infoParts) {
        log(Log.ERROR, throwable, TAG, infoParts);
    }


    /**
     * With no throwable the parts are joined in order with no separator, so d(tag, "count=", 3)
     * logs "count=3" and a null part shows as "null". With a throwable the parts are ignored and
     * the message is the throwable's message, a newline, then its full stack trace.
     */
    private static void log(int priority, Throwable throwable, String TAG, Object... infoParts) {
        if (!isDebug) {
            //不是调试状态，不允许打印日志
            return;
        }
        String info = "";
        if (throwable == null) {
            if ((infoParts != null) && (infoParts.length > 0)) {
                for (Object infoPart : infoParts) {
                    info += infoPart;
                }
            }
        } else {
            info = String.format(LOG_FORMAT, throwable.getMessage(), Log.getStackTraceString(throwable));
        }
        Log.println(priority, TAG, info);
        print2File(priority, TAG, info);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean isDebug) {
        SccLog.isDebug = isDebug;
    }

    /**
     * 输出日志到文件中
     *
     * @param priority priority
     * @param tag      TAG
     * @param info     详细日志
     */
    private static void print2File(final int priority, final String tag, final String info) {
        // The handler is created on the first logged message, so no thread starts while logging is
        // off.
        if (sFileHandler == null) {
            createHandler();
        }
        if (sFileHandler != null) {
            sFileHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    private synchronized static void createHandler() {
        // Rechecked under the class lock so that two threads that both saw null start only one
        // HandlerThread.
        if (sFileHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Video_LOG");
            handlerThread.start();
            sFileHandler = new Handler(handlerThread.getLooper());
        }
    }

}

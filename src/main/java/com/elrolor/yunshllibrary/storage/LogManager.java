/*
 * Singleton logger that writes each i or w call to logcat and then appends one line to a
 * per-device text file in the log folder. init stores the application context; until it runs,
 * write returns at once and only the logcat output happens. Each line is opened, appended and
 * closed in its own write. write is synchronized, so lines from several threads do not interleave.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.util.Log;

import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.renreto.consciencehouse.utils.SystemInfoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to logcat and appends each line to the log file <getFilePath>/<IMEI>.txt, the file that
 * TencentCloudManager uploads. Before init only logcat is written.
 */
public class LogManager {
    private static LogManager instance;
    private static Context mContext;

    private LogManager() {
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        getInstance();
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * 日志文件所在目录
     */
    public static String getFilePath(Context context) {
        // Creates the log folder on every call if it is missing, so the returned path can be used
        // at once.
        File dir = new File(StorageManager.getRootDir(context), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    private synchronized void write(String level, String tag, String msg) {
        if (mContext == null) {
            return;
        }
        File file = new File(getFilePath(mContext), SystemInfoUtil.getIMEI(0) + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            // Line format: the time from TimeUtil, a space, level/tag, a colon and space, the
            // message and a newline.
            writer.write(TimeUtil.getTime(System.currentTimeMillis()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // IO errors are printed and swallowed, so a logging call never throws because a file
            // write failed.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

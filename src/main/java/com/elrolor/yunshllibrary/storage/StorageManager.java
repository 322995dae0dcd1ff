package com.elrolor.yunshllibrary.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder for the files it writes (logs and the like), under the app-specific
 * external files dir, or under internal storage when no external storage is mounted.
 */
public class StorageManager {
    private static File rootDir;

    public static void initFilePath(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        rootDir = dir;
    }

    /**
     * 未调用 initFilePath 时使用应用内部目录
     */
    static File getRootDir(Context context) {
        return rootDir != null ? rootDir : context.getFilesDir();
    }
}

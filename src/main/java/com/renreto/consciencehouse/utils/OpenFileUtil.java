/*
 * Builds an ACTION_VIEW intent for a local file, exposing it as a FileProvider content URI with a
 * MIME type guessed from its extension; openFileWithDownload just delegates to openFile.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renreto.consciencehouse.HouseApplication;

import java.io.File;
import java.util.Locale;

/**
 * 构造用其他应用打开本地文件的 Intent
 */
public class OpenFileUtil {

    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.renreto.consciencehouse.provider";

    /**
     * 文件不存在时返回 null
     */
    public static Intent openFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Context context = HouseApplication.getContext();
        // Throws IllegalArgumentException when the file lies outside the paths configured for this
        // provider.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context; the read grant lets the
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    /**
     * 本地已下载（文件存在）时返回打开的 Intent，否则返回 null 交由调用方去下载
     */
    public static Intent openFileWithDownload(String filePath) {
        return openFile(filePath);
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}

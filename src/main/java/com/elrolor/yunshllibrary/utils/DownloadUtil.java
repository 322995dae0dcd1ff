/*
 * Singleton that starts each download as an asynchronous OkHttp call and keeps it in calls by URL
 * until it finishes, so that cancelDownload can find it. onResponse streams the body to disk in
 * chunks of up to 8 KB and reports progress after each chunk, then reports success. Any
 * IOException, including one raised for a non-2xx status, reports failure.
 */
package com.elrolor.yunshllibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into saveDir/fileName with OkHttp. The listener is called on OkHttp's thread;
 * a cancelled download reports onDownloadFailed.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    private DownloadUtil() {
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录，不存在时创建
     * @param fileName 保存的文件名
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
        // Keyed by URL. Starting the same URL twice replaces the earlier entry, so cancelDownload
        // reaches only the latest call, and whichever call finishes first removes the entry.
        calls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(url);
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx response goes to the catch block, which reports
                        // onDownloadFailed.
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    ResponseBody body = response.body();
                    // OkHttp gives -1 when the server sends no length, and that value is passed
                    // through as total.
                    long total = body.contentLength();
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    // Each read returns at most 8192 bytes, so a 20000-byte body produces at least
                    // three onDownloading calls, each with the running sum.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        listener.onDownloading(sum, total);
                    }
                    fos.flush();
                    // Called only after the whole body is written and flushed; the streams are
                    // closed afterwards in finally.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                } finally {
                    // Runs on success and failure alike, so the call is forgotten and the streams
                    // and response are always closed.
                    calls.remove(url);
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    response.close();
                }
            }
        });
    }

    public void cancelDownload(String url) {
        // The entry is removed before cancelling, so the onFailure that follows the cancel finds
        // no entry; the listener still gets onDownloadFailed.
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 已下载字节数
         * @param total    总字节数，未知时为 -1
         */
        void onDownloading(long progress, long total);

        void onDownloadFailed();
    }
}

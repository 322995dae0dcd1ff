/*
 * Downloads an install package through DownloadUtil into the app's cache directory under the fixed
 * name APK_NAME. It relays the download's success, progress and failure to a listener. Each relay
 * is posted to a main-looper Handler, so listener code can touch views whatever thread
 * DownloadUtil reports on.
 */
package com.renreto.consciencehouse.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elrolor.yunshllibrary.utils.DownloadUtil;
import com.renreto.consciencehouse.HouseApplication;

import java.io.File;

/**
 * 下载新版本安装包，下载本身交给 DownloadUtil。文件放在应用缓存目录（FileProvider 的 external_cache / cache 路径下），
 * 供 SplashActivity 安装
 */
public class UpdateManager {

    private static final String APK_NAME = "consciencehouse.apk";
    private static UpdateManager instance;

    private UpdateManager() {
    }

    /**
     * Creates the single instance lazily. It is synchronized so that two first calls on different
     * threads get the same object.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 回调在主线程上
     */
    public void downLoadApp(String url, final DownLoadAppProcessListener listener) {
        Context context = HouseApplication.getContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        // getExternalCacheDir returns null when external storage is not available. In that case
        // the internal cache directory is used instead.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        DownloadUtil.get().download(url, dir.getPath(), APK_NAME, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(file);
                    }
                });
            }

            @Override
            public void onDownloading(final long progress, final long total) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoading(progress, total);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }
        });
    }

    public interface DownLoadAppProcessListener {
        void onSuccess(File saveFile);

        /**
         * @param progress 已下载字节数
         * @param total    总字节数，未知时为 -1
         */
        void onLoading(long progress, long total);

        void onFailed();
    }
}

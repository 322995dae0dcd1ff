/*
 * Each method builds its own MediaMetadataRetriever, points it at the path or URL, reads one value
 * and releases the retriever in finally. Runtime failures become the documented fallback value
 * instead of reaching the caller.
 */
package com.elrolor.yunshllibrary.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a video's (or audio's) metadata and frames with MediaMetadataRetriever, from a local path
 * or an http(s) URL.
 */
public class ImageUtil {

    /**
     * 时长（秒），读取失败时为 0
     */
    public static long getDurationInSeconds(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setDataSource(retriever, url);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata duration is in milliseconds and is cut down to whole seconds, so "65432"
            // gives 65.
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * 取 timeUs（微秒）处最近的关键帧，读取失败时为 null
     */
    public static Bitmap getFramePictures(String url, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setDataSource(retriever, url);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void setDataSource(MediaMetadataRetriever retriever, String url) {
        // http and https addresses go through the header-map overload, which accepts a remote URL;
        // anything else is treated as a file path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            retriever.setDataSource(url, new HashMap<String, String>());
        } else {
            retriever.setDataSource(url);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            // release declares IOException on newer platform versions; here it is printed and
            // ignored.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

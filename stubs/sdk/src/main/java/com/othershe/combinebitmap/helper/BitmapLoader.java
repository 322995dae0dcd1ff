// Stand-in for CombineBitmap (com.othershe.combinebitmap.helper): the memory cache of combined images, keyed by contact id.
package com.othershe.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLoader {
    private static BitmapLoader sInstance;

    private final LruCache<String, Bitmap> mMemCache;

    private BitmapLoader() {
        // 最多用可用内存的 1/8
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BitmapLoader();
        }
        return sInstance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemCache.put(key, bitmap);
        }
    }
}

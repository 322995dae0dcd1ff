/*
 * Holds one process-wide cache of decoded bitmaps keyed by string. Its byte budget is a fifth of
 * the VM's maximum heap, and BitmapLruCache weighs each entry. Adding skips null bitmaps and
 * recycles any bitmap it overwrites. The private loaders decode through BitmapUtil, either a file
 * region or a downsampled whole file, and store the result under the key.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;


public class BitmapCache {
    public static final String TAG = "c";

    private static final int CACHE_COUNT = 50;

    private static final float CACHE_RATIO = .2f;
    public LruCache<String, Bitmap> cache;

    private static final float REMOVE_RATIO = 0.8f;
    private static BitmapCache instance;


    private BitmapCache() {
        // The budget is in bytes because entries are sized by getByteCount: a 256 MB heap limit
        // gives about 53687091.
        int maxSize = (int) ((Runtime.getRuntime().maxMemory()) * CACHE_RATIO);
        cache = new BitmapLruCache(this, maxSize);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public final void addBitmapToMemory(String key, Bitmap bitmap, boolean overwrite) {
        if (bitmap == null) {
            Log.d(TAG, "addBitmapToMemory failed! bitmap is null-->key:" + key);
            return;
        }
        // An absent key is stored; a present key with overwrite false keeps the cached bitmap and
        // leaves the new one uncached.
        if (cache.get(key) == null) {
            cache.put(key, bitmap);
        } else {
            if (overwrite) {
                Bitmap old = cache.remove(key);
                // Recycling frees the old pixels, so nothing still holding that bitmap may draw it
                // afterwards.
                old.recycle();
                cache.put(key, bitmap);
            }
        }
    }

    public final float getAvailableMemoryMB() {
        // Free budget in MB: 53687091 max with 10485760 used gives about 41.2.
        return (float) (cache.maxSize() - cache.size()) / 1024.0f / 1024.0f;
    }

    private float getUsageRatio() {
        return (float) cache.size() / (float) cache.maxSize();
    }

    private float getMaxSizeMB() {
        return (float) (cache.maxSize()) / 1024.0f / 1024.0f;
    }

    private float getCurrentSizeMB() {
        return (float) (cache.size()) / 1024.0f / 1024.0f;
    }

    private float getBitmapSizeMB(final String path) {
        Log.i(TAG, "getBitmapSizeFromMemCache-->lrucache size: " + (float) (cache.size()) / 1024.0f / 1024.0f + "MB");
        Bitmap bit = cache.get(path);
        if (bit != null) {
            return (float) bit.getByteCount() / 1024.0f / 1024.0f;
        }
        return 0.0f;
    }

    public final Bitmap getBitmapFromMemory(final String path) {
        Log.i(TAG, "getBitmapFromMemCache-->lrucache size: " + (float) (cache.size()) / 1024.0f / 1024.0f + "MB");
        // Returns null on a miss; a hit marks the entry most recently used, which pushes it away
        // from eviction.
        return cache.get(path);
    }

    public final void removeBitmapFromMemory(final String path) {
        Log.d(TAG, "removeBitmapFromMemory-->key:" + path);
        // Unlike an overwrite in addBitmapToMemory, this does not recycle the removed bitmap.
        cache.remove(path);
    }

    private boolean shouldEvictBitmap(final String path) {
        Log.d(TAG, "checkNeedRemoveBitmap-->key:" + path);
        // Above 80% of the budget, such as 45 of 50 MB, only the given key is dropped and true is
        // returned.
        if (((float) cache.size() / (float) cache.maxSize()) > REMOVE_RATIO) {
            removeBitmapFromMemory(path);
            return true;
        }
        return false;
    }

    private Bitmap loadRegionAndCache(final int reqWidth, final int reqHeight, final String path, final String filepath,
                                      final float memorySizeMB, Rect rect) {
        // memorySizeMB is truncated to an int and passed as the maxPixels argument of
        // loadPartOfBitmap.
        Bitmap regionBitmap = BitmapUtil.loadPartOfBitmap(filepath, rect, (int) memorySizeMB, reqWidth, reqHeight);
        addBitmapToMemory(path, regionBitmap, true);
        return regionBitmap;
    }

    private Bitmap loadCompressedAndCache(final int reqWidth, final int reqHeight, final boolean mayBeTooLarge, final String path, final String filepath) {
        Bitmap pBitmap = BitmapUtil.loadCompressedBitmap(filepath, false, getAvailableMemoryMB(), reqWidth, reqHeight);
        // mayBeTooLarge serves only as the overwrite flag; the decode itself is unclamped.
        addBitmapToMemory(path, pBitmap, mayBeTooLarge);
        return pBitmap;
    }

    private Bitmap loadAndCacheCompressed(final int reqWidth, final int reqHeight, final String path, final String filepath) {
        Bitmap compressed = BitmapUtil.loadCompressedBitmap(filepath, true, getAvailableMemoryMB(), reqWidth, reqHeight);
        addBitmapToMemory(path, compressed, true);
        return compressed;
    }
}

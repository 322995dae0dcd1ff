/*
 * Weighs each cached entry by its bitmap's byte count, so the constructor's maxCapacity is a byte
 * budget.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache {
    final BitmapCache owner;

    BitmapLruCache(final BitmapCache bitmapcache, int maxCapacity) {
        super(maxCapacity);
        owner = bitmapcache;
    }
    @Override
    protected final int sizeOf(Object obj, Object bitmap) {
        // Values must be Bitmaps; anything else fails this cast.
        return BitmapLruCache.getBitmapBytes((Bitmap) bitmap);
    }

    private static int getBitmapBytes(Bitmap bit) {
        return bit.getByteCount();
    }
}

/*
 * Holds the off-screen bitmaps for a whiteboard page: main, base, scratch and thumb, built
 * together by createBitmapCache2 from one clamped size. clear paints them white and releaseBitmaps
 * recycles them. A state field guards against creating them twice, and a CacheCallback gets the
 * offsets and sizes once the bitmaps exist. The class also records one image path with its pixel
 * size, read from the file's bounds. Before an image is inserted, it checks the used size of the
 * shared image cache against its limit.
 */
package tb.sccengine.scc.wb.core.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import tb.sccengine.scc.wb.bitmap.util.BitmapUtil;

public class BitmapCache {

    public static final String TAG = "a";

    public static final int UNSET_VALUE = -1;

    public static final float DEFAULT_SCALE_X = 1.0f;

    public static final float DEFAULT_SCALE_Y = 1.0f;

    public static final boolean DEFAULT_ENABLED = true;

    public static final int GREEN_COLOR = 0xff00ff00;

    /**
     * cacheState goes from EMPTY to CREATING to READY inside createBitmapCache2, and back to EMPTY
     * in releaseBitmaps, which also runs when creation fails.
     */
    private static final int STATE_EMPTY = 1;

    private static final int STATE_CREATING = 2;

    private static final int STATE_READY = 3;

    //4444 较于8888 在内存占用上为原来的1/2
    public static final Bitmap.Config CACHE_CONFIG = Bitmap.Config.ARGB_4444;

    /**
     * Built at the same size as mainBitmap and baseBitmap; it is only reachable through the
     * private accessors.
     */
    private Bitmap scratchBitmap = null;

    public Bitmap mainBitmap = null;

    public Bitmap thumbBitmap = null;

    public Bitmap baseBitmap = null;

    /**
     * 图片宽高
     */
    public int imageWidth = 0;
    /**
     * Starts at 0, is set from the file bounds by loadImageSize, and drops to UNSET_VALUE (-1) in
     * clearImagePath.
     */
    public int imageHeight = 0;

    public String imagePath;

    private int cacheState = STATE_EMPTY;

    private int getCacheState() {
        return cacheState;
    }

    /**
     * Synchronized so two callers cannot build the bitmaps at once. If main, base and scratch
     * already exist, it returns true and leaves them untouched, so a new board or image size takes
     * effect only after releaseBitmaps. thumbBitmap is not part of that check.
     */
    public final synchronized boolean createBitmapCache2(int boardWidth, int boardHeight, int imageWidth, int imageHeight, CacheCallback callback) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            Log.d(TAG, "createBitmapCache()-->缓冲区正在创建失败 width and height must be > 0...");
            return false;
        }
        // A second request while a build is in progress is refused rather than queued.
        if (cacheState == STATE_CREATING) {
            Log.d(TAG, "createBitmapCache()-->缓冲区正在创建...");
            return false;
        }

        try {
            if (mainBitmap == null || baseBitmap == null || scratchBitmap == null) {
                cacheState = STATE_CREATING;
                // Cache size is the board size, clamped to the image size
                int cacheWidth = boardWidth;
                // Clamps each side to the smaller of board and image. For example, board 1920x1080
                // with image 800x1200 gives a cache of 800x1080.
                if (boardWidth > imageWidth) {
                    cacheWidth = imageWidth;
                }
                int cacheHeight = boardHeight;
                if (boardHeight > imageHeight) {
                    cacheHeight = imageHeight;
                }
                mainBitmap = BitmapUtil.createBlankBitmap(CACHE_CONFIG, (int) (cacheWidth * DEFAULT_SCALE_X), (int) (cacheHeight * DEFAULT_SCALE_Y));
                baseBitmap = BitmapUtil.createBlankBitmap(CACHE_CONFIG, (int) (cacheWidth * DEFAULT_SCALE_X), (int) (cacheHeight * DEFAULT_SCALE_Y));
                scratchBitmap = BitmapUtil.createBlankBitmap(CACHE_CONFIG, (int) (cacheWidth * DEFAULT_SCALE_X), (int) (cacheHeight * DEFAULT_SCALE_Y));
                thumbBitmap = BitmapUtil.createBlankBitmap(CACHE_CONFIG, mainBitmap.getWidth(), mainBitmap.getHeight());

                // Half the difference between the clamped size and the cache bitmap size
                float scaleDiffX = (cacheWidth - baseBitmap.getWidth()) / 2;
                float scaleDiffY = (cacheHeight - baseBitmap.getHeight()) / 2;
                if (callback != null) {
                    // The offset goes out first, then the raw board and image arguments, not the
                    // clamped ones.
                    callback.onOffsetChanged(scaleDiffX, scaleDiffY);
                    callback.onBoundsChanged(boardWidth, boardHeight, imageWidth, imageHeight);
                }


                // Used only for the log. At ARGB_4444 each pixel takes 2 bytes, so four 800x1080
                // bitmaps take 6,912,000 bytes, about 6.59 MB.
                float byteCount = (mainBitmap.getByteCount() + baseBitmap.getByteCount() + scratchBitmap.getByteCount() + thumbBitmap.getByteCount()) / 1024.0f / 1024.0f;

                cacheState = STATE_READY;
                Log.d(TAG, "createBitmapCache()-->缓冲区创建成功...bitmap缓冲区总占用：" + byteCount + "M");
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createBitmapCache()-->缓冲区创建失败...");
            e.printStackTrace();
            // Any exception recycles whatever was already built and resets the state to EMPTY, so
            // the next call starts from nothing.
            releaseBitmaps();
        }
        return false;
    }

    /**
     * Can be called repeatedly: each bitmap is recycled only if present and is then nulled.
     * Resetting to EMPTY lets createBitmapCache2 rebuild.
     */
    public final void releaseBitmaps() {
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }
        cacheState = STATE_EMPTY;
    }

    /**
     * 清理离屏缓存: the cache bitmaps are kept but painted white, so a page switch leaves nothing
     * of the old page behind.
     */
    public final void clear() {
        Bitmap[] bitmaps = {mainBitmap, thumbBitmap, baseBitmap, scratchBitmap};
        for (Bitmap bitmap : bitmaps) {
            // Null and already recycled bitmaps are skipped, so clear is harmless before creation
            // or after release.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.eraseColor(Color.WHITE);
            }
        }
    }

    public final Bitmap createBitmap(float scaleFactor) {
        return scaleBitmap(scaleFactor);
    }

    /**
     * The result does not depend on mainBitmap's size; it only needs mainBitmap to exist. A new
     * blank bitmap of 1920x1080 times scaleFactor is returned, for example 960x540 at 0.5.
     */
    public final Bitmap scaleBitmap(float scaleFactor) {
        if (mainBitmap == null) {
            return null;
        }
        mainBitmap.getWidth();
        mainBitmap.getHeight();
        return BitmapUtil.createBlankBitmap(CACHE_CONFIG, (int) (1920.0f * scaleFactor),(int) (scaleFactor * 1080.0f));
    }

    private boolean hasRoomForImage() {
        // With no recorded image path, no insertion is allowed.
        if (imagePath == null) return false;

        // Both figures are divided by 1024 twice so they match the MB values in the log.
        float total = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().cache.maxSize() / 1024.0f / 1024.0f;
        float used = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().cache.size() / 1024.0f / 1024.0f;

        String memToString = " 图片占用分配上限：" + total + "MB 插入新图前已占用：" + used + "MB";
        // Strictly below the limit admits the image whatever its own size; at or over the limit it
        // is refused.
        if (used < total) {
            Log.d(TAG, memToString + " 插入的新图片路径:" + imagePath);
            return true;
        } else {
            Log.e(TAG, memToString + " 新图片不可插入，当前图片数量或占用空间已达上限,占用上限：" + total + "MB");
            return false;
        }
    }

    private void loadImageSize(String imagePath) {
        // Only the bounds are read from the file, and the path is stored alongside the width and
        // height.
        BitmapFactory.Options options = BitmapUtil.readBitmapBounds(imagePath);
        this.imageWidth = options.outWidth;
        this.imageHeight = options.outHeight;
        this.imagePath = imagePath;
    }

    private void clearImagePath() {
        this.imagePath = null;
        this.imageWidth = UNSET_VALUE;
        this.imageHeight = UNSET_VALUE;
    }

    private Bitmap getScratchBitmap() {
        return scratchBitmap;
    }

    private void setScratchBitmap(Bitmap bitmap) {
        this.scratchBitmap = bitmap;
    }

    private Bitmap getMainBitmap() {
        return mainBitmap;
    }

    private void setMainBitmap(Bitmap bitmap) {
        this.mainBitmap = bitmap;
    }

    private Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    private void setThumbBitmap(Bitmap bitmap) {
        this.thumbBitmap = bitmap;
    }

    private Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    private void setBaseBitmap(Bitmap bitmap) {
        this.baseBitmap = bitmap;
    }

    private int getImageWidth() {
        return imageWidth;
    }

    private void setImageWidth(int width){
        this.imageWidth = width;
    }

    private int getImageHeight() {
        return imageHeight;
    }

    private void setImageHeight(int height){
        this.imageHeight = height;
    }

    private String getImagePath() {
        return imagePath;
    }
}

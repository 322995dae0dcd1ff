/*
 * Places one image on a canvas as a rectangle in canvas coordinates and keeps its decoded bitmap
 * in the shared BitmapCache under a per-instance key. The constructor sets a rectangle of fixed
 * base width and the source aspect ratio at a point. moveBy, scaleRects and the handle-resize
 * methods then change imageRect and rebuild the padded border path; moveBy and scaleRects also
 * change lastRect. updateVisibleRect clips imageRect against a parent rectangle and sets
 * visibility. checkBitmapOnCanvas then copies visibility into state and either evicts the bitmap,
 * reloads the whole compressed image, or loads only the source region found by comparing lastRect
 * with imageRect.
 */
package tb.sccengine.scc.wb.crop;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import tb.sccengine.scc.wb.bitmap.util.BitmapCache;
import tb.sccengine.scc.wb.bitmap.util.BitmapUtil;
import tb.sccengine.scc.wb.bitmap.util.PointMath;

public class PictureItem {
    public static final String TAG = "d";
    public static final boolean DEBUG_DRAW = false;
    public static final boolean DEBUG_LOG = false;

    private static final boolean CACHE_ENABLED = true;
    public static final int PREVIEW_WIDTH = 300;
    public static final int PREVIEW_HEIGHT = 300;
    /**
     * Width of a newly placed item in canvas units; its height follows the source aspect ratio.
     */
    private static final int BASE_WIDTH = 600;
    /**
     * Distance by which the border path and the corner getters sit outside imageRect.
     */
    private static final int HANDLE_PADDING = 20;
    /**
     * Half-size of the square hit box around each corner and edge midpoint, so each box is 100 by
     * 100.
     */
    public static final int TOUCH_SLOP = 50;
    /**
     * Smallest width or height a handle drag may leave; a drag that would go below it is ignored
     * completely, not clamped.
     */
    public static final int MIN_SIZE = 80;

    /**
     * Handle codes kept in touchHandle: 0 is the body, 1 to 4 are corners clockwise from top-left,
     * 5 to 8 are edge midpoints clockwise from top, and -1 means nothing was hit.
     */
    private static final int HANDLE_BODY = 0;
    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_RIGHT = 3;
    private static final int CORNER_BOTTOM_LEFT = 4;
    private static final int EDGE_TOP = 5;
    private static final int EDGE_RIGHT = 6;
    private static final int EDGE_BOTTOM = 7;
    private static final int EDGE_LEFT = 8;
    private static final int HANDLE_NONE = -1;

    /**
     * Pixel size of the source image, used for the aspect ratio and as the full source rectangle
     * when a region is loaded.
     */
    private int targetWidth;
    private int targetHeight;
    private String filePath;
    /**
     * Cache key; adding the creation time gives two items for the same file separate cache entries
     * unless both are created in the same millisecond.
     */
    public String imageKey;

    public static final int STATE_VISIBLE = 100;
    public static final int STATE_HIDDEN = 101;
    /**
     * visibility is written by updateVisibleRect, while state only takes that value when
     * checkBitmapOnCanvas runs.
     */
    public int state = STATE_VISIBLE;
    public int visibility = STATE_VISIBLE;

    /**
     * Canvas rectangle recorded at the last load or visibility check; comparing it with imageRect
     * gives the source region to decode.
     */
    public RectF lastRect = new RectF(0, 0, 0, 0);
    public RectF visibleRect = new RectF(0, 0, 0, 0);
    public RectF imageRect = new RectF(0, 0, 0, 0);

    public int touchHandle = HANDLE_NONE;
    /**
     * True until a load returns a non-null bitmap, and set back to true whenever this item evicts
     * its cache entry.
     */
    public boolean needLoad = true;
    private boolean preCompute = false;

    private long drawingTime = System.currentTimeMillis();
    /**
     * Cached outline; buildBorderPath only draws into it when it is empty, so it must be reset
     * after imageRect changes.
     */
    public Path borderPath = new Path();

    public PictureItem(Vec2 point, int targetWidth, int targetHeight, String filePath) {
        this.targetWidth  = targetWidth;
        this.targetHeight = targetHeight;

        this.filePath = filePath;

        imageKey = this.filePath + "_" + drawingTime;

        imageRect.left = point.x;
        imageRect.top = point.y;
        int bw = BASE_WIDTH;
        // Integer arithmetic: for a 1920 by 1080 source, bh = 600 * 1080 / 1920 = 337 (337.5
        // truncated). A targetWidth of zero throws ArithmeticException.
        int bh = BASE_WIDTH * targetHeight / targetWidth;
        imageRect.right = point.x + bw;
        imageRect.bottom = point.y + bh;
    }

    /**
     * Moves the top-left corner to point and restores the base size and aspect ratio, discarding
     * any resize.
     */
    private void resetRect(Vec2 point) {
        imageRect.left = point.x;
        imageRect.top = point.y;
        int bw = BASE_WIDTH;
        int bh = BASE_WIDTH * targetHeight / targetWidth;
        imageRect.right = point.x + bw;
        imageRect.bottom = point.y + bh;
    }

    /**
     * With isPreCompute the whole file is decoded in compressed form for targetWidth by
     * targetHeight within the cache's available memory. Otherwise only the source region derived
     * from lastRect and imageRect is decoded. Either result is added to the cache under imageKey,
     * and needLoad records whether decoding produced a bitmap.
     */
    public final void loadBitmap(boolean isPreCompute) {
        preCompute = isPreCompute;
        Bitmap loaded = null;
        if (isPreCompute) {
            // 如果是缩略图，直接加载整张的压缩图片
            if (CACHE_ENABLED) {
                BitmapCache mImageMemoryCache = BitmapCache.getInstance();
                int reqWidth = targetWidth;
                int reqHeight = targetHeight;
                String key = imageKey;
                float availableMemoryMB = mImageMemoryCache.getAvailableMemoryMB();
                loaded = BitmapUtil.loadCompressedBitmap(filePath, true,
                        availableMemoryMB, reqWidth, reqHeight);
                mImageMemoryCache.addBitmapToMemory(key, loaded, true);
                // With lastRect equal to imageRect, a later partial load computes the full source
                // rectangle until imageRect changes.
                lastRect.set(imageRect);
            }
        } else {
            // 计算【切解后的图片】占【原图】的比例
            float scale = imageRect.width()/targetWidth;
            // scale is the on-canvas width over the source width. For example, a 600-wide
            // rectangle for a 1200 by 800 source gives scale 0.5 and requestSize 0.5 * 1200 * 800
            // = 480000, passed as an int.
            float requestSize = scale * targetWidth * targetHeight;
            float requestScaledWidth = targetWidth;
            float requestScaledHeight = targetHeight;
            // 计算vSrcRect
            RectF vSrcRect = new RectF(0, 0, targetWidth, targetHeight);
            // When the left and right edges match, only the top and bottom are narrowed; otherwise
            // all four edges are checked.
            if (lastRect.left == imageRect.left && lastRect.right == imageRect.right) {
                if (lastRect.top > imageRect.top) {
                    float v = lastRect.top - imageRect.top;
                    // Maps the canvas offset into source pixels. With imageRect.top 100, height
                    // 400, lastRect.top 200 and targetHeight 800: v = 100 and the source top = 800
                    // * 100 / 400 = 200.
                    vSrcRect.top = requestScaledHeight * v / imageRect.height();
                }
                if (lastRect.bottom < imageRect.bottom) {
                    float v = lastRect.bottom - imageRect.top;
                    // Continuing the example, with lastRect.bottom 400: v = 300 and the source
                    // bottom = 600, so rows 200 to 600 are decoded.
                    vSrcRect.bottom = requestScaledHeight * v / imageRect.height();
                }
            } else {
                if (lastRect.left > imageRect.left) {
                    float v = lastRect.left - imageRect.left;
                    vSrcRect.left = requestScaledWidth * v / imageRect.width();
                }
                if (lastRect.right < imageRect.right) {
                    float v = lastRect.right - imageRect.left;
                    vSrcRect.right = requestScaledWidth * v / imageRect.width();
                }
                if (lastRect.top > imageRect.top) {
                    float v = lastRect.top - imageRect.top;
                    vSrcRect.top = requestScaledHeight * v / imageRect.height();
                }
                if (lastRect.bottom < imageRect.bottom) {
                    float v = lastRect.bottom - imageRect.top;
                    vSrcRect.bottom = requestScaledHeight * v / imageRect.height();
                }
            }
            // Casts truncate toward zero to whole source pixels.
            Rect srcRect = new Rect(
                    (int) vSrcRect.left,
                    (int) vSrcRect.top,
                    (int) vSrcRect.right,
                    (int) vSrcRect.bottom);
            if (CACHE_ENABLED) {
                BitmapCache mImageMemoryCache = BitmapCache.getInstance();
                int reqWidth = targetWidth;
                int reqHeight = targetHeight;
                String key = imageKey;
                loaded = BitmapUtil.loadPartOfBitmap(filePath, srcRect, (int) requestSize,
                        reqWidth, reqHeight);
                mImageMemoryCache.addBitmapToMemory(key, loaded, true);
            }
        }
        needLoad = loaded != null ? false : true;
    }

    /**
     * Derives the same source rectangle as the partial branch of loadBitmap, without loading
     * anything.
     */
    private Rect computeSrcRect() {
        RectF vSrcRect = new RectF(0, 0, targetWidth, targetHeight);
        if (lastRect.left == imageRect.left && lastRect.right == imageRect.right) {
            if (lastRect.top > imageRect.top) {
                float v = lastRect.top - imageRect.top;
                vSrcRect.top = targetHeight * v / imageRect.height();
            }
            if (lastRect.bottom < imageRect.bottom) {
                float v = lastRect.bottom - imageRect.top;
                vSrcRect.bottom = targetHeight * v / imageRect.height();
            }
        } else {
            if (lastRect.left > imageRect.left) {
                float v = lastRect.left - imageRect.left;
                vSrcRect.left = targetWidth * v / imageRect.width();
            }
            if (lastRect.right < imageRect.right) {
                float v = lastRect.right - imageRect.left;
                vSrcRect.right = targetWidth * v / imageRect.width();
            }
            if (lastRect.top > imageRect.top) {
                float v = lastRect.top - imageRect.top;
                vSrcRect.top = targetHeight * v / imageRect.height();
            }
            if (lastRect.bottom < imageRect.bottom) {
                float v = lastRect.bottom - imageRect.top;
                vSrcRect.bottom = targetHeight * v / imageRect.height();
            }
        }
        return new Rect(
                (int) vSrcRect.left,
                (int) vSrcRect.top,
                (int) vSrcRect.right,
                (int) vSrcRect.bottom);
    }

    /**
     * Uses strict comparisons for the fully inside case, so an image touching a parent edge goes
     * to the partial branch. That branch produces the same rectangle.
     */
    public final void updateVisibleRect(RectF parentRect) {
        // 计算文件图片可见范围
        if (   imageRect.left > parentRect.left
            && imageRect.right < parentRect.right
            && imageRect.top > parentRect.top
            && imageRect.bottom < parentRect.bottom) {
            // step0: 在父区域内
            visibility = STATE_VISIBLE;
            visibleRect.set(imageRect);
        } else if (   imageRect.right <= parentRect.left
                   || imageRect.left >= parentRect.right
                   || imageRect.bottom <= parentRect.top
                   || imageRect.top >= parentRect.bottom) {
            // step1: 在父区域外
            visibility = STATE_HIDDEN;
            // A hidden item still records its full rectangle; checkBitmapOnCanvas copies it into
            // lastRect.
            visibleRect.set(imageRect);
        } else {
            // step2: 部分可见
            visibility = STATE_VISIBLE;
            // Intersection of the two rectangles: horizontally, imageRect 100 to 700 with parent 0
            // to 500 gives 100 to 500.
            visibleRect.left   = imageRect.left   < parentRect.left   ? parentRect.left   : imageRect.left;
            visibleRect.right  = imageRect.right  < parentRect.right  ? imageRect.right   : parentRect.right;
            visibleRect.top    = imageRect.top    < parentRect.top    ? parentRect.top    : imageRect.top;
            visibleRect.bottom = imageRect.bottom < parentRect.bottom ? imageRect.bottom : parentRect.bottom;
        }
        Log.d(TAG, "computeVisibleImageRect--> 更新图片可见范围："
                + visibleRect.left
                + ", " + visibleRect.top
                + ", " + visibleRect.right
                + ", " + visibleRect.bottom
                + "  isPreCompute:true");
    }

    /**
     * Applies a drag delta to the handle chosen by hitTestHandle. The body moves, an edge shifts
     * one side by dx or dy, and a corner shifts its vertical side by dx and its top or bottom so
     * the width-to-height ratio stays the same. HANDLE_NONE matches no case, so nothing changes.
     */
    private void resizeByHandle(float dx, float dy) {
        switch (touchHandle) {
            case HANDLE_BODY:
                moveBy(dx, dy);
                break;
            case CORNER_TOP_LEFT:
            case CORNER_TOP_RIGHT:
            case CORNER_BOTTOM_RIGHT:
            case CORNER_BOTTOM_LEFT:
            case EDGE_TOP:
            case EDGE_RIGHT:
            case EDGE_BOTTOM:
            case EDGE_LEFT:
                float width = imageRect.right - imageRect.left;
                float heigh = imageRect.bottom - imageRect.top;
                float ratio = (imageRect.right - imageRect.left) / (imageRect.bottom - imageRect.top);
                if (touchHandle == CORNER_TOP_LEFT) {
                    // Keeps the ratio. With width 600, height 300 (ratio 2) and dx 60: the new
                    // width is 540, the new height is 270, and the offset is 30, so the top moves
                    // down 30.
                    float heighOffset = heigh - (width - dx) / ratio;
                    // The size check runs before any edge moves, so a rejected drag leaves the
                    // rectangle unchanged.
                    if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
                    imageRect.left += dx;
                    imageRect.top += heighOffset;
                } else if (touchHandle == CORNER_TOP_RIGHT) {
                    float heighOffset = heigh - (width + dx) / ratio;
                    if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
                    imageRect.right += dx;
                    imageRect.top += heighOffset;
                } else if (touchHandle == CORNER_BOTTOM_RIGHT) {
                    float heighOffset = heigh - (width + dx) / ratio;
                    if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
                    imageRect.right += dx;
                    // Bottom corners subtract the offset so the bottom edge moves. With width 600,
                    // height 300 and dx 60: the offset is 300 - 660 / 2 = -30, so the bottom grows
                    // by 30.
                    imageRect.bottom -= heighOffset;
                } else if (touchHandle == CORNER_BOTTOM_LEFT) {
                    float heighOffset = heigh - (width - dx) / ratio;
                    if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
                    imageRect.left += dx;
                    imageRect.bottom -= heighOffset;
                } else if (touchHandle == EDGE_TOP) {
                    if (imageRect.bottom - (imageRect.top + dy) < MIN_SIZE) return;
                    imageRect.top += dy;
                } else if (touchHandle == EDGE_RIGHT) {
                    if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
                    imageRect.right += dx;
                } else if (touchHandle == EDGE_BOTTOM) {
                    if (imageRect.bottom + dy - imageRect.top < MIN_SIZE) return;
                    imageRect.bottom += dy;
                } else if (touchHandle == EDGE_LEFT) {
                    if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
                    imageRect.left += dx;
                }
                // The reset is required because buildBorderPath only draws into an empty path.
                borderPath.reset();
                buildBorderPath();
                break;
        }
    }

    /**
     * Does the same corner and edge resizing as resizeByHandle but has no body case; with
     * HANDLE_BODY or HANDLE_NONE it only rebuilds the border.
     */
    private void resizeByHandleAlt(float dx, float dy) {
        float width = imageRect.right - imageRect.left;
        float heigh = imageRect.bottom - imageRect.top;
        float ratio = (imageRect.right - imageRect.left) / (imageRect.bottom - imageRect.top);
        if (touchHandle == CORNER_TOP_LEFT) {
            float heighOffset = heigh - (width - dx) / ratio;
            if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
            imageRect.left += dx;
            imageRect.top += heighOffset;
        } else if (touchHandle == CORNER_TOP_RIGHT) {
            float heighOffset = heigh - (width + dx) / ratio;
            if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
            imageRect.right += dx;
            imageRect.top += heighOffset;
        } else if (touchHandle == CORNER_BOTTOM_RIGHT) {
            float heighOffset = heigh - (width + dx) / ratio;
            if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
            imageRect.right += dx;
            imageRect.bottom -= heighOffset;
        } else if (touchHandle == CORNER_BOTTOM_LEFT) {
            float heighOffset = heigh - (width - dx) / ratio;
            if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
            imageRect.left += dx;
            imageRect.bottom -= heighOffset;
        } else if (touchHandle == EDGE_TOP) {
            if (imageRect.bottom - (imageRect.top + dy) < MIN_SIZE) return;
            imageRect.top += dy;
        } else if (touchHandle == EDGE_RIGHT) {
            if (imageRect.right + dx - imageRect.left < MIN_SIZE) return;
            imageRect.right += dx;
        } else if (touchHandle == EDGE_BOTTOM) {
            if (imageRect.bottom + dy - imageRect.top < MIN_SIZE) return;
            imageRect.bottom += dy;
        } else if (touchHandle == EDGE_LEFT) {
            if (imageRect.right - (imageRect.left + dx) < MIN_SIZE) return;
            imageRect.left += dx;
        }
        borderPath.reset();
        buildBorderPath();
    }

    /**
     * Scales imageRect and lastRect about the anchor by scale / scaleBase, applying
     * PointMath.transformByScale to each rectangle's opposite corners. Both rectangles change
     * together, which keeps their relative placement for the next source-region computation.
     */
    private void scaleRects(float anchorX, float anchorY, float scaleBase, float scale) {
        float l = imageRect.left;
        float t = imageRect.top;
        float r = imageRect.right;
        float b = imageRect.bottom;
        float ratio = scale / scaleBase;
        Vec2 transLT = PointMath.transformByScale(l, t, anchorX, anchorY, ratio);
        Vec2 transRB = PointMath.transformByScale(r, b, anchorX, anchorY, ratio);
        imageRect.left = transLT.x;
        imageRect.top = transLT.y;
        imageRect.right = transRB.x;
        imageRect.bottom = transRB.y;
        float srcL = lastRect.left;
        float srcT = lastRect.top;
        float srcR = lastRect.right;
        float srcB = lastRect.bottom;
        Vec2 srcTransLT = PointMath.transformByScale(srcL, srcT, anchorX, anchorY, ratio);
        Vec2 srcTransRB = PointMath.transformByScale(srcR, srcB, anchorX, anchorY, ratio);
        lastRect.left = srcTransLT.x;
        lastRect.top = srcTransLT.y;
        lastRect.right = srcTransRB.x;
        lastRect.bottom = srcTransRB.y;
        // 更新轮廓
        borderPath.reset();
    }

    public final void move(float tx, float ty) {
        moveBy(tx, ty);
    }

    /**
     * Deltas are truncated to int before they are added, so a move of 0.9 changes nothing and a
     * move of -1.5 shifts by -1.
     */
    public final void moveBy(float tx, float ty) {
        imageRect.left += (int) tx;
        imageRect.top += (int) ty;
        imageRect.right += (int) tx;
        imageRect.bottom += (int) ty;
        // lastRect moves with imageRect so a pure move does not change the derived source region.
        lastRect.left += (int) tx;
        lastRect.top += (int) ty;
        lastRect.right += (int) tx;
        lastRect.bottom += (int) ty;
        // 更新轮廓
        borderPath.reset();
        buildBorderPath();
    }

    /**
     * Tests corners first, then edge midpoints, then the body, and keeps the first match. The
     * order matters when boxes overlap: at a width of 80, a top-left corner box (left ± 50)
     * overlaps the top-midpoint box (left + 40 ± 50), and the corner wins.
     */
    private boolean hitTestHandle(Vec2 op) {
        if (   op.x >= imageRect.left - TOUCH_SLOP
            && op.x <= imageRect.left + TOUCH_SLOP
            && op.y >= imageRect.top - TOUCH_SLOP
            && op.y <= imageRect.top + TOUCH_SLOP) {
            touchHandle = CORNER_TOP_LEFT;
            return true;
        }
        if (   op.x >= imageRect.right - TOUCH_SLOP
            && op.x <= imageRect.right + TOUCH_SLOP
            && op.y >= imageRect.top - TOUCH_SLOP
            && op.y <= imageRect.top + TOUCH_SLOP) {
            touchHandle = CORNER_TOP_RIGHT;
            return true;
        }
        if (   op.x >= imageRect.right - TOUCH_SLOP
            && op.x <= imageRect.right + TOUCH_SLOP
            && op.y >= imageRect.bottom - TOUCH_SLOP
            && op.y <= imageRect.bottom + TOUCH_SLOP) {
            touchHandle = CORNER_BOTTOM_RIGHT;
            return true;
        }
        if (   op.x >= imageRect.left - TOUCH_SLOP
            && op.x <= imageRect.left + TOUCH_SLOP
            && op.y >= imageRect.bottom - TOUCH_SLOP
            && op.y <= imageRect.bottom + TOUCH_SLOP) {
            touchHandle = CORNER_BOTTOM_LEFT;
            return true;
        }
        if (   op.x >= (imageRect.left + imageRect.right)/2 - TOUCH_SLOP
            && op.x <= (imageRect.left + imageRect.right)/2 + TOUCH_SLOP
            && op.y >= imageRect.top - TOUCH_SLOP
            && op.y <= imageRect.top + TOUCH_SLOP) {
            touchHandle = EDGE_TOP;
            return true;
        }
        if (   op.x >= imageRect.right - TOUCH_SLOP
            && op.x <= imageRect.right + TOUCH_SLOP
            && op.y >= (imageRect.top + imageRect.bottom)/2 - TOUCH_SLOP
            && op.y <= (imageRect.top + imageRect.bottom)/2 + TOUCH_SLOP) {
            touchHandle = EDGE_RIGHT;
            return true;
        }
        if (   op.x >= (imageRect.left + imageRect.right)/2 - TOUCH_SLOP
            && op.x <= (imageRect.left + imageRect.right)/2 + TOUCH_SLOP
            && op.y >= imageRect.bottom - TOUCH_SLOP
            && op.y <= imageRect.bottom + TOUCH_SLOP) {
            touchHandle = EDGE_BOTTOM;
            return true;
        }
        if (   op.x >= imageRect.left - TOUCH_SLOP
            && op.x <= imageRect.left + TOUCH_SLOP
            && op.y >= (imageRect.top + imageRect.bottom)/2 - TOUCH_SLOP
            && op.y <= (imageRect.top + imageRect.bottom)/2 + TOUCH_SLOP) {
            touchHandle = EDGE_LEFT;
            return true;
        }
        // The body test uses imageRect with no slop.
        if (containsPoint(op)) {
            touchHandle = HANDLE_BODY;
            return true;
        }
        touchHandle = HANDLE_NONE;
        return false;
    }

    /**
     * Draws a closed rectangle HANDLE_PADDING outside imageRect only when the path is empty;
     * otherwise it returns the existing path unchanged.
     */
    public final Path buildBorderPath() {
        if (borderPath.isEmpty()) {
            borderPath.moveTo(imageRect.left - HANDLE_PADDING, imageRect.top - HANDLE_PADDING);
            borderPath.lineTo(imageRect.right + HANDLE_PADDING, imageRect.top - HANDLE_PADDING);
            borderPath.lineTo(imageRect.right + HANDLE_PADDING, imageRect.bottom + HANDLE_PADDING);
            borderPath.lineTo(imageRect.left - HANDLE_PADDING, imageRect.bottom + HANDLE_PADDING);
            borderPath.lineTo(imageRect.left - HANDLE_PADDING, imageRect.top - HANDLE_PADDING);
        }
        return borderPath;
    }

    /**
     * The four corner getters return the same padded points that buildBorderPath draws through.
     */
    public final Vec2 getTopLeftCorner() {
        return new Vec2(imageRect.left - HANDLE_PADDING, imageRect.top - HANDLE_PADDING);
    }

    public final Vec2 getTopRightCorner() {
        return new Vec2(imageRect.right + HANDLE_PADDING, imageRect.top - HANDLE_PADDING);
    }

    public final Vec2 getBottomRightCorner() {
        return new Vec2(imageRect.right + HANDLE_PADDING, imageRect.bottom + HANDLE_PADDING);
    }

    public final Vec2 getBottomLeftCorner() {
        return new Vec2(imageRect.left - HANDLE_PADDING, imageRect.bottom + HANDLE_PADDING);
    }

    public final boolean containsPoint(Vec2 op) {
        return op.x >= imageRect.left && op.x <= imageRect.right && op.y >= imageRect.top && op.y <= imageRect.bottom;
    }

    /**
     * Gives the size of the cached bitmap, not of the on-canvas rectangle, and 0 when nothing is
     * cached under imageKey.
     */
    private int getWidth() {
        Bitmap temp = BitmapCache.getInstance().getBitmapFromMemory(imageKey);
        return temp == null ? 0 : temp.getWidth();
    }

    private int getHeight() {
        Bitmap temp = BitmapCache.getInstance().getBitmapFromMemory(imageKey);
        return temp == null ? 0 : temp.getHeight();
    }

    private long getDrawingTime() {
        return drawingTime;
    }

    /**
     * Returns the cached bitmap's byte count in megabytes, or 0 when the key has no entry.
     */
    private float getBitmapSizeInMemory() {
        BitmapCache mImageMemoryCache = BitmapCache.getInstance();
        String key = imageKey;
        Log.i(BitmapCache.TAG, "getBitmapSizeFromMemCache-->lrucache size: " + (float) mImageMemoryCache.cache.size() / 1024f / 1024f + "MB");
        Bitmap temp = mImageMemoryCache.cache.get(key);
        if (temp != null) {
            return temp.getByteCount() / 1024f / 1024f;
        } else {
            return 0;
        }
    }

    private float getLeft() {
        return imageRect.left;
    }

    private float getTop() {
        return imageRect.top;
    }

    private float getRight() {
        return imageRect.right;
    }

    private float getBottom() {
        return imageRect.bottom;
    }

    /**
     * Setting needLoad lets the next checkBitmapOnCanvas call take its reload branch.
     */
    private void removeBitmapFromCache() {
        BitmapCache mImageMemoryCache = BitmapCache.getInstance();
        String key = imageKey;
        mImageMemoryCache.removeBitmapFromMemory(key);
        needLoad = true;
    }

    /**
     * Acts on the visibility from the last updateVisibleRect call. A hidden item syncs lastRect
     * and is evicted only when the cache is over 80% full. A visible item with an unchanged
     * visible area and a successful load is reloaded in full only if the cache dropped its bitmap.
     * Any other visible case loads the region.
     */
    private void checkBitmapOnCanvas() {
        state = visibility;
        if (state == STATE_HIDDEN) {
            Log.d(TAG, "checkBitmapOnCanvasThread-->:checkNeedRemoveBitmap()");
            lastRect.set(visibleRect);

            BitmapCache mImageMemoryCache = BitmapCache.getInstance();
            String key = imageKey;
            Log.d(BitmapCache.TAG, "checkNeedRemoveBitmap-->key:" + key);
            int memoryCacheSize = mImageMemoryCache.cache.size();
            float allmem = mImageMemoryCache.cache.maxSize();
            float usedSize = memoryCacheSize;
            // The test is strict: 9 used of 10 gives 0.9 and evicts, while 8 of 10 gives 0.8 and
            // keeps the bitmap.
            float usedRatio = usedSize / allmem;
            if (usedRatio > 0.8f) {
                //大于最大容量80%时清理
                mImageMemoryCache.removeBitmapFromMemory(key);
                needLoad = true;
            }
        } else if (    lastRect.left == visibleRect.left && lastRect.right == visibleRect.right
                && lastRect.top == visibleRect.top && lastRect.bottom == visibleRect.bottom
                && !needLoad ) {
            // 图片被缓存回收时重新加载整张压缩图片
            if (     !needLoad
                    && getBitmap() == null) {
                Log.e(TAG, "checkBitmapOnCanvasThread-->检测到图片被缓冲回收 mImageKey："+ imageKey);
                // loadBitmap(true) overwrites lastRect with imageRect afterwards.
                lastRect.set(visibleRect);
                loadBitmap(true);
            }
        } else {
            // step0: 检测到需要重新加载非缩略图片
            Log.d(TAG, "checkBitmapOnCanvasThread-->检测到需要重新加载非缩略图片-->reLoadPictureToBitmap()");
            // Setting lastRect to the visible part first makes loadBitmap decode only what is on
            // screen. If imageRect spans 100 to 500 and visibleRect starts at 200, the source top
            // is a quarter of targetHeight.
            lastRect.set(visibleRect);
            loadBitmap(false);
        }
    }

    /**
     * Returns null after eviction or a failed load.
     */
    public final Bitmap getBitmap() {
        return BitmapCache.getInstance().getBitmapFromMemory(imageKey);
    }

    private String getImagePath() {
        return filePath;
    }

    private RectF getLastRect() {
        return lastRect;
    }

    private int getState() {
        return state;
    }

    private boolean isNeedLoad() {
        return needLoad;
    }

    private boolean isPreCompute() {
        return preCompute;
    }
}

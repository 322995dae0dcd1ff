/*
 * Decodes image files, regions and resources into RGB_565 bitmaps under a pixel budget, and also
 * scales, creates blank and saves bitmaps. Budgets come from free memory in MB at 2 bytes per
 * pixel, optionally clamped. calcSampleSize turns a budget and the source size into
 * BitmapFactory's inSampleSize. Most decode failures are logged or swallowed and yield null, while
 * saveBitmap returns a status code.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String TAG = "a";

    public static final int MAX_WIDTH = 1920;
    public static final int MAX_HEIGHT = 1080;
    private static final String LOG_TAG = "a";
    /**
     * Cap on the clamped budgets from loadCompressedBitmap and getClampedMaxPixels.
     */
    private static final int SMALL_PIXEL_LIMIT = 480000;
    /**
     * Budget for resource decodes in sampleSizeFor.
     */
    private static final int LARGE_PIXEL_LIMIT = 1440000;

    private static final boolean DEBUG_ENABLED = false;
    /**
     * Two bytes per pixel, so the budget switches below turn 1 MB into 524288 pixels.
     */
    private static final Bitmap.Config DECODE_CONFIG = Bitmap.Config.RGB_565;

    /**
     * Stretches to exactly wid by hei, so the aspect ratio can change: 400x300 to 200x200 uses sx
     * 0.5 and sy about 0.667. Returns null if createBitmap throws.
     */
    private static Bitmap scaleBitmapToSize(Bitmap bitmap, int wid, int hei) {
        int width = bitmap.getWidth();
        int high = bitmap.getHeight();
        float sx = (float) wid / width;
        float sy = (float) hei / high;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, width, high,
                    matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
        }
        return null;
    }

    /**
     * Scales by the given factors rather than to a target size, and returns null if createBitmap
     * throws.
     */
    private static Bitmap scaleBitmapXY(Bitmap bitmap, float sx, float sy) {
        int width = bitmap.getWidth();
        int high = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, width, high,
                    matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
        }
        return null;
    }

    public static Bitmap createBlankBitmap(Bitmap.Config config, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // eraseColor needs a mutable bitmap, which this createBitmap overload returns;
        // non-positive sizes throw uncaught.
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Reads only the header into outWidth, outHeight and outMimeType, without allocating pixels;
     * an unreadable file leaves outWidth at -1.
     */
    public static BitmapFactory.Options readBitmapBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
        } catch (Exception ignored) {
        }
        return options;
    }

    /**
     * Decodes the region at full resolution, then scales both axes by sqrt(totaPixels / source
     * area), so the region keeps its share of the budget. A 4000x3000 source with a budget of
     * 3000000 gives a ratio of 0.5, turning a 1000x1000 region into 500x500.
     */
    private static Bitmap decodeRegion2(String path, Rect rect, int totaPixels, int sourceWidth, int sourceHeigh) {
        Bitmap ret = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = DECODE_CONFIG;
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
            ret = decoder.decodeRegion(rect, options);
            decoder.recycle();
            float targetRatio = (float) Math.sqrt((float) totaPixels / (sourceWidth * sourceHeigh));

            ret = scaleBitmapXY(ret, targetRatio, targetRatio);
            Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功,宽 * 高 = " + ret.getWidth() + " * " + ret.getHeight());
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
            return ret;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    /**
     * Picks the sample size from the full image's pixWidth x pixHeight against maxPixels and
     * applies it to the region. 4000x3000 with maxPixels 3000000 gives 2, so a 1000x1000 rect
     * decodes to about 500x500. A failed decode returns null, and Errors are swallowed too.
     */
    public static Bitmap loadPartOfBitmap(String path, Rect rect, int maxPixels, int pixWidth, int pixHeight) {
        Bitmap ret = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = DECODE_CONFIG;
            // A maxPixels of -1 disables subsampling.
            options.inSampleSize = calcSampleSize(pixWidth, pixHeight, maxPixels);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
            ret = decoder.decodeRegion(rect, options);
            decoder.recycle();
            Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功,宽 * 高 = " + ret.getWidth() + " * " + ret.getHeight());
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
        } catch (Throwable throwable) {
        }
        return ret;
    }

    /**
     * availableMemory is free memory in MB. When clampPixels is set the pixel budget is clamped: below 480000 pixels
     * it keeps 80%, otherwise it is capped at 480000. For example, 0.5 MB gives 262144 pixels,
     * which becomes 209715. Returns null if decoding fails.
     */
    public static Bitmap loadCompressedBitmap(String path, boolean clampPixels, float availableMemory, int wid, int hei) {
        Bitmap ret = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = DECODE_CONFIG;
            if (clampPixels) {
                double x = wid;
                double y = hei;

                Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + availableMemory + "MB");
                int bytesPerPixel = 1;
                switch (DECODE_CONFIG) {
                    case ARGB_8888:
                        bytesPerPixel = 4;
                        break;
                    case RGB_565:
                    case ARGB_4444:
                        bytesPerPixel = 2;
                        break;
                    default:
                        bytesPerPixel = 1;
                        break;
                }
                int maxPixels = (int) ((availableMemory * 1024.0f * 1024.0f) / bytesPerPixel);

                if (maxPixels < SMALL_PIXEL_LIMIT) {
                    maxPixels = (int) (maxPixels * 0.8f);
                } else {
                    maxPixels = SMALL_PIXEL_LIMIT;
                }
                // A 4000x3000 image against the 480000 cap needs a ratio of sqrt(25) = 5, which
                // rounds to 8 and decodes to 500x375.
                options.inSampleSize = calcSampleSize(x, y, maxPixels);
            } else {
                Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + availableMemory + "MB");
                int bytesPerPixel = 1;
                switch (DECODE_CONFIG) {
                    case ARGB_8888:
                        bytesPerPixel = 4;
                        break;
                    case RGB_565:
                    case ARGB_4444:
                        bytesPerPixel = 2;
                        break;
                    default:
                        bytesPerPixel = 1;
                        break;
                }
                int maxPixels = (int) ((availableMemory * 1024.0f * 1024.0f) / bytesPerPixel);
                // The whole free budget is used: 10 MB free gives 5242880 pixels, so 4000x3000
                // gets sample size 2 and decodes to 2000x1500, which is 6 MB in RGB_565.
                options.inSampleSize = calcSampleSize(wid, hei, maxPixels);
            }
            // decodeFile returns null for unreadable or unsupported files; only Exceptions are
            // caught, so an OutOfMemoryError reaches the caller.
            ret = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            Log.e("ArtBitmapLoadUtil", "getCompressedFileBitmap-->读取图片失败");
            return ret;
        }
        return ret;
    }

    /**
     * Unclamped budget, the same figure loadCompressedBitmap computes inline: 2 MB gives 1048576
     * pixels.
     */
    private static int getMaxPixelsForMemory(float availableMemory) {
        Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + availableMemory + "MB");
        int bytesPerPixel = 1;
        switch (DECODE_CONFIG) {
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            default:
                bytesPerPixel = 1;
                break;
        }
        return (int) ((availableMemory * 1024.0f * 1024.0f) / bytesPerPixel);
    }

    private static int getClampedMaxPixels(float availableMemory) {
        Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + availableMemory + "MB");
        int bytesPerPixel = 1;
        switch (DECODE_CONFIG) {
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            default:
                bytesPerPixel = 1;
                break;
        }
        int maxPixels = (int) ((availableMemory * 1024.0f * 1024.0f) / bytesPerPixel);
        // 1 MB gives 524288 pixels, which is over the cap, so 480000 is returned; smaller budgets
        // keep 80%.
        if (maxPixels < SMALL_PIXEL_LIMIT) {
            maxPixels = (int) (maxPixels * 0.8f);
        } else {
            maxPixels = SMALL_PIXEL_LIMIT;
        }
        return maxPixels;
    }


    /**
     * Works in two passes: a bounds-only decode supplies the size, then the real decode subsamples
     * to fit 1440000 pixels. A 3000x2000 resource gets sample size 4 and becomes 750x500. Returns
     * null on any Exception.
     */
    private static Bitmap decodeResourceBitmap(Context c, int resId) {
        Bitmap ret = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Equal source and target densities give a scale of 1, so only inSampleSize shrinks
            // the result.
            options.inDensity = 65535;
            options.inTargetDensity = 65535;
            options.inPreferredConfig = DECODE_CONFIG;

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(c.getApplicationContext().getResources(), resId, options);

            // Must be cleared, or the second decode would again return only bounds.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSizeFor(options);

            ret = BitmapFactory.decodeResource(c.getApplicationContext().getResources(), resId, options);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Applies a uniform scale, and unlike the XY helpers it does not catch exceptions from
     * createBitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bm, float scale) {
        Bitmap ret = null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        ret = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return ret;
    }

    private static int sampleSizeFor(BitmapFactory.Options options) {
        return calcSampleSize(options.outWidth, options.outHeight, LARGE_PIXEL_LIMIT);
    }

    /**
     * Takes ceil(sqrt(area / maxPixels)), the linear shrink needed. Up to 8 it rounds up to a
     * power of two, and above 8 to a multiple of 8: 5 becomes 8, 12 becomes 16 and 17 becomes 24.
     * A maxPixels of -1 yields 1. BitmapFactory rounds non-powers of two down, so 24 acts as 16.
     */
    private static int calcSampleSize(double w, double h, int maxPixels) {
        int initialSize;
        if (maxPixels == -1) {
            initialSize = 1;
        } else {
            initialSize = (int) Math.ceil(Math.sqrt((w * h) / maxPixels));
        }

        int roundedSize;
        if (maxPixels == -1) {
            roundedSize = 1;
        } else if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }


    /**
     * Returns 3 for a null bitmap, 8 if the file already exists (it is never overwritten), 1 on
     * I/O failure, including a missing parent directory, and 0 on success. The bitmap is recycled
     * only after a successful compress and flush, and an opened stream is closed on every path.
     * PNG is lossless, so the quality of 50 is ignored.
     */
    public static int saveBitmap(String path, Bitmap bitmap) {
        if (null == bitmap) {
            return 3;
        }

        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                return 8;
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
            outputStream.flush();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}

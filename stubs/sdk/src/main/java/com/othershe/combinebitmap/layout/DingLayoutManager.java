// Stand-in for CombineBitmap (com.othershe.combinebitmap.layout): lays up to four avatars out in a circle (1 whole, 2 halves, half and two quarters, or 2x2).
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class DingLayoutManager {

    /**
     * @param size    结果的边长，像素
     * @param gap     小图之间的间隔，像素
     * @param bitmaps 参与组合的图片，最多取前 4 张
     */
    public Bitmap combineBitmap(int size, int gap, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path circle = new Path();
        circle.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        int count = Math.min(bitmaps.length, 4);
        float half = (size - gap) / 2f;
        float second = half + gap;
        RectF[] cells;
        switch (count) {
            case 1:
                cells = new RectF[]{new RectF(0, 0, size, size)};
                break;
            case 2:
                cells = new RectF[]{new RectF(0, 0, half, size), new RectF(second, 0, size, size)};
                break;
            case 3:
                cells = new RectF[]{new RectF(0, 0, half, size),
                        new RectF(second, 0, size, half), new RectF(second, second, size, size)};
                break;
            default:
                cells = new RectF[]{new RectF(0, 0, half, half), new RectF(second, 0, size, half),
                        new RectF(0, second, half, size), new RectF(second, second, size, size)};
                break;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], centerCrop(bitmaps[i], cells[i]), cells[i], paint);
            }
        }
        return result;
    }

    /**
     * 取图片中间与目标格子同比例的区域。
     */
    private static Rect centerCrop(Bitmap bitmap, RectF cell) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = cell.width() / cell.height();
        if (w / (float) h > ratio) {
            int cropW = Math.round(h * ratio);
            int left = (w - cropW) / 2;
            return new Rect(left, 0, left + cropW, h);
        }
        int cropH = Math.round(w / ratio);
        int top = (h - cropH) / 2;
        return new Rect(0, top, w, top + cropH);
    }
}

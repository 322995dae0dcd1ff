/*
 * Point helpers on Vec2: shifting a screen point by an offset into canvas space, weighted blends
 * of two points, and scaling a point about a pivot with an Android Matrix. Each helper returns a
 * newly created Vec2.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.graphics.Matrix;
import tb.sccengine.scc.wb.crop.Vec2;

public final class PointMath {
    public static Vec2 relativeTo(float x, float y, Vec2 origin) {
        Vec2 result = new Vec2(x, y);
        result.subtract(origin);
        return result;
    }

    // Scales both arguments in place before summing them.
    private static Vec2 lerp(Vec2 from, Vec2 to, float t) {
        Vec2 result = new Vec2();
        from.scale(t);
        result.add(from);
        to.scale(1.0f - t);
        result.add(to);
        return result;
    }

    private static Vec2 scaledCopy(Vec2 point, float t) {
        Vec2 result = new Vec2(point);
        result.scale(1.0f - t);
        return result;
    }

    /**
     * Returns (end - start) * (1 - t) / t, e.g. a delta of 10 with t = 0.25 gives 10 * 0.75 * 4 =
     * 30; t = 0 yields infinite or NaN components.
     */
    private static Vec2 scaledDelta(Vec2 start, Vec2 end, float t) {
        Vec2 result = new Vec2(end.x - start.x, end.y - start.y);
        result.scale(1.0f - t);
        result.scale(1.0f / t);
        return result;
    }

    /**
     * The weight t applies to the first point, so t = 1 returns (x1, y1); for x1 = 0, x2 = 8 and t
     * = 0.25, x is 0 + 8 * 0.75 = 6.
     */
    private static Vec2 interpolatePoint(float x1, float y1, float x2, float y2, float t) {
        Vec2 result = new Vec2();
        float inverse = 1.0f - t;
        result.set((x1 * t) + (x2 * inverse), (y1 * t) + (inverse * y2));
        return result;
    }

    /**
     * Screen point to canvas point: the canvas is drawn shifted by offset, so the offset is
     * taken off.
     */
    public static Vec2 toCanvasPoint(float x, float y, Vec2 offset) {
        return relativeTo(x, y, offset);
    }

    /**
     * The same mapping, for a stroke point snapped onto the canvas.
     */
    public static Vec2 transformPoint(float x, float y, Vec2 offset) {
        return relativeTo(x, y, offset);
    }

    public static Vec2 scaleAround(float x, float y, float pivotX, float pivotY, float scale) {
        return transformByScale(x, y, pivotX, pivotY, scale);
    }

    /**
     * Translating an identity matrix by (x, y) and then scaling about the pivot leaves the mapped
     * point in the translation slots 2 and 5, equal to pivot + scale * (point - pivot); x = 10,
     * pivot 4, scale 2 gives 16.
     */
    public static Vec2 transformByScale(float x, float y, float pivotX, float pivotY, float scale) {
        Matrix matrix = new Matrix();
        matrix.preTranslate(x, y);
        matrix.postScale(scale, scale, pivotX, pivotY);
        float[] values = new float[9];
        matrix.getValues(values);
        return new Vec2(values[2], values[5]);
    }
}

/*
 * Keeps five reusable Paint objects: pen, highlighter, eraser, dashed outline and filled handle.
 * The constructor and resetPaints set all of them to the same defaults. getPaint picks a paint by
 * the stroke type stored in a StrokePath and overwrites its color and width on each call. A
 * returned paint therefore carries only the latest call's settings and should be used before the
 * next call. Pen, highlighter and eraser widths are multiplied by scale; the dash and handle
 * widths are not.
 */
package tb.sccengine.scc.wb.core.canvas;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.bitmap.util.ColorUtil;

public final class PaintManager {

    public Paint penPaint = new Paint();
    public Paint dashPaint = new Paint();
    public Paint eraserPaint = new Paint();
    public Paint highlightPaint = new Paint();
    public Paint handlePaint = new Paint();
    /**
     * Dash pattern of 10 pixels drawn, then 2 skipped, starting at phase 0.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{10, 2}, 0);

    public float penWidth = WIDTH_M;
    private float highlightWidth = WIDTH_M;
    private float dashWidth = 3;
    public float eraserWidth = WIDTH_XL;

    /**
     * Multiplies pen, highlighter and eraser stroke widths when they are applied, for example 15
     * times 2 gives 30.
     */
    public float scale = 1f;

    private static final int CORNER_RADIUS = 100;

    public static final int WIDTH_XS = 10;
    public static final int WIDTH_S = 5;
    public static final int WIDTH_M = 15;
    public static final int WIDTH_L = 30;
    public static final int WIDTH_XL = 35;

    private static final boolean DEFAULT_DITHER = true;
    public static final int WIDTH_MAX = 100;
    public static final int COLOR_TRANSPARENT = 0x0;
    public static final int COLOR_WHITE = Color.WHITE;
    public static final int COLOR_BLUE = Color.BLUE;
    public static final int COLOR_RED = Color.RED;
    public static final int COLOR_GRAY = Color.GRAY;

    public PaintManager() {
        eraserPaint.setAntiAlias(true);
        // Alpha 0 under DST_IN keeps the destination times the source alpha. Every pixel the
        // eraser stroke covers therefore becomes fully transparent rather than painted over.
        eraserPaint.setAlpha(0x0);
        // Rounds path corners with arcs of up to 100 pixels, which smooths jagged touch polylines.
        eraserPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setDither(DEFAULT_DITHER);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserWidth * scale);

        penPaint.setAntiAlias(true);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setDither(DEFAULT_DITHER);
        penPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        penPaint.setColor(COLOR_RED);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeWidth(penWidth * scale);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setDither(DEFAULT_DITHER);
        highlightPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        // 0x64 is 100 of 255, so the highlighter draws at about 39% opacity.
        highlightPaint.setColor(ColorUtil.withAlpha(COLOR_RED, 0x64));//默认透明度为0x64
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(highlightWidth * scale);

        // The dash paint gets no anti-aliasing and a fixed 3 pixel width that scale does not
        // change.
        dashPaint.setDither(DEFAULT_DITHER);
        dashPaint.setColor(COLOR_GRAY);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setPathEffect(dashEffect);

        // Handles are filled and stroked, with a 10 pixel outline.
        handlePaint.setDither(DEFAULT_DITHER);
        handlePaint.setColor(Color.BLUE);
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setStrokeWidth(10);
    }

    private Paint getPenPaint() {
        return penPaint;
    }

    private Paint getHighlightPaint() {
        return highlightPaint;
    }

    private Paint getDashPaint() {
        return dashPaint;
    }

    private Paint getEraserPaint() {
        return eraserPaint;
    }

    private Paint getHandlePaint() {
        return handlePaint;
    }

    // 1: pen, 2: highlighter, 3: eraser
    public final Paint getPaint(StrokePath path) {
        // path.width chooses the paint type and path.style gives its width before scaling. For
        // example, width 1, style 15 and scale 2 give the pen in path.color at 30. The eraser is
        // returned as is, ignoring the path's color and style. Any other type returns null, so
        // callers must handle that.
        switch (path.width) {
            case 1:
                penPaint.setColor(path.color);
                penPaint.setStrokeWidth(path.style * scale);
                return penPaint;
            case 2:
                highlightPaint.setColor(path.color);
                highlightPaint.setStrokeWidth(path.style * scale);
                return highlightPaint;
            case 3:
                return eraserPaint;
            default:
                return null;
        }
    }

    /**
     * Undoes what getPaint wrote and brings back the constructor defaults, using the current
     * stored widths and scale. It builds new CornerPathEffect objects on each call.
     */
    private void resetPaints() {
        eraserPaint.setAntiAlias(true);
        eraserPaint.setAlpha(0x0);
        eraserPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setDither(DEFAULT_DITHER);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserWidth * scale);

        penPaint.setAntiAlias(true);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setDither(DEFAULT_DITHER);
        penPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        penPaint.setColor(COLOR_RED);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeWidth(penWidth * scale);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setDither(DEFAULT_DITHER);
        highlightPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        highlightPaint.setColor(ColorUtil.withAlpha(COLOR_RED, 0x64));//默认透明度为0x64
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(highlightWidth * scale);

        dashPaint.setDither(DEFAULT_DITHER);
        dashPaint.setColor(COLOR_GRAY);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setPathEffect(dashEffect);

        handlePaint.setDither(DEFAULT_DITHER);
        handlePaint.setColor(COLOR_BLUE);
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setStrokeWidth(10);
    }

    /**
     * Stores the factor and at once reapplies it to the eraser, highlighter and pen widths. The
     * dash and handle paints keep their unscaled widths.
     */
    private void setScale(float scale) {
        this.scale = scale;
        eraserPaint.setStrokeWidth(eraserWidth * this.scale);
        highlightPaint.setStrokeWidth(eraserWidth * this.scale);
        penPaint.setStrokeWidth(penWidth * this.scale);
    }

    /**
     * Applies the raw width without multiplying by scale; a later setScale or resetPaints
     * multiplies it.
     */
    private void setPenWidth(float width) {
        this.penWidth = width;
        penPaint.setStrokeWidth(this.penWidth);
    }

    private void setDashWidth(float width) {
        this.dashWidth = width;
        dashPaint.setStrokeWidth(this.dashWidth);
    }

    /**
     * Like setPenWidth, this skips scale until setScale or resetPaints runs.
     */
    private void setEraserWidth(float width) {
        this.eraserWidth = width;
        eraserPaint.setStrokeWidth(this.eraserWidth);
    }

    private void setDashColor(int color) {
        dashPaint.setColor(color);
    }
}

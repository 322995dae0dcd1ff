/*
 * Keeps one whiteboard stroke as two parallel paths: strokePath gets the raw input points, while
 * drawPath gets the drawn points, which PointMath.transformPoint adjusts when snap is true. scale
 * and offset move only drawPath. bounds is the tight box around drawPath. boundsPath is a
 * rectangle padded by 20 on every side, built lazily by buildBoundsPath, which returns null until
 * moveTo has set startPoint and lineTo has set endPoint. Because buildBoundsPath skips a non-empty
 * boundsPath, every caller that changes drawPath resets boundsPath first.
 */
package tb.sccengine.scc.wb.crop;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import tb.sccengine.scc.whiteboard.SccStroke;
import tb.sccengine.scc.wb.bitmap.util.PointMath;

public final class StrokePath {
    /**
     * The path that is rendered; it holds snapped coordinates when snap was true, and it is the
     * only path that scale and offset change.
     */
    public Path drawPath;
    /**
     * Raw, untransformed input points.
     */
    private Path strokePath;
    private Vec2 startPoint;
    /**
     * Last raw point passed to lineTo; after the first segment it is updated in place instead of
     * reallocated.
     */
    public Vec2 endPoint;
    /**
     * Set by the first lineTo; contains returns false until then.
     */
    public boolean drawing;
    public Path boundsPath;
    /**
     * Tight box of drawPath without padding; lineTo, buildBoundsPath and updateBounds refresh it.
     */
    public RectF bounds;
    public long drawingTime;
    /**
     * Reused by scale so that no matrix is allocated on each call.
     */
    private Matrix mMatrix;
    public SccStroke stroke;
    /**
     * Margin added on each side of bounds by boundsPath and the corner getters.
     */
    private static final int padding;
    public int width;
    public int style;
    public int color;

    static {
        padding = 20;
    }

    public StrokePath() {
        super();
        this.drawingTime = System.currentTimeMillis();
        this.strokePath = new Path(); // 路径
        this.drawPath = new Path(); // 绘制路径
        this.boundsPath = new Path();
        this.bounds = new RectF();
        this.mMatrix = new Matrix();
    }

    private boolean isDrawing() {
        return this.drawing;
    }

    /**
     * Scales drawPath by newd / oldd around the given center, e.g. oldd 100 and newd 150 give a
     * factor of 1.5. If oldd is zero, float division gives an infinite or NaN factor.
     */
    public final void scale(float centerX, float centerY, float oldd, float newd) {
        final float factor = newd / oldd;
        this.mMatrix.reset();
        this.mMatrix.setScale(factor, factor, centerX, centerY);
        this.drawPath.transform(this.mMatrix);
        // boundsPath must be emptied first, because buildBoundsPath only rebuilds an empty path;
        // that rebuild also recomputes bounds.
        this.boundsPath.reset();
        this.buildBoundsPath();
    }

    /**
     * Shifts drawPath only, so strokePath keeps its raw coordinates.
     */
    private void offset(float clientX, float clientY) {
        this.drawPath.offset(clientX, clientY);
        this.boundsPath.reset();
        this.buildBoundsPath();
    }

    private void reset() {
        this.strokePath.reset();
        this.drawPath.reset();
        this.boundsPath.reset();
        this.startPoint = null;
        this.endPoint = null;
        this.drawing = false;
    }

    public final void moveTo(boolean snap, float x, float y, Vec2 offset) {
        // The raw point goes to strokePath, while drawPath and startPoint take the possibly
        // snapped point.
        this.strokePath.moveTo(x, y);
        Vec2 xy = new Vec2(x, y);
        if (snap) {
            xy = PointMath.transformPoint(x, y, offset);
        }
        this.drawPath.moveTo(xy.x, xy.y);
        this.setStartPoint(xy.x, xy.y);
    }

    public final void lineTo(boolean snap, float x, float y, Vec2 offset) {
        this.drawing = true;
        this.strokePath.lineTo(x, y);
        Vec2 xy = new Vec2(x, y);
        if (snap) {
            xy = PointMath.transformPoint(x, y, offset);
        }
        this.drawPath.lineTo(xy.x, xy.y);
        // Bounds are refreshed after each segment so that contains follows the growing stroke;
        // boundsPath is not rebuilt here.
        this.drawPath.computeBounds(this.bounds, true);
        // endPoint takes the raw x and y, not the snapped xy.
        this.setEndPoint(x, y);
    }

    /**
     * Tests the unpadded bounds with inclusive edges, e.g. with bounds 10..50 a point at x = 50
     * counts as inside.
     */
    public final boolean contains(Vec2 point) {
        return this.drawing && point.x >= this.bounds.left && point.x <= this.bounds.right && point.y >= this.bounds.top && point.y <= this.bounds.bottom;
    }

    private void setStartPoint(float x, float y) {
        this.startPoint = new Vec2(x, y);
    }

    private void setEndPoint(float x, float y) {
        if (this.endPoint == null) {
            this.endPoint = new Vec2(x, y);
        } else {
            this.endPoint.set(x, y);
        }
    }

    /**
     * Returns null before moveTo and lineTo have both run. Otherwise it builds a closed padded
     * rectangle only once, e.g. bounds (10, 10, 50, 40) give the corners (-10, -10), (70, -10),
     * (70, 60) and (-10, 60).
     */
    public final Path buildBoundsPath() {
        if (this.startPoint == null || this.endPoint == null) {
            return null;
        }
        if (this.boundsPath.isEmpty()) {
            this.drawPath.computeBounds(this.bounds, true);
            this.boundsPath.moveTo(this.bounds.left - StrokePath.padding, this.bounds.top - StrokePath.padding);
            this.boundsPath.lineTo(this.bounds.right + StrokePath.padding, this.bounds.top - StrokePath.padding);
            this.boundsPath.lineTo(this.bounds.right + StrokePath.padding, this.bounds.bottom + StrokePath.padding);
            this.boundsPath.lineTo(this.bounds.left - StrokePath.padding, this.bounds.bottom + StrokePath.padding);
            this.boundsPath.lineTo(this.bounds.left - StrokePath.padding, this.bounds.top - StrokePath.padding);
        }
        return this.boundsPath;
    }

    /**
     * Rebuilds the padded rectangle around drawPath.
     */
    public final void updatePath() {
        this.boundsPath.reset();
        this.buildBoundsPath();
    }

    /**
     * Refreshes only the tight box and leaves boundsPath as it was.
     */
    public final void updateBounds() {
        this.drawPath.computeBounds(this.bounds, true);
    }

    /**
     * The four corner getters read bounds as currently stored and match the corners of boundsPath,
     * so bounds must be current before they are called.
     */
    public final Vec2 getTopLeft() {
        return new Vec2(this.bounds.left - StrokePath.padding, this.bounds.top - StrokePath.padding);
    }

    public final Vec2 getTopRight() {
        return new Vec2(this.bounds.right + StrokePath.padding, this.bounds.top - StrokePath.padding);
    }

    public final Vec2 getBottomRight() {
        return new Vec2(this.bounds.right + StrokePath.padding, this.bounds.bottom + StrokePath.padding);
    }

    public final Vec2 getBottomLeft() {
        return new Vec2(this.bounds.left - StrokePath.padding, this.bounds.bottom + StrokePath.padding);
    }

    private Path getStrokePath() {
        return this.strokePath;
    }

    private void setStrokePath(Path path) {
        this.strokePath = path;
    }

    private Path getDrawPath() {
        return this.drawPath;
    }

    private void setDrawPath(Path path) {
        this.drawPath = path;
    }

    private Vec2 getStartPoint() {
        return this.startPoint;
    }

    private Vec2 getEndPoint() {
        return this.endPoint;
    }

    private long getDrawingTime() {
        return this.drawingTime;
    }

    private void setDrawingTime(long drawingTime) {
        this.drawingTime = drawingTime;
    }

    private int getColor() {
        return this.color;
    }

    private void setColor(int color) {
        this.color = color;
    }

    private int getStyle() {
        return this.style;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private int getWidth() {
        return this.width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private RectF getBounds() {
        return this.bounds;
    }

    private SccStroke getStroke() {
        return this.stroke;
    }

    private void setStroke(SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Two strokes match only when both are non-null and share both id and uidOwner; a null on
     * either side gives false.
     */
    private boolean matchesStroke(SccStroke sccStroke) {
        return this.stroke != null && sccStroke != null && this.stroke.id == sccStroke.id && this.stroke.uidOwner == sccStroke.uidOwner;
    }
}

/*
 * Captures an input gesture as a list of points together with an action code and a pointer count.
 * It is built from a MotionEvent (one point per pointer at its current position), from an
 * SccStroke's tracked points, or from a ready-made point list. getX and getY read the first point
 * and return -1 when there are none.
 */
package tb.sccengine.scc.wb.crop;

import android.view.MotionEvent;

import java.util.ArrayList;

import tb.sccengine.scc.whiteboard.SccPointTrack;
import tb.sccengine.scc.whiteboard.SccStroke;

public final class StrokeEvent {
    public ArrayList<Vec2> points = new ArrayList<>();
    public int pointerCount = 0;
    public int action = -1;
    public boolean highlight;
    public SccStroke stroke;

    public StrokeEvent(MotionEvent ev) {
        // For multi-touch events MotionEvent.getAction includes pointer-index bits, so comparisons
        // need masked constants.
        this.action = ev.getAction();
        this.pointerCount = ev.getPointerCount();

        for(int i = 0; i < this.pointerCount; ++i) {
            this.points.add(new Vec2(ev.getX(i), ev.getY(i)));
        }
    }

    /**
     * Here pointerCount is the number of stroke points, not the number of touch pointers; stroke
     * must be non-null.
     */
    private StrokeEvent(int action, boolean highlight, SccStroke stroke) {
        this.action = action;
        this.highlight = highlight;
        this.stroke = stroke;

        for (SccPointTrack sccPoint : this.stroke.points) {
            this.points.add(new Vec2(sccPoint.x, sccPoint.y));
        }

        this.pointerCount = this.points.size();
    }

    /**
     * Keeps the caller's list rather than copying it, and sets pointerCount to 1 whatever the list
     * size is.
     */
    public StrokeEvent(ArrayList<Vec2> points) {
        this.pointerCount = 1;
        this.points = points;
    }

    private int getPointerCount() {
        return this.pointerCount;
    }

    private void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    private int getAction() {
        return this.action;
    }

    private void setAction(int action) {
        this.action = action;
    }

    private ArrayList<Vec2> getPoints() {
        return this.points;
    }

    public final float getX() {
        return this.points.size() > 0 ? this.points.get(0).x : -1.0F;
    }

    public final float getY() {
        return this.points.size() > 0 ? this.points.get(0).y : -1.0F;
    }

    private float getX(int index) {
        return this.points.get(index).x;
    }

    private float getY(int index) {
        return this.points.get(index).y;
    }

    private boolean isHighlight() {
        return this.highlight;
    }

    private void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    private SccStroke getStroke() {
        return this.stroke;
    }

    private void setStroke(SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Always false for events made by either public constructor, since neither sets stroke.
     */
    private boolean hasStrokePoints() {
        return this.stroke != null && this.stroke.points.size() > 0;
    }
}

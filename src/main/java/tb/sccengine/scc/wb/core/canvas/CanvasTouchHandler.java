/*
 * Turns touch and pinch input on a whiteboard view into edits of a shared ElementList: freehand
 * strokes, moving and resizing pictures, panning, zooming and double-tap removal of strokes.
 * onTouchEvent drops noisy events and holds back the first events of a gesture until the third
 * one, which picks painting or panning from the finger count. After that, events go through
 * dispatchFinger to fingerStart, fingerMove and fingerStop. Zoom steps only update scale;
 * fingerStop or finishScale later rescales the elements and recomputes the CanvasBorder viewport's
 * content rectangle and pan limits. Redraws go out through strokeListener and edits through
 * elementCallback, and document must be assigned before any touch or edit call.
 */
package tb.sccengine.scc.wb.core.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.whiteboard.SccPointTrack;
import tb.sccengine.scc.whiteboard.SccStroke;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.PictureItem;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokeEvent;
import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.crop.TypeMap;
import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.canvas.thread.DrawMode;
import tb.sccengine.scc.wb.bitmap.util.ColorUtil;
import tb.sccengine.scc.wb.bitmap.util.PointMath;

public class CanvasTouchHandler implements
        GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener,
        CacheCallback {

    /**
     * Action code of the last event that passed the filter in onTouchEvent or handleDownOrUp; it
     * is written on every accepted event, whether DOWN, MOVE or UP.
     */
    public int lastAction;

    private static final String TAG = "d";
    /**
     * Sentinel for selectedIndex and transformIndex meaning no element, and the value
     * findElementAt results are compared against to detect a miss.
     */
    private static final int NO_INDEX = -1;
    private static final int MAX_POINTER_COUNT = 2;
    /**
     * Number of events counted before onTouchEvent decides the mode: the first two are only
     * buffered, and the third picks painting for one pointer or panning for two.
     */
    private static final int MIN_FINGER_CHECK = 3;
    private static final int MOVE_CHECK_COUNT = 3;
    /**
     * Threshold in pixels per second, since velocities are computed with
     * computeCurrentVelocity(1000); a faster horizontal-dominant two-finger start sets fastFling
     * and stops panning for the rest of that gesture.
     */
    private static final int FLING_VELOCITY_LIMIT = 3000;
    private static final float DEFAULT_TEXT_SIZE = 14.0f;

    private static final boolean DEBUG_TOUCH = false;
    private static final boolean DEBUG_MOVE = false;
    private static final boolean DEBUG_SCALE = false;
    private static final boolean DEBUG_FLING = false;

    /**
     * Counts non-UP events of the current gesture while not transforming or dragging; fingerStop,
     * finishScale and a paint-mode tap put it back to zero.
     */
    public int touchCount;
    public int color = Color.RED;
    public int width = 15;
    /**
     * Pointer count of the previous accepted event, written at the end of onTouchEvent and
     * finishTouch and read only by log lines.
     */
    public int lastPointerCount = 1;
    /**
     * Positions in document.elements, or NO_INDEX; code that removes or reorders elements has to
     * shift them too, as onDoubleTap and moveSelectedToTop do.
     */
    public int selectedIndex = NO_INDEX;
    public int transformIndex = NO_INDEX;
    /**
     * scaleStart is the zoom last committed to the elements, scale the zoom reached by pinch steps
     * since then; the gap between them is applied on the next commit. scaleBase changes only in
     * setScale and divides the points sent out to elementCallback.
     */
    public float scaleStart = 1.0f;
    public float scale = 1.0f;
    public float scaleBase = 1.0f;

    public boolean penDown = false;
    /**
     * Set on ACTION_UP when the up position equals the down position and cleared at the end of
     * that event's handling, so fingerStop, which runs in between, can treat the gesture as a tap.
     */
    public boolean clickDetected = false;
    /**
     * transformEnabled gates handle picking in fingerStart and is passed to findElementAt on taps
     * in transform mode; snapEnabled is passed to findElementAt when a drag starts.
     */
    public boolean transformEnabled = true;
    public boolean snapEnabled = false;

    /**
     * Counts the first moves of a two-finger pan; the velocity check runs when it reaches three,
     * and panning starts only after that.
     */
    private int moveCount;
    private int pointerId;
    private float scrollAccumX = 0;
    private float scrollAccumY = 0;
    private boolean moved = false;
    /**
     * Set when the down touch landed on the transforming picture or one of its handles; fingerMove
     * records transform deltas only while it is set.
     */
    private boolean transformHit = false;
    /**
     * True between gestures. fingerStart clears it and fingerStop sets it; fingerMove does nothing
     * while it is set, and fingerStop then runs only for an event with highlight set.
     */
    private boolean touchIdle = true;
    /**
     * Set by the velocity check; while it is set, fingerMove ignores canvas-move events until
     * fingerStop clears it.
     */
    private boolean fastFling = false;
    private Context mContext;

    /**
     * Screen-space movement between the last two moves of a transform, read by transformElement to
     * move or resize the picture.
     */
    public Vec2 transformDelta = new Vec2();
    /**
     * Screen position of the previous move of an active transform, drag or pan, used to turn each
     * move into a delta. It is null between gestures and after an event with more than two
     * pointers.
     */
    public Vec2 lastTouch;
    /**
     * Last accepted ACTION_MOVE position; a move at exactly this position is dropped. It is
     * cleared on ACTION_UP so the next gesture starts fresh.
     */
    public Vec2 lastPoint;
    /**
     * Screen-space movement between the last two drag moves, read by dragSelectedElement.
     */
    private Vec2 dragDelta = new Vec2();
    /**
     * Pan offset that PointMath.toCanvasPoint uses to map screen touches to canvas points, and
     * that is subtracted from the points sent out to elementCallback.
     */
    public Vec2 canvasOffset = new Vec2();
    /**
     * Receives every pan applied to canvasOffset as well, and is what recenterOnPath hands to the
     * viewport; resetOffsets zeroes both.
     */
    public Vec2 totalOffset = new Vec2();
    /**
     * Pan accumulated within the current gesture; fingerStart zeroes it.
     */
    public Vec2 gestureDelta = new Vec2();
    public Vec2 touchPoint = new Vec2();
    public Vec2 scaleFocus = new Vec2();
    /**
     * Canvas-space pivot of the pending zoom. The value (0,0) means not yet chosen: the first
     * onScale step sets it, and the commit in fingerStop or finishScale resets it.
     */
    public Vec2 scaleCenter = new Vec2();
    /**
     * Pivot of the last committed zoom, kept only for the log line in onScale.
     */
    private Vec2 previousScaleCenter = new Vec2();
    /**
     * Screen points of the gesture's ACTION_UP and ACTION_DOWN, compared for tap detection and
     * reset once the UP has been handled.
     */
    public Vec2 upPoint = new Vec2();
    public Vec2 downPoint = new Vec2();

    /**
     * elementCallback receives touched elements, pan notices, scale changes, and the owner and id
     * of a removed stroke through onCanvasMoved; strokeListener receives redraw requests through
     * onModeUpdated and zoom previews through onPanned. Both may be null, and each call checks
     * first.
     */
    public CanvasEventListener elementCallback;
    public ModeListener strokeListener;
    private ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * Shared element store. elements holds all items, and insertBackground puts a background
     * picture at index 0. selectedElement is the stroke being drawn, and hoveredElement is the
     * last inserted picture.
     */
    public ElementList document;
    public CanvasBorder viewport;
    /**
     * onTouchEvent obtains it on ACTION_DOWN, adds every accepted event to it, and recycles and
     * nulls it on ACTION_UP. A stream must therefore begin with ACTION_DOWN so the tracker exists
     * before addMovement.
     */
    public VelocityTracker velocityTracker;

    /**
     * mode decides how fingerStart, fingerMove and fingerStop treat events. previousMode is the
     * mode restoreMode brings back; MODE_FREE there means there is nothing to restore.
     */
    public CanvasMode mode = CanvasMode.MODE_PAINT;
    public CanvasMode previousMode = CanvasMode.MODE_FREE;

    /**
     * Pen style for new strokes: 1 uses color and width, 2 a colour converted through ColorUtil,
     * and 3 a fully transparent colour with width 35. For other values this class leaves the new
     * stroke's colour and width unset.
     */
    private int penType = 1;

    /**
     * Copies of the first events of a gesture, made with MotionEvent.obtain in onTouchEvent and
     * held until the mode is decided, then replayed and recycled.
     */
    public List<MotionEvent> pendingEvents = new ArrayList<>();

    /**
     * Both detectors report to this object; the GestureDetector gets an empty
     * SimpleOnGestureListener, so only its double-tap callbacks have an effect here. The viewport
     * stays uninitialized until onBoundsChanged runs, and document is left null.
     */
    public CanvasTouchHandler(Context context) {
        mContext = context;
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
        viewport = new CanvasBorder();
    }

    /**
     * Scans from the newest element back and moves the first one whose modified flag is set into
     * removedElements, so unmodified elements are never undone. Example: [A modified, B, C
     * modified] loses C on the first call and A on the second; a third call does nothing and sends
     * no redraw. selectedIndex and transformIndex are not adjusted.
     */
    private void undo() {
        boolean undone = false;
        for (int i = document.elements.size() - 1; i >= 0; i--) {
            Selection el = document.elements.get(i);
            if (el.modified) {
                Selection removed = document.elements.remove(i);
                document.removedElements.add(removed);
                undone = true;
                break;
            }
        }
        if (undone && strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, false, true);
        }
    }

    /**
     * Takes the most recently undone element (last in, first out), sets its index to the position
     * it is about to occupy and appends it. Example: with four elements in the list, the restored
     * one gets index 4. No redraw is requested when removedElements is empty.
     */
    private void redo() {
        boolean redone = false;
        if (document.removedElements.size() > 0) {
            Selection element = document.removedElements.remove(document.removedElements.size() - 1);
            element.index = document.elements.size();
            document.elements.add(element);
            redone = true;
        }
        if (redone && strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, false, true);
        }
    }

    private boolean isTransformEnabled() {
        return transformEnabled;
    }

    private void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
    }

    private boolean isSnapEnabled() {
        return snapEnabled;
    }

    private void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
    }

    /**
     * Integer.valueOf parses a signed decimal number, so text such as "-65536" yields 0xFFFF0000
     * while hex text with a leading "#" throws. The exception is printed and color stays as it
     * was.
     */
    private void setColorFromString(String hex) {
        try {
            color = Integer.valueOf(hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setColor(int newColor) {
        color = newColor;
    }

    private int getColor() {
        return color;
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int w) {
        width = w;
    }

    private int getPenType() {
        return penType;
    }

    private void setPenType(int type) {
        penType = type;
    }

    public final int getElementCount() {
        return document.elements.size();
    }

    private ArrayList<Selection> getElements() {
        return document.elements;
    }

    /**
     * Does no range check, so selectedIndex must be NO_INDEX or a valid position.
     * getTransformingElement and getElement instead return null when the index is past the end.
     */
    public final Selection getSelectedElement() {
        if (selectedIndex != NO_INDEX) {
            return document.elements.get(selectedIndex);
        }
        return null;
    }

    public final Selection getTransformingElement() {
        if (transformIndex != NO_INDEX && transformIndex < document.elements.size()) {
            return document.elements.get(transformIndex);
        }
        return null;
    }

    private int getTransformIndex() {
        return transformIndex;
    }

    public final Selection getElement(int i) {
        if (i >= 0 && i < document.elements.size()) {
            return document.elements.get(i);
        }
        return null;
    }

    /**
     * Moves the selected element to the end of elements and points selectedIndex at its new slot.
     * Example: with five elements and selectedIndex 1, selectedIndex ends at 4 and the elements
     * after it shift down by one; transformIndex is not updated.
     */
    public final void moveSelectedToTop() {
        if (selectedIndex != NO_INDEX) {
            Selection el = document.elements.remove(selectedIndex);
            document.elements.add(el);
            selectedIndex = document.elements.size() - 1;
        }
    }

    /**
     * Does the same reordering for the transforming element, but nothing moves when there is none
     * or when its hasRegion reports true.
     */
    private void moveTransformToTop() {
        if (getTransformingElement() == null || getTransformingElement().hasRegion())
            return;
        if (transformIndex != NO_INDEX) {
            Selection el = document.elements.remove(transformIndex);
            document.elements.add(el);
            transformIndex = document.elements.size() - 1;
        }
    }

    /**
     * Applies dragDelta, in screen pixels and not divided by the zoom, to the selected element.
     * TypeMap.typeMap maps the element type to a category: 1 offsets a stroke path, 2 and 3 move a
     * picture region, and other categories are left alone. selectedIndex must be valid, since the
     * list lookup has no NO_INDEX check.
     */
    public final void dragSelectedElement() {
        ElementList doc = document;
        CanvasBorder vp = viewport;
        int idx = selectedIndex;
        Vec2 delta = dragDelta;
        RectF viewRect = vp.viewBounds;
        float dx = delta.x, dy = delta.y;
        Selection el = doc.elements.get(idx);
        // The table is indexed by type minus one, so element types start at 1.
        switch (TypeMap.typeMap[el.type - 1]) {
            case 1: {
                if (el.layer != null) {
                    StrokePath layer = el.layer;
                    layer.drawPath.offset(dx, dy);
                    // The bounds outline is cleared before buildBoundsPath so it is rebuilt from
                    // the moved path.
                    layer.boundsPath.reset();
                    layer.buildBoundsPath();
                }
                break;
            }
            case 2:
            case 3: {
                if (el.region != null) {
                    el.region.moveBy(dx, dy);
                    // The picture's visible part is recomputed against the current view rectangle
                    // after each move.
                    el.region.updateVisibleRect(viewRect);
                }
                break;
            }
            default:
                break;
        }

        RectF r = document.elements.get(selectedIndex).getBounds();
        float l = r.left;
        float t = r.top;
        float ri = r.right;
        float b = r.bottom;
    }

    /**
     * Applies transformDelta to the picture at transformIndex using the handle chosen in
     * fingerStart. Handle 0 moves the whole image. Corners 1 to 4 (top-left, top-right,
     * bottom-right, bottom-left) resize it while keeping the width-to-height ratio, driven only by
     * the horizontal delta. Edges 5 to 8 (top, right, bottom, left) move one side. Stroke elements
     * and handle -1 leave the geometry unchanged.
     */
    private void transformElement() {
        final ElementList globalList = document;
        final CanvasBorder vp = viewport;
        RectF viewRect = vp.viewBounds;
        int idx = transformIndex;
        Vec2 transformDelta = this.transformDelta;
        float dx = transformDelta.x, dy = transformDelta.y;
        Selection selection = globalList.elements.get(idx);
        switch (TypeMap.typeMap[selection.type - 1]) {
            case 1: {
                StrokePath layer = selection.layer;
                break;
            }
            case 2:
            case 3: {
                if (selection.region != null) {
                    PictureItem item = selection.region;
                    switch (item.touchHandle) {
                        case 0: {
                            item.moveBy(dx, dy);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            float imageWidth = item.imageRect.right - item.imageRect.left;
                            float imageHeight = item.imageRect.bottom - item.imageRect.top;
                            // ratio is width over height before the change; each corner case
                            // derives the height change dy2 from the new width so that the ratio
                            // holds.
                            float ratio = (item.imageRect.right - item.imageRect.left) / (item.imageRect.bottom - item.imageRect.top);
                            // A handle that would make the image narrower or shorter than 80 leaves it unchanged
                            if (item.touchHandle == 1) {
                                // Top-left: the left edge moves by dx and the top by dy2. Example:
                                // imageRect 0,0,200,100 (ratio 2) with dx 20 gives dy2 = 100 -
                                // 180/2 = 10, so the rect becomes 20,10,200,100, which is 180 by
                                // 90.
                                float dy2 = imageHeight - (imageWidth - dx) / ratio;
                                // This break leaves the handle switch, so a rejected resize also
                                // skips the border path rebuild; the visible rect below is still
                                // refreshed.
                                if (item.imageRect.right - (item.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.left += dx;
                                item.imageRect.top += dy2;
                            } else if (item.touchHandle == 2) {
                                // Top-right: with the same rect and dx 20, dy2 = 100 - 220/2 =
                                // -10, so right becomes 220 and top -10, giving 220 by 110.
                                float dy2 = imageHeight - (imageWidth + dx) / ratio;
                                if (item.imageRect.right + dx - item.imageRect.left < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.right += dx;
                                item.imageRect.top += dy2;
                            } else if (item.touchHandle == 3) {
                                // Bottom-right: the same dy2 is subtracted from the bottom, so dx
                                // 20 moves the bottom from 100 to 110 while the top stays.
                                float dy2 = imageHeight - (imageWidth + dx) / ratio;
                                if (item.imageRect.right + dx - item.imageRect.left < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.right += dx;
                                item.imageRect.bottom -= dy2;
                            } else if (item.touchHandle == 4) {
                                // Bottom-left: dx 20 gives dy2 10, so left becomes 20 and bottom
                                // 90, keeping the 2:1 ratio.
                                float dy2 = imageHeight - (imageWidth - dx) / ratio;
                                if (item.imageRect.right - (item.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.left += dx;
                                item.imageRect.bottom -= dy2;
                            } else if (item.touchHandle == 5) {
                                // Edge handles use only the matching delta component and do not
                                // keep the ratio.
                                if (item.imageRect.bottom - (item.imageRect.top + dy) < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.top += dy;
                            } else if (item.touchHandle == 6) {
                                if (item.imageRect.right + dx - item.imageRect.left < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.right += dx;
                            } else if (item.touchHandle == 7) {
                                if (item.imageRect.bottom + dy - item.imageRect.top < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.bottom += dy;
                            } else if (item.touchHandle == 8) {
                                if (item.imageRect.right - (item.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                                    break;
                                }
                                item.imageRect.left += dx;
                            }
                            // The border outline is cleared and rebuilt only after a resize that
                            // passed its size check; handle 0 does not reach this rebuild.
                            item.borderPath.reset();
                            item.buildBorderPath();
                            break;
                        }
                        default:
                    }
                    selection.region.updateVisibleRect(viewRect);
                }
                break;
            }
            default:
        }
        RectF r = this.document.elements.get(this.transformIndex).getBounds();
        float l = r.left;
        float t = r.top;
        float ri = r.right;
        float b = r.bottom;
    }

    private CanvasBorder getViewport() {
        return viewport;
    }

    private ElementList getDocument() {
        return document;
    }

    private boolean isPenDown() {
        return penDown;
    }

    private void setPenDown(boolean down) {
        penDown = down;
    }

    private void clearTempElement() {
        document.hoveredElement = null;
    }

    private Vec2 getScaleCenter() {
        return scaleCenter;
    }

    private Vec2 getScaleFocus() {
        return scaleFocus;
    }

    private Vec2 getTouchPoint() {
        return touchPoint;
    }

    private Vec2 getPreviousScaleCenter() {
        return previousScaleCenter;
    }

    private Selection getCurrentElement() {
        return document.selectedElement;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    private Vec2 getGestureDelta() {
        return gestureDelta;
    }

    private Vec2 getCanvasOffset() {
        return canvasOffset;
    }

    private Vec2 getTotalOffset() {
        return totalOffset;
    }

    private Selection getTempElement() {
        return document.hoveredElement;
    }

    private int getLastAction() {
        return lastAction;
    }

    private void setStrokeListener(ModeListener listener) {
        strokeListener = listener;
    }

    private void setElementCallback(CanvasEventListener callback) {
        elementCallback = callback;
    }

    private CanvasMode getMode() {
        return mode;
    }

    private void setMode(CanvasMode m) {
        mode = m;
    }

    private void setDocument(ElementList doc) {
        document = doc;
    }

    private void resetViewport() {
        viewport = new CanvasBorder();
    }

    private void initGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Entry point for raw touch events; it returns false for dropped events and true otherwise.
     * Events with more than two pointers, and moves that repeat the last accepted position, are
     * dropped before any state changes other than lastTouch or lastPoint.
     */
    private boolean onTouchEvent(MotionEvent event) {
        boolean touchValid = true;
        if (event.getPointerCount() > 2) {
            lastTouch = null;
            touchValid = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Vec2 currentPoint = new Vec2(event.getX(), event.getY());
            if (currentPoint.isEqualTo(lastPoint)) {
                touchValid = false;
            } else {
                lastPoint = currentPoint;
            }
        }
        if (!touchValid)
            return false;

        switch (event.getAction()) {
            // A fresh tracker per gesture; any tracker still held is recycled first.
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                upPoint.set(event.getX(), event.getY());
                // A tap is an UP at exactly the DOWN position, which also holds when the finger
                // moved away and came back to the same point.
                clickDetected = upPoint.isEqualTo(downPoint);
                break;
        }

        // Relies on the gesture having started with ACTION_DOWN, which created the tracker.
        velocityTracker.addMovement(event);
        lastAction = event.getAction();
        boolean dispatch = true;
        // Feeding the GestureDetector here is what makes onDoubleTap fire; the
        // ScaleGestureDetector is not fed in this method.
        gestureDetector.onTouchEvent(event);

        // In paint mode a tap draws nothing: its buffered events are recycled and the counter is
        // reset without dispatch. Every other event goes through the buffering below or straight
        // to dispatch.
        if (mode != CanvasMode.MODE_PAINT || !clickDetected) {
            // Buffering skips transform and drag modes, which act from the first event, and UP
            // events, which are dispatched directly.
            if (mode != CanvasMode.MODE_TRANSFORM_ELEMENT && mode != CanvasMode.MODE_DRAGGING_ELEMENT && event.getAction() != MotionEvent.ACTION_UP) {
                touchCount++;
                // Example: DOWN makes touchCount 1 and a MOVE makes it 2, and both are copied and
                // held back; the third event reaches the decision below, and later events are
                // dispatched normally.
                if (touchCount < MIN_FINGER_CHECK) {
                    pendingEvents.add(MotionEvent.obtain(event));
                    dispatch = false;
                } else if (touchCount == MIN_FINGER_CHECK) {
                    pendingEvents.add(MotionEvent.obtain(event));
                    int pointerCount = event.getPointerCount();
                    // One pointer selects paint mode, after which restoreMode may bring back a
                    // mode saved when a transform or drag was interrupted. Two pointers select
                    // canvas panning; more than two never get this far.
                    switch (pointerCount) {
                        case 1: {
                            mode = CanvasMode.MODE_PAINT;
                            restoreMode();
                            break;
                        }
                        case 2: {
                            mode = CanvasMode.MODE_MOVE_CANVAS;
                            break;
                        }
                    }
                    if (mode == CanvasMode.MODE_PAINT) {
                        if (!pendingEvents.isEmpty()) {
                            // In paint mode the whole buffer is replayed: the first event starts
                            // the gesture and the rest go through fingerMove, so the first move
                            // creates the stroke. For panning, only the third event starts the
                            // gesture and the buffered ones are discarded.
                            fingerStart(true, new StrokeEvent(pendingEvents.get(0)));
                            for (int i = 1; i < pendingEvents.size(); i++) {
                                StrokeEvent le = new StrokeEvent(pendingEvents.get(i));
                                pendingEvents.get(i);
                                fingerMove(true, true, le);
                            }
                        }
                    } else {
                        StrokeEvent le = new StrokeEvent(event);
                        fingerStart(true, le);
                    }
                    // The copies from MotionEvent.obtain have to be recycled, and the list is
                    // emptied for the next gesture.
                    for (MotionEvent pe : pendingEvents) {
                        pe.recycle();
                    }
                    pendingEvents.clear();
                    dispatch = false;
                }
            }
        } else {
            dispatch = false;
            touchCount = 0;
            for (MotionEvent pe : pendingEvents) {
                pe.recycle();
            }
            pendingEvents.clear();
        }

        // Before dispatch, each mode checks the pointer count it needs; a mismatch ends the
        // gesture instead of passing the event on.
        if (dispatch) {
            StrokeEvent le = new StrokeEvent(event);
            switch (mode) {
                case MODE_PAINT: {
                    // A second finger during a stroke ends the stroke at its last drawn point,
                    // with the event's points replaced by that point.
                    if (le.pointerCount != 1) {
                        if (document.selectedElement != null && document.selectedElement.layer.drawing) {
                            le.points.clear();
                            le.points.add(new Vec2(document.selectedElement.layer.endPoint));
                            fingerStop(true, true, le);
                        }
                        dispatch = false;
                    }
                    break;
                }
                case MODE_TRANSFORM_ELEMENT: {
                    // Extra fingers end a transform and leave MODE_FREE with the transform mode
                    // saved in previousMode. The next gesture re-decides the mode, and a
                    // one-finger gesture brings the transform back through restoreMode.
                    if (le.pointerCount != 1) {
                        fingerStop(true, true, le);
                        previousMode = mode;
                        mode = CanvasMode.MODE_FREE;
                        dispatch = false;
                    }
                    break;
                }
                case MODE_DRAGGING_ELEMENT: {
                    if (le.pointerCount != 1) {
                        fingerStop(true, true, le);
                        previousMode = mode;
                        mode = CanvasMode.MODE_FREE;
                        dispatch = false;
                    }
                    break;
                }
                case MODE_MOVE_CANVAS: {
                    // Panning needs exactly two fingers; lifting one ends the pan.
                    if (le.pointerCount != 2) {
                        fingerStop(true, true, le);
                        dispatch = false;
                    }
                    break;
                }
                default:
                    // Other modes keep dispatch = true
                    break;
            }
            if (dispatch) {
                StrokeEvent nl = new StrokeEvent(event);
                dispatchFinger(true, true, nl);
            }
        }

        // End of gesture: the tracker is released, the tap points are reset, and lastPoint is
        // cleared so the next gesture's first move is not compared with an old position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
            downPoint.reset();
            upPoint.reset();
            clickDetected = false;
            lastPoint = null;
        }
        lastPointerCount = event.getPointerCount();
        return true;
    }

    /**
     * Runs the same down/up bookkeeping as the start of onTouchEvent, but obtains a new tracker
     * without recycling one still held.
     */
    private void handleDownOrUp(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                downPoint.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                upPoint.set(event.getX(), event.getY());
                clickDetected = upPoint.isEqualTo(downPoint);
                break;
            }
        }
        velocityTracker.addMovement(event);
        lastAction = event.getAction();
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs the same end-of-gesture reset as onTouchEvent, except that the field keeps the recycled
     * tracker. A new one therefore has to be obtained on the next ACTION_DOWN before any
     * addMovement.
     */
    private void finishTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            velocityTracker.clear();
            velocityTracker.recycle();
            downPoint.reset();
            upPoint.reset();
            clickDetected = false;
            lastPoint = null;
        }
        lastPointerCount = event.getPointerCount();
    }

    /**
     * Applies the same filter as the top of onTouchEvent: it returns false for more than two
     * pointers, also clearing lastTouch, or for a move that repeats lastPoint, which it otherwise
     * updates.
     */
    private boolean checkTouchValid(MotionEvent event) {
        if (event.getPointerCount() > 2) {
            lastTouch = null;
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Vec2 point = new Vec2(event.getX(), event.getY());
            if (point.isEqualTo(lastPoint))
                return false;
            lastPoint = point;
            return true;
        }
        return true;
    }

    /**
     * Routes a StrokeEvent by its action to the start, move or stop handler; any other action
     * value is ignored. callback controls whether elementCallback hears about the event, and
     * mapped is passed on to the stroke path calls.
     */
    public final void dispatchFinger(boolean callback, boolean mapped, StrokeEvent e) {
        switch (e.action) {
            case MotionEvent.ACTION_DOWN: {
                fingerStart(callback, e);
                return;
            }
            case MotionEvent.ACTION_UP: {
                fingerStop(callback, mapped, e);
                return;
            }
            case MotionEvent.ACTION_MOVE: {
                fingerMove(callback, mapped, e);
                return;
            }
        }
    }

    /**
     * Begins a gesture in the current mode: it clears touchIdle and gestureDelta, then paint mode
     * drops the current stroke so the next move starts a new one, transform mode picks a handle,
     * and drag mode picks the element under the finger. Canvas panning needs no setup here; its
     * first move sets lastTouch.
     */
    public final void fingerStart(boolean callback, StrokeEvent e) {
        touchIdle = false;
        float x = e.getX();
        float y = e.getY();
        Log.d(TAG, "onFingerStart-->mLastEventCount():" + lastPointerCount + ("currentEventCount():" + e.pointerCount + ", mCurrentTouchMode = " + mode + ", newX, newY:" + x + "," + y));
        gestureDelta.reset();
        switch (mode) {
            case MODE_PAINT: {
                document.selectedElement = null;
                return;
            }
            case MODE_TRANSFORM_ELEMENT: {
                // Nothing happens when transforms are disabled or no element is being transformed,
                // and transformHit keeps its earlier value.
                if (transformEnabled) {
                    if (getTransformingElement() == null)
                        return;
                    if (lastTouch == null) {
                        lastTouch = new Vec2();
                    }
                    lastTouch.set(x, y);
                    transformHit = true;
                    // Handles are tested in canvas coordinates, the same space in which pictures
                    // are placed from mapped touch points.
                    Vec2 point = PointMath.toCanvasPoint(x, y, canvasOffset);
                    PictureItem pictureItem = getTransformingElement().region;
                    // Pick the corner or edge handle within 50 of the touch, else the body, else nothing
                    if (point.x < pictureItem.imageRect.left - 50.0f || point.x > pictureItem.imageRect.left + 50.0f || point.y < pictureItem.imageRect.top - 50.0f || point.y > pictureItem.imageRect.top + 50.0f) {
                        if (point.x < pictureItem.imageRect.right - 50.0f || point.x > pictureItem.imageRect.right + 50.0f || point.y < pictureItem.imageRect.top - 50.0f || point.y > pictureItem.imageRect.top + 50.0f) {
                            if (point.x < pictureItem.imageRect.right - 50.0f || point.x > pictureItem.imageRect.right + 50.0f || point.y < pictureItem.imageRect.bottom - 50.0f || point.y > pictureItem.imageRect.bottom + 50.0f) {
                                if (point.x < pictureItem.imageRect.left - 50.0f || point.x > pictureItem.imageRect.left + 50.0f || point.y < pictureItem.imageRect.bottom - 50.0f || point.y > pictureItem.imageRect.bottom + 50.0f) {
                                    if (point.x < ((pictureItem.imageRect.left + pictureItem.imageRect.right) / 2.0f) - 50.0f || point.x > ((pictureItem.imageRect.left + pictureItem.imageRect.right) / 2.0f) + 50.0f || point.y < pictureItem.imageRect.top - 50.0f || point.y > pictureItem.imageRect.top + 50.0f) {
                                        if (point.x < pictureItem.imageRect.right - 50.0f || point.x > pictureItem.imageRect.right + 50.0f || point.y < ((pictureItem.imageRect.top + pictureItem.imageRect.bottom) / 2.0f) - 50.0f || point.y > ((pictureItem.imageRect.top + pictureItem.imageRect.bottom) / 2.0f) + 50.0f) {
                                            if (point.x < ((pictureItem.imageRect.left + pictureItem.imageRect.right) / 2.0f) - 50.0f || point.x > ((pictureItem.imageRect.left + pictureItem.imageRect.right) / 2.0f) + 50.0f || point.y < pictureItem.imageRect.bottom - 50.0f || point.y > pictureItem.imageRect.bottom + 50.0f) {
                                                if (point.x < pictureItem.imageRect.left - 50.0f || point.x > pictureItem.imageRect.left + 50.0f || point.y < ((pictureItem.imageRect.top + pictureItem.imageRect.bottom) / 2.0f) - 50.0f || point.y > ((pictureItem.imageRect.top + pictureItem.imageRect.bottom) / 2.0f) + 50.0f) {
                                                    // Outside every box, the picture's own hit test
                                                    // decides between moving the body (handle 0) and no
                                                    // hit (handle -1), which also clears transformHit.
                                                    if (!pictureItem.containsPoint(point)) {
                                                        pictureItem.touchHandle = -1;
                                                        transformHit = false;
                                                    } else {
                                                        pictureItem.touchHandle = 0;
                                                    }
                                                } else {
                                                    pictureItem.touchHandle = 8;
                                                }
                                            } else {
                                                pictureItem.touchHandle = 7;
                                            }
                                        } else {
                                            pictureItem.touchHandle = 6;
                                        }
                                    } else {
                                        pictureItem.touchHandle = 5;
                                    }
                                } else {
                                    pictureItem.touchHandle = 4;
                                }
                            } else {
                                pictureItem.touchHandle = 3;
                            }
                        } else {
                            pictureItem.touchHandle = 2;
                        }
                    } else {
                        pictureItem.touchHandle = 1;
                    }
                    // elementCallback is only told when strokeListener is also set, because its
                    // call is nested inside that check.
                    if (transformHit) {
                        if (strokeListener != null) {
                            strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
                            if (callback && elementCallback != null) {
                                elementCallback.onElementSelected(e, getTransformingElement(), mode);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            case MODE_DRAGGING_ELEMENT: {
                Vec2 point = PointMath.toCanvasPoint(x, y, canvasOffset);
                // The hit test runs on every down, so a touch on empty canvas sets selectedIndex
                // to NO_INDEX and the moves that follow do nothing.
                selectedIndex = document.findElementAt(point, snapEnabled);
                if (selectedIndex != NO_INDEX) {
                    Log.d(TAG, "点击区域需要，拖拽的元素位置索引：" + selectedIndex);
                    if (lastTouch == null) {
                        lastTouch = new Vec2();
                    }
                    lastTouch.set(x, y);
                    if (strokeListener != null) {
                        strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
                        if (callback && elementCallback != null) {
                            elementCallback.onElementSelected(e, getSelectedElement(), mode);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles one move of an active gesture and drops it while touchIdle is set. Transform and
     * drag moves only store a delta for transformElement or dragSelectedElement and report the
     * element; geometry is not changed here. Handled moves end with a continuous-redraw request,
     * which the early returns skip.
     */
    public final void fingerMove(boolean callback, boolean mapped, StrokeEvent e) {
        if (touchIdle) {
            return;
        }
        float x = e.getX();
        float y = e.getY();
        Log.d(TAG, "fingerMove-->mLastEventCount():" + lastPointerCount + ("currentEventCount():" + e.pointerCount + ", mCurrentTouchMode = " + mode + ", newX, newY:" + x + "," + y));
        switch (mode) {
            case MODE_PAINT: {
                paintStroke(callback, mapped, e, false);
                break;
            }
            case MODE_TRANSFORM_ELEMENT: {
                // Without a handle hit or a transforming element, the move is ignored and no
                // redraw is requested.
                if (transformIndex != NO_INDEX && transformHit) {
                    Vec2 point = new Vec2(x, y);
                    transformDelta.copyFrom(point.subtract(lastTouch));
                    lastTouch.set(x, y);
                    if (callback && elementCallback != null) {
                        elementCallback.onElementSelected(e, getTransformingElement(), mode);
                    }
                    break;
                }
                return;
            }
            case MODE_DRAGGING_ELEMENT: {
                if (selectedIndex == NO_INDEX) {
                    return;
                }
                Vec2 point = new Vec2(x, y);
                dragDelta.copyFrom(point.subtract(lastTouch));
                lastTouch.set(x, y);
                if (callback && elementCallback != null) {
                    elementCallback.onElementSelected(e, getSelectedElement(), mode);
                }
                break;
            }
            case MODE_MOVE_CANVAS: {
                // After a fast start, the rest of the two-finger gesture is ignored until
                // fingerStop clears the flag.
                if (fastFling) {
                    return;
                }
                // The first three pan moves only feed the velocity check and move nothing.
                // Example: on the third move, x 3500 and y 1000 px/s give a maximum of 3500, which
                // is above 3000, so fastFling is set. With x 500 and y 4000 the
                // horizontal-dominant test fails and panning goes on.
                if (moveCount < 3) {
                    moveCount++;
                    if (moveCount == 3) {
                        velocityTracker.computeCurrentVelocity(1000);
                        int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                        int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());

                        if (xVelocity >= yVelocity) {
                            int KpixelPerSec = (int) Math.max(
                                    Math.abs(velocityTracker.getXVelocity()),
                                    Math.abs(velocityTracker.getYVelocity())
                            );

                            int AvgVelocity = (int) Math.abs(Math.sqrt(xVelocity * xVelocity + yVelocity * yVelocity)); // 计算斜线速度值
                            Log.d(TAG, "checkFastFlingCanvasBoardMode AvgVelocity:" + AvgVelocity + ", xVelocity:" + xVelocity + ", yVelocity:" + yVelocity);
                            if (KpixelPerSec > FLING_VELOCITY_LIMIT) {
                                fastFling = true;
                                if (elementCallback != null) {
                                    velocityTracker.getXVelocity();
                                }
                            }
                        }
                    }
                    break;
                }
                if (!moved) {
                    if (lastTouch == null) {
                        // In pan mode fingerStart leaves lastTouch unset, so the first panning
                        // move only records its position and moves by zero.
                        lastTouch = new Vec2(x, y);
                    }
                    Vec2 move = new Vec2(x, y).subtract(lastTouch);

                    // 判断是否超出了边界
                    CanvasBorder vp = viewport;
                    Vec2 co = canvasOffset;
                    // Each axis is checked on its own against the pan limits in offsetRect, whose
                    // left and top are the lowest allowed offsets and whose right and bottom are
                    // the highest. Example: with left -500, offset x -480 and move x -40 would
                    // reach -520, so x stays still while y may still move.
                    if (co.x + move.x < vp.offsetRect.left || co.x + move.x > vp.offsetRect.right) {
                        move.set(0.0f, move.y);
                    }
                    if (co.y + move.y < vp.offsetRect.top || co.y + move.y > vp.offsetRect.bottom) {
                        move.set(move.x, 0.0f);
                    }

                    // The viewport gets the new offset computed from a copy, before canvasOffset
                    // itself is advanced by the same amount.
                    vp.setViewOffset(new Vec2(canvasOffset).add(move));

                    gestureDelta.add(move);
                    canvasOffset.add(move);
                    totalOffset.add(move);

                    lastTouch.set(x, y);
                    if (elementCallback != null) {
                        // A null element tells elementCallback that the canvas moved rather than
                        // an element.
                        elementCallback.onElementSelected(e, null, mode);
                    }
                }
                break;
            }
            default:
                break;
        }
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
        }
    }

    /**
     * Ends a gesture: it commits any pending zoom to elements and viewport, resets per-gesture
     * state, restores a saved mode, then finishes the mode's work. It is skipped while idle unless
     * the event has highlight set. The event's action is forced to ACTION_UP so listeners see an
     * end even when a finger change cut the gesture short.
     */
    public final void fingerStop(boolean callback, boolean mapped, StrokeEvent e) {
        if (touchIdle && !e.highlight) {
            return;
        }
        touchIdle = true;
        StringBuilder sb = new StringBuilder();
        sb.append("onFingerStop-->mLastEventCount():").append(lastPointerCount);
        sb.append("currentEventCount():").append(e.pointerCount);
        sb.append(", mCurrentTouchMode = ").append(mode);
        Log.d(TAG, sb.toString());
        e.action = MotionEvent.ACTION_UP;
        if (strokeListener != null) {
            strokeListener.onPanned(scale, scale);
        }
        // scaleElements returns at once when scale equals scaleStart, so a gesture without zoom
        // leaves the elements as they are.
        scaleElements(scaleCenter.x, scaleCenter.y, scaleStart, scale);
        CanvasBorder vp = viewport;
        float centerX = scaleCenter.x;
        float centerY = scaleCenter.y;
        float oldScale = scaleStart;
        float newScale = scale;
        // The content outline is scaled by newScale/oldScale around the pivot, its new bounds
        // replace contentRect, and the pan limits move by how far each edge moved. Example:
        // contentRect 0,0,1000,800 with pivot (500,400) inside and a zoom from 1 to 2 gives bounds
        // -500,-400,1500,1200, so dLeft -500, dRight 500, dTop -400 and dBottom 400.
        if (oldScale != newScale) {
            Log.d(CanvasBorder.TAG, "updateBorderWhenOnScaleContent--> 缩放前：" + oldScale + "后:" + newScale);
            RectF bounds = new RectF();
            vp.mMatrix.reset();
            Matrix matrix = vp.mMatrix;
            float ratio = newScale / oldScale;
            matrix.setScale(ratio, ratio, centerX, centerY);
            vp.borderPath.transform(vp.mMatrix);
            vp.borderPath.computeBounds(bounds, true);
            // How far each content edge moved, depending on where the scale center lies
            float dLeft;
            float dRight;
            float dTop;
            float dBottom;
            // Which edge shifts count depends on where the pivot lies: a pivot inside uses all
            // four, and one outside zeroes the shifts of the edges nearest to it. A pivot exactly
            // on an edge line matches no strict test and zeroes all four, so only contentRect
            // changes.
            if (newScale > oldScale) {
                if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                } else if (!(centerX < vp.contentRect.left) || !(centerY > vp.contentRect.top) || !(centerY < vp.contentRect.bottom)) {
                    if (centerX < vp.contentRect.left && centerY > vp.contentRect.bottom) {
                        dRight = bounds.right - vp.contentRect.right;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = 0.0f;
                        dLeft = 0.0f;
                    } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dRight = bounds.right - vp.contentRect.right;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dTop = bounds.top - vp.contentRect.top;
                        dRight = 0.0f;
                        dBottom = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dRight = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY < vp.contentRect.top) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dRight = 0.0f;
                        dTop = 0.0f;
                    } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY < vp.contentRect.top) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dRight = bounds.right - vp.contentRect.right;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dTop = 0.0f;
                    } else if (centerX < vp.contentRect.left && centerY < vp.contentRect.top) {
                        dRight = bounds.right - vp.contentRect.right;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dTop = 0.0f;
                        dLeft = 0.0f;
                    } else {
                        dLeft = 0.0f;
                        dRight = 0.0f;
                        dTop = 0.0f;
                        dBottom = 0.0f;
                    }
                } else {
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dLeft = 0.0f;
                }
            } else if (!(newScale < oldScale)) {
                dLeft = 0.0f;
                dRight = 0.0f;
                dTop = 0.0f;
                dBottom = 0.0f;
            } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                dLeft = bounds.left - vp.contentRect.left;
                dRight = bounds.right - vp.contentRect.right;
                dTop = bounds.top - vp.contentRect.top;
                dBottom = bounds.bottom - vp.contentRect.bottom;
            } else if (!(centerX < vp.contentRect.left) || !(centerY > vp.contentRect.top) || !(centerY < vp.contentRect.bottom)) {
                if (centerX < vp.contentRect.left && centerY > vp.contentRect.bottom) {
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = 0.0f;
                    dLeft = 0.0f;
                } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dTop = bounds.top - vp.contentRect.top;
                    dRight = 0.0f;
                    dBottom = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dRight = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY < vp.contentRect.top) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dRight = 0.0f;
                    dTop = 0.0f;
                } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY < vp.contentRect.top) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dTop = 0.0f;
                } else if (!(centerX < vp.contentRect.left) || !(centerY < vp.contentRect.top)) {
                    dLeft = 0.0f;
                    dRight = 0.0f;
                    dTop = 0.0f;
                    dBottom = 0.0f;
                } else {
                    dRight = bounds.right - vp.contentRect.right;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dTop = 0.0f;
                    dLeft = 0.0f;
                }
            } else {
                dRight = bounds.right - vp.contentRect.right;
                dTop = bounds.top - vp.contentRect.top;
                dBottom = bounds.bottom - vp.contentRect.bottom;
                dLeft = 0.0f;
            }
            // A content edge moving outward widens the pan range on the opposite side. Continuing
            // the example, offsetRect right rises by 500 and left falls by 500, while bottom rises
            // by 400 and top falls by 400.
            vp.contentRect.set(bounds);
            vp.offsetRect.right -= dLeft;
            vp.offsetRect.left -= dRight;
            vp.offsetRect.bottom -= dTop;
            vp.offsetRect.top -= dBottom;
        }

        // Per-gesture state is reset, and scaleStart takes the committed zoom as the base for the
        // next commit. scaleCenter goes back to (0,0) so the next pinch picks a new pivot.
        touchCount = 0;
        moveCount = 0;
        scrollAccumY = 0;
        scrollAccumX = 0;
        moved = false;
        fastFling = false;
        scaleStart = scale;
        previousScaleCenter.copyFrom(scaleCenter);
        scaleCenter.reset();
        lastTouch = null;

        // The mode is restored before the switch, so the end-of-gesture work below runs for the
        // restored mode.
        restoreMode();
        float x = e.getX();
        float y = e.getY();
        switch (mode) {
            case MODE_PAINT:
                paintStroke(callback, mapped, e, true);
                break;
            case MODE_TRANSFORM_ELEMENT:
                transformHit = false;
                // In transform mode a tap selects the element under it, if any, and starts
                // transforming it; a drag reports the current transforming element instead.
                if (clickDetected) {
                    Vec2 point = PointMath.toCanvasPoint(x, y, canvasOffset);
                    int index = document.findElementAt(point, transformEnabled);
                    if (index != NO_INDEX) {
                        startTransform(index);
                    }
                } else if (getTransformingElement() != null) {
                    if (callback && elementCallback != null) {
                        elementCallback.onElementSelected(e, getTransformingElement(), mode);
                    }
                }
                break;
            case MODE_DRAGGING_ELEMENT:
                // A drag that moved reports the dragged element; a tap reports nothing.
                if (!clickDetected && getSelectedElement() != null) {
                    if (callback && elementCallback != null) {
                        elementCallback.onElementSelected(e, getSelectedElement(), mode);
                    }
                }
                break;
            case MODE_MOVE_CANVAS:
                if (!clickDetected && callback && elementCallback != null) {
                    elementCallback.onElementSelected(e, null, mode);
                }
                break;
        }
        // The visible parts of all pictures are refreshed, then one full redraw is requested.
        refreshElements();
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Only REGION and SHAPE elements carry a picture region; strokes are skipped.
     */
    private void refreshElements() {
        for (int i = 0; i < getElementCount(); i++) {
            Selection el = getElement(i);
            if (el.type == ItemType.REGION || el.type == ItemType.SHAPE) {
                if (el.region != null) {
                    el.region.updateVisibleRect(viewport.viewBounds);
                }
            }
        }
    }

    /**
     * Starts or extends the current stroke with the event's point, then reports it. An SccStroke
     * carried by the event first replaces color and width and, for types 1 to 3, sets penType
     * through setPenMode, which changes nothing else in paint mode. end marks the final point of a
     * stroke.
     */
    private void paintStroke(boolean callback, boolean mapped, StrokeEvent e, boolean end) {
        float x = e.getX();
        float y = e.getY();
        SccStroke stroke = e.stroke;

        if (stroke != null) {
            color = stroke.color;
            width = stroke.width;
            switch (stroke.type) {
                default: {
                    break;
                }
                case 1: {
                    setPenMode(stroke.type);
                    break;
                }
                case 2: {
                    setPenMode(stroke.type);
                    break;
                }
                case 3: {
                    setPenMode(stroke.type);
                    break;
                }
            }
        }

        StrokePath layer;
        // No current stroke means a new one: a LAYER element styled by penType, opened at this
        // point, added to the document and made current. Because paint-mode fingerStart only
        // clears the current stroke, the stroke opens at the first move's point.
        if (document.selectedElement == null) {
            Selection el = new Selection(new StrokePath(), ItemType.LAYER);
            el.layer.style = penType;
            switch (this.penType) {
                case 1: {
                    el.layer.color = color;
                    el.layer.width = width;
                    break;
                }
                case 2: {
                    int mc = ColorUtil.argbToAbgr(color);
                    mc = ColorUtil.withAlpha(mc, 100);
                    el.layer.color = mc;
                    el.layer.width = width;
                    break;
                }
                case 3: {
                    el.layer.color = 0x00000000;
                    el.layer.width = 35;
                    break;
                }
                default: {
                    break;
                }
            }

            el.layer.moveTo(mapped, x, y, canvasOffset);
            document.addElement(true, el);
            document.selectedElement = el;
            // The event is relabelled ACTION_DOWN so elementCallback sees the first point of a
            // stroke as a start, even though it came from a move.
            e.action = MotionEvent.ACTION_DOWN;
        } else {
            layer = document.selectedElement.layer;

            // Later points extend the current stroke; mapped and canvasOffset are handed to the
            // path to place the point.
            layer.lineTo(mapped, x, y, canvasOffset);
            if (end) {
                layer.getTopLeft();
                layer.getTopLeft();
                layer.getBottomRight();
                layer.getBottomRight();
            }
        }
        // Points are turned into canvas units in place: the offset is removed, then the result is
        // divided by scaleBase. Example: (400,300) with offset (100,50) and scaleBase 2 becomes
        // (150,125). The event passed in is changed by this.
        if (callback && elementCallback != null) {
            if (e != null) {
                for (int i = 0; i < e.points.size(); i++) {
                    Vec2 point = e.points.get(i);
                    point.subtract(canvasOffset);
                    point.scale(1 / scaleBase);
                    e.points.set(i, point);
                }
            }
            elementCallback.onElementSelected(e, document.selectedElement, mode);
        }
    }

    /**
     * Applies an SccStroke's colour, width and pen type like the first step of paintStroke;
     * outside paint mode, setPenMode also switches to paint and clears the selection.
     */
    private void applyStroke(SccStroke stroke) {
        if (stroke != null) {
            color = stroke.color;
            width = stroke.width;
            switch (stroke.type) {
                default: {
                    break;
                }
                case 1: {
                    setPenMode(stroke.type);
                    break;
                }
                case 2: {
                    setPenMode(stroke.type);
                    break;
                }
                case 3: {
                    setPenMode(stroke.type);
                    break;
                }
            }
        }
    }

    /**
     * Finds the element drawn from this stroke, signals CanvasBorder.notifyStrokeCommitted and
     * asks for one full redraw; a stroke with no element is ignored.
     */
    private void commitStroke(SccStroke stroke) {
        Selection elem = document.findStroke(stroke);
        if (elem == null)
            return;
        elem.layer.getTopLeft();
        elem.layer.getTopLeft();
        elem.layer.getBottomRight();
        elem.layer.getBottomRight();
        CanvasBorder.notifyStrokeCommitted();
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Does the same as commitStroke after walking the stroke's tracked points against the view
     * rectangle.
     */
    private void commitStrokeTrack(SccStroke stroke) {
        Selection elem = document.findStroke(stroke);
        if (elem == null)
            return;
        for (int i = 0; i < stroke.points.size(); i++) {
            SccPointTrack point = stroke.points.get(i);
            CanvasBorder vp = viewport;
            float newX = point.x, newY = point.y;
            if (vp.initialized && newX >= vp.viewBounds.left && newX <= vp.viewBounds.right && newY >= vp.viewBounds.top) {
                float bottom = vp.viewBounds.bottom;
            }
        }
        elem.layer.getTopLeft();
        elem.layer.getTopLeft();
        elem.layer.getBottomRight();
        elem.layer.getBottomRight();
        CanvasBorder.notifyStrokeCommitted();
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Pans so the centre of the path's bounds lands on the view centre. Example: path centre
     * (900,600) and view centre (500,400) give diff (400,200), which is taken off both offsets.
     * The pan limits in offsetRect are not applied.
     */
    private void recenterOnPath(StrokePath path) {
        CanvasBorder vp = viewport;
        RectF pathBounds = path.bounds;
        Vec2 diff = new Vec2(pathBounds.centerX() - vp.viewBounds.centerX(), pathBounds.centerY() - vp.viewBounds.centerY());
        Log.e(TAG, "当前画布中心点： X:" + viewport.viewBounds.centerX() + " Y:" + viewport.viewBounds.centerY());
        Log.e(TAG, "当前新路径中心点： X:" + pathBounds.centerX() + " Y:" + pathBounds.centerY());
        canvasOffset.subtract(diff);
        totalOffset.subtract(diff);
        viewport.setViewOffset(totalOffset);
    }

    /**
     * Runs the velocity test from fingerMove as a method. It only evaluates when moveCount is
     * exactly three, does not advance moveCount, and returns the fastFling flag, which stays set
     * once raised.
     */
    private boolean checkFastFling() {
        if (moveCount == 3) {
            velocityTracker.computeCurrentVelocity(1000);
            int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
            int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());
            if (xVelocity >= yVelocity) {
                int KpixelPerSec = (int) Math.max(
                        Math.abs(velocityTracker.getXVelocity()),
                        Math.abs(velocityTracker.getYVelocity())
                );

                int AvgVelocity = (int) Math.abs(Math.sqrt(xVelocity * xVelocity + yVelocity * yVelocity)); // 计算斜线速度值
                Log.d(TAG, "checkFastFlingCanvasBoardMode AvgVelocity:" + AvgVelocity + ", xVelocity:" + xVelocity + ", yVelocity:" + yVelocity);
                if (KpixelPerSec > FLING_VELOCITY_LIMIT) {
                    fastFling = true;
                    if (elementCallback != null) {
                        velocityTracker.getXVelocity();
                    }
                }
            }
        }
        return fastFling;
    }

    /**
     * Makes the element at position the transform target and enters transform mode with a
     * continuous redraw. position is not range-checked here, but getTransformingElement returns
     * null for an index past the end.
     */
    public final void startTransform(int position) {
        // Logs the index held before it is replaced.
        Log.d(TAG, "当前准备开始变幻的元素索引为：" + transformIndex);
        transformIndex = position;
        mode = CanvasMode.MODE_TRANSFORM_ELEMENT;
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, true, true);
        }
    }

    /**
     * Counterpart of the buffering step in onTouchEvent: it returns true where onTouchEvent would
     * dispatch the event directly, and false where it buffers, decides or swallows it. Unlike
     * onTouchEvent, it stores the event objects themselves rather than copies and does not recycle
     * them, so they must stay valid until replayed.
     */
    private boolean shouldIgnoreEvent(MotionEvent event) {
        if (mode == CanvasMode.MODE_PAINT && clickDetected) {
            return false;
        }
        if (mode == CanvasMode.MODE_TRANSFORM_ELEMENT || mode == CanvasMode.MODE_DRAGGING_ELEMENT) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        touchCount++;
        if (touchCount < MIN_FINGER_CHECK) {
            pendingEvents.add(event);
            return false;
        }
        if (touchCount == MIN_FINGER_CHECK) {
            pendingEvents.add(event);
            int pointerCount = event.getPointerCount();
            switch (pointerCount) {
                case 1: {
                    mode = CanvasMode.MODE_PAINT;
                    restoreMode();
                    break;
                }
                case 2: {
                    mode = CanvasMode.MODE_MOVE_CANVAS;
                    break;
                }
            }
            if (mode == CanvasMode.MODE_PAINT) {
                if (!pendingEvents.isEmpty()) {
                    fingerStart(true, new StrokeEvent(pendingEvents.get(0)));
                    for (int i = 1; i < pendingEvents.size(); i++) {
                        StrokeEvent le = new StrokeEvent(pendingEvents.get(i));
                        pendingEvents.get(i);
                        fingerMove(true, true, le);
                    }
                }
            } else {
                StrokeEvent le = new StrokeEvent(event);
                fingerStart(true, le);
            }
            pendingEvents.clear();
            return false;
        }
        return true;
    }

    /**
     * Replays the buffered events as in onTouchEvent's paint case and leaves the buffer filled.
     */
    private void flushPending() {
        if (!pendingEvents.isEmpty()) {
            fingerStart(true, new StrokeEvent(pendingEvents.get(0)));
            for (int i = 1; i < pendingEvents.size(); i++) {
                StrokeEvent le = new StrokeEvent(pendingEvents.get(i));
                pendingEvents.get(i);
                fingerMove(true, true, le);
            }
        }
    }

    /**
     * Returns to the mode saved when extra fingers cut off a transform or drag; resetSelection
     * sets previousMode to MODE_FREE, after which nothing is restored.
     */
    public final void restoreMode() {
        if (previousMode != CanvasMode.MODE_FREE) {
            mode = previousMode;
        }
    }

    /**
     * Applies the same pointer-count rule as onTouchEvent's decision; counts other than one or two
     * leave mode unchanged.
     */
    private CanvasMode updateModeByPointers(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        switch (pointerCount) {
            case 1: {
                mode = CanvasMode.MODE_PAINT;
                restoreMode();
                break;
            }
            case 2: {
                mode = CanvasMode.MODE_MOVE_CANVAS;
                break;
            }
        }
        return mode;
    }

    /**
     * Runs the per-mode pointer check from onTouchEvent: it returns true when the event may be
     * dispatched, and false after ending the gesture because of a wrong finger count.
     */
    private boolean canFinish(MotionEvent event) {
        StrokeEvent le = new StrokeEvent(event);
        switch (mode) {
            case MODE_PAINT:
                if (le.pointerCount != 1) {
                    if (document.selectedElement != null && document.selectedElement.layer.drawing) {
                        le.points.clear();
                        le.points.add(new Vec2(document.selectedElement.layer.endPoint));
                        fingerStop(true, true, le);
                    }
                    return false;
                }
                break;
            case MODE_TRANSFORM_ELEMENT:
                if (le.pointerCount != 1) {
                    fingerStop(true, true, le);
                    previousMode = mode;
                    mode = CanvasMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_DRAGGING_ELEMENT:
                if (le.pointerCount != 1) {
                    fingerStop(true, true, le);
                    previousMode = mode;
                    mode = CanvasMode.MODE_FREE;
                    return false;
                }
                break;
            case MODE_MOVE_CANVAS:
                if (le.pointerCount != 2) {
                    fingerStop(true, true, le);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Switching into drag mode clears the selection, the transform target and the saved mode;
     * calling it again in drag mode does nothing.
     */
    private void enterDragMode() {
        if (mode != CanvasMode.MODE_DRAGGING_ELEMENT) {
            mode = CanvasMode.MODE_DRAGGING_ELEMENT;
            resetSelection(true);
        }
    }

    /**
     * Setting a pen type while painting keeps the current selection; from any other mode it
     * switches to painting and clears the selection with a redraw.
     */
    public final void setPenMode(int penType) {
        this.penType = penType;
        if (mode != CanvasMode.MODE_PAINT) {
            mode = CanvasMode.MODE_PAINT;
            resetSelection(true);
        }
    }

    private void enterTransformMode() {
        if (mode != CanvasMode.MODE_TRANSFORM_ELEMENT) {
            mode = CanvasMode.MODE_TRANSFORM_ELEMENT;
            resetSelection(true);
        }
    }

    /**
     * Clears both indices and the saved mode, so restoreMode has nothing to return to; notify
     * requests one full redraw.
     */
    public final void resetSelection(boolean notify) {
        previousMode = CanvasMode.MODE_FREE;
        transformIndex = NO_INDEX;
        selectedIndex = NO_INDEX;
        if (notify && strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Performs the same reset as resetSelection(true).
     */
    private void resetSelectionSilently() {
        previousMode = CanvasMode.MODE_FREE;
        transformIndex = NO_INDEX;
        selectedIndex = NO_INDEX;
        if (strokeListener != null) {
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Places a new picture, positioned from screen point (300,300) mapped to the canvas, then
     * starts transforming it. MODE_INSERT_BITMAP appends it as a SHAPE, while
     * MODE_INSERT_BITMAP_AS_BACKGROUND puts it at index 0 as a REGION after removing an element
     * there that has a region. Other modes do nothing.
     */
    private void insertBitmap(int width, int height, String path) {
        switch (mode) {
            default: {
                break;
            }
            case MODE_INSERT_BITMAP: {
                // Indices are cleared first; this matters in the background case, because
                // inserting at index 0 shifts every other element.
                resetSelection(false);
                Vec2 point = new Vec2(300, 300);
                Vec2 newPoint = PointMath.toCanvasPoint(point.x, point.y, canvasOffset);

                Selection element = new Selection(new PictureItem(newPoint, width, height, path), ItemType.SHAPE);
                document.hoveredElement = element;
                document.addElement(true, element);

                float ll = element.region.imageRect.left;
                float lt = element.region.imageRect.top;
                float lr = element.region.imageRect.right;
                float lb = element.region.imageRect.bottom;

                element.region.updateVisibleRect(viewport.viewBounds);
                startTransform(document.elements.size() - 1);
                break;
            }
            case MODE_INSERT_BITMAP_AS_BACKGROUND: {
                resetSelection(false);
                Vec2 point = new Vec2(300, 300);  // 准备粘贴的图片位置
                Vec2 newPoint = PointMath.toCanvasPoint(point.x, point.y, canvasOffset);

                Selection element = new Selection(new PictureItem(newPoint, width, height, path), ItemType.REGION);
                document.hoveredElement = element;

                ElementList doc = document;
                Selection replacement = element;
                // The flag makes the background a candidate for undo.
                replacement.modified = true;
                // The old element at index 0 is cleared and removed only when it has a region;
                // otherwise the new background is inserted in front of all existing elements.
                if (!doc.elements.isEmpty() && doc.elements.get(0).hasRegion()) {
                    doc.elements.get(0).clear();
                    doc.elements.remove(0);
                }
                doc.elements.add(0, replacement);

                element.region.updateVisibleRect(viewport.viewBounds);
                startTransform(0);
                // The reported point is the screen position (300,300), not the canvas position.
                if (elementCallback != null) {
                    ArrayList<Vec2> points = new ArrayList<>();
                    points.add(point);
                    StrokeEvent le = new StrokeEvent(points);
                    elementCallback.onElementSelected(le, element, mode);
                }
                break;
            }
        }
    }

    /**
     * Performs the MODE_INSERT_BITMAP case of insertBitmap without the mode check.
     */
    private void insertBitmapElement(int width, int height, String path) {
        resetSelection(false);
        Vec2 point = new Vec2(300, 300);
        Vec2 newPoint = PointMath.toCanvasPoint(point.x, point.y, canvasOffset);

        Selection element = new Selection(new PictureItem(newPoint, width, height, path), ItemType.SHAPE);
        document.hoveredElement = element;
        document.addElement(true, element);

        float ll = element.region.imageRect.left;
        float lt = element.region.imageRect.top;
        float lr = element.region.imageRect.right;
        float lb = element.region.imageRect.bottom;
        element.region.updateVisibleRect(viewport.viewBounds);
        startTransform(document.elements.size() - 1);
    }

    /**
     * Performs the MODE_INSERT_BITMAP_AS_BACKGROUND case of insertBitmap without the mode check.
     */
    private void insertBackground(int width, int height, String path) {
        resetSelection(false);
        Vec2 point = new Vec2(300, 300);
        Vec2 newPoint = PointMath.toCanvasPoint(point.x, point.y, canvasOffset);

        Selection element = new Selection(new PictureItem(newPoint, width, height, path), ItemType.REGION);
        document.hoveredElement = element;

        ElementList doc = document;
        Selection replacement = element;
        replacement.modified = true;
        if (!doc.elements.isEmpty() && doc.elements.get(0).hasRegion()) {
            doc.elements.get(0).clear();
            doc.elements.remove(0);
        }
        doc.elements.add(0, replacement);

        element.region.updateVisibleRect(viewport.viewBounds);
        startTransform(0);
        if (elementCallback != null) {
            ArrayList<Vec2> points = new ArrayList<>();
            points.add(point);
            StrokeEvent le = new StrokeEvent(points);
            elementCallback.onElementSelected(le, element, mode);
        }
    }

    /**
     * Chooses the zoom pivot only while none is set, storing the screen focus and its canvas
     * point; a pivot of exactly (0,0) counts as unset and would be chosen again.
     */
    private void updateScaleCenter(float newX, float newY) {
        if (scaleCenter.x == 0.0f && scaleCenter.y == 0.0f) {
            scaleFocus.set(newX, newY);
            Vec2 transformed = PointMath.toCanvasPoint(newX, newY, canvasOffset);
            scaleCenter.copyFrom(transformed);
            Log.d(TAG, "onScale-->initScaleCenter--->" + ("更新缩放中心 当前缩放中心  X:" + scaleCenter.x + " Y:" + scaleCenter.y + " 上一次缩放中心  X:" + previousScaleCenter.x + " Y:" + previousScaleCenter.y));
        }
    }

    /**
     * Turns one pinch step into an additive change of scale within 0.25 to 4. A step is ignored
     * when it pushes past a limit the scale already sits at, or when the factor changes by 0.1 or
     * more at once. Example: scale 1.5 and factor 1.04 give 1.54. Returning true in every case
     * makes the detector measure the next factor from this event. Elements are not rescaled here.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleChange = detector.getScaleFactor();
        // The condition is false, letting the step through, only when growing below 4 or shrinking
        // above 0.25; a factor of exactly 1 is always ignored.
        if ((scale >= 4.0f || scaleChange <= 1.0f)
                && (scale <= 0.25f || scaleChange >= 1.0f)) {
            return true;
        } else {
            // The factor is clamped so the product stays in range. Example: scale 3.98 and factor
            // 1.05 give a factor of about 1.005, so scale becomes about 3.985.
            if (scale * scaleChange < 0.25f) {
                scaleChange = 0.25f / scale;
            }
            if (scale * scaleChange > 4.0f) {
                scaleChange = 4.0f / scale;
            }
            float scaleDelta = scaleChange - 1.0f;
            // Larger single-step changes are dropped as a whole.
            if (Math.abs(scaleDelta) >= 0.1f) {
                return true;
            } else {
                Log.e(TAG, "scaleFactor:" + scaleDelta);
                float newScale = scale + scaleDelta;
                if (newScale < 0.25f || newScale > 4.0f) {
                    return true;
                }
                float newX = detector.getFocusX();
                float newY = detector.getFocusY();
                if (scaleCenter.x == 0.0f && scaleCenter.y == 0.0f) {
                    scaleFocus.set(newX, newY);
                    Vec2 transformed = PointMath.toCanvasPoint(newX, newY, canvasOffset);
                    scaleCenter.copyFrom(transformed);
                    Log.d(TAG, "onScale-->initScaleCenter--->" + ("更新缩放中心 当前缩放中心  X:" + scaleCenter.x + " Y:" + scaleCenter.y + " 上一次缩放中心  X:" + previousScaleCenter.x + " Y:" + previousScaleCenter.y));
                }
                // onPanned receives the committed scale and the preview scale; the elements keep
                // their geometry until the commit.
                if (strokeListener != null) {
                    strokeListener.onPanned(scaleStart, newScale);
                    strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
                }
                if (elementCallback != null) {
                    elementCallback.onScaleChanged(newScale);
                }
                scale = newScale;
                return true;
            }
        }
    }

    /**
     * Rescales every element around canvas point (x,y) by newScale/oldScale: strokes through their
     * own scale method, and pictures by moving both corners of imageRect and lastRect with
     * PointMath.scaleAround. Example: oldScale 1.0 and newScale 1.5 give ps 1.5. Nothing happens
     * when the two scales are equal.
     */
    public final void scaleElements(float x, float y, float oldScale, float newScale) {
        float ps;
        if (oldScale == newScale)
            return;

        for (int i = 0; i < getElementCount(); i++) {
            Selection el = getElement(i);

            RectF r = viewport.viewBounds;

            switch (TypeMap.typeMap[el.type - 1]) {
                case 1: {
                    if (el.layer != null) {
                        el.layer.scale(x, y, oldScale, newScale);
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (el.region != null) {
                        PictureItem p = el.region;
                        ps = newScale / oldScale;

                        float lf = p.imageRect.left;
                        float tf = p.imageRect.top;
                        Vec2 topLeft = PointMath.scaleAround(lf, tf, x, y, ps);
                        Vec2 botRight = PointMath.scaleAround(p.imageRect.right, p.imageRect.bottom, x, y, ps);
                        p.imageRect.left = topLeft.x;
                        p.imageRect.top = topLeft.y;
                        p.imageRect.right = botRight.x;
                        p.imageRect.bottom = botRight.y;

                        topLeft = PointMath.scaleAround(p.lastRect.left, p.lastRect.top, x, y, ps);
                        botRight = PointMath.scaleAround(p.lastRect.right, p.lastRect.bottom, x, y, ps);
                        p.lastRect.left = topLeft.x;
                        p.lastRect.top = topLeft.y;
                        p.lastRect.right = botRight.x;
                        p.lastRect.bottom = botRight.y;

                        // The border outline is only cleared here, and the visible rect is
                        // recomputed from the current view bounds.
                        p.borderPath.reset();
                        el.region.updateVisibleRect(r);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.e(TAG, "画布缩放 开始 onScaleBegin:");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.e(TAG, "画布缩放 结束 onScaleEnd:");
    }

    /**
     * Performs the zoom commit and state reset of fingerStop on their own, without the touchIdle
     * check, the mode restore or the per-mode end work; fingerStop holds a worked example of the
     * edge shifts.
     */
    private void finishScale() {
        if (strokeListener != null) {
            strokeListener.onPanned(scale, scale);
        }
        scaleElements(scaleCenter.x, scaleCenter.y, scaleStart, scale);
        CanvasBorder vp = viewport;
        float centerX = scaleCenter.x;
        float centerY = scaleCenter.y;
        float oldScale = scaleStart;
        float newScale = scale;
        if (oldScale != newScale) {
            Log.d(CanvasBorder.TAG, "updateBorderWhenOnScaleContent--> 缩放前：" + oldScale + "后:" + newScale);
            RectF bounds = new RectF();
            vp.mMatrix.reset();
            Matrix matrix = vp.mMatrix;
            float ratio = newScale / oldScale;
            matrix.setScale(ratio, ratio, centerX, centerY);
            vp.borderPath.transform(vp.mMatrix);
            vp.borderPath.computeBounds(bounds, true);
            // How far each content edge moved, depending on where the scale center lies
            float dLeft;
            float dRight;
            float dTop;
            float dBottom;
            if (newScale > oldScale) {
                if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                } else if (!(centerX < vp.contentRect.left) || !(centerY > vp.contentRect.top) || !(centerY < vp.contentRect.bottom)) {
                    if (centerX < vp.contentRect.left && centerY > vp.contentRect.bottom) {
                        dRight = bounds.right - vp.contentRect.right;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = 0.0f;
                        dLeft = 0.0f;
                    } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dRight = bounds.right - vp.contentRect.right;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dTop = bounds.top - vp.contentRect.top;
                        dRight = 0.0f;
                        dBottom = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dTop = bounds.top - vp.contentRect.top;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dRight = 0.0f;
                    } else if (centerX > vp.contentRect.right && centerY < vp.contentRect.top) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dRight = 0.0f;
                        dTop = 0.0f;
                    } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY < vp.contentRect.top) {
                        dLeft = bounds.left - vp.contentRect.left;
                        dRight = bounds.right - vp.contentRect.right;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dTop = 0.0f;
                    } else if (centerX < vp.contentRect.left && centerY < vp.contentRect.top) {
                        dRight = bounds.right - vp.contentRect.right;
                        dBottom = bounds.bottom - vp.contentRect.bottom;
                        dTop = 0.0f;
                        dLeft = 0.0f;
                    } else {
                        dLeft = 0.0f;
                        dRight = 0.0f;
                        dTop = 0.0f;
                        dBottom = 0.0f;
                    }
                } else {
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dLeft = 0.0f;
                }
            } else if (!(newScale < oldScale)) {
                dLeft = 0.0f;
                dRight = 0.0f;
                dTop = 0.0f;
                dBottom = 0.0f;
            } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                dLeft = bounds.left - vp.contentRect.left;
                dRight = bounds.right - vp.contentRect.right;
                dTop = bounds.top - vp.contentRect.top;
                dBottom = bounds.bottom - vp.contentRect.bottom;
            } else if (!(centerX < vp.contentRect.left) || !(centerY > vp.contentRect.top) || !(centerY < vp.contentRect.bottom)) {
                if (centerX < vp.contentRect.left && centerY > vp.contentRect.bottom) {
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = 0.0f;
                    dLeft = 0.0f;
                } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY > vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dTop = bounds.top - vp.contentRect.top;
                    dRight = 0.0f;
                    dBottom = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY > vp.contentRect.top && centerY < vp.contentRect.bottom) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dTop = bounds.top - vp.contentRect.top;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dRight = 0.0f;
                } else if (centerX > vp.contentRect.right && centerY < vp.contentRect.top) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dRight = 0.0f;
                    dTop = 0.0f;
                } else if (centerX > vp.contentRect.left && centerX < vp.contentRect.right && centerY < vp.contentRect.top) {
                    dLeft = bounds.left - vp.contentRect.left;
                    dRight = bounds.right - vp.contentRect.right;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dTop = 0.0f;
                } else if (!(centerX < vp.contentRect.left) || !(centerY < vp.contentRect.top)) {
                    dLeft = 0.0f;
                    dRight = 0.0f;
                    dTop = 0.0f;
                    dBottom = 0.0f;
                } else {
                    dRight = bounds.right - vp.contentRect.right;
                    dBottom = bounds.bottom - vp.contentRect.bottom;
                    dTop = 0.0f;
                    dLeft = 0.0f;
                }
            } else {
                dRight = bounds.right - vp.contentRect.right;
                dTop = bounds.top - vp.contentRect.top;
                dBottom = bounds.bottom - vp.contentRect.bottom;
                dLeft = 0.0f;
            }
            vp.contentRect.set(bounds);
            vp.offsetRect.right -= dLeft;
            vp.offsetRect.left -= dRight;
            vp.offsetRect.bottom -= dTop;
            vp.offsetRect.top -= dBottom;
        }

        touchCount = 0;
        moveCount = 0;
        scrollAccumY = 0;
        scrollAccumX = 0;
        moved = false;
        fastFling = false;
        scaleStart = scale;
        previousScaleCenter.copyFrom(scaleCenter);
        scaleCenter.reset();
        lastTouch = null;
    }

    public final void refreshAll() {
        refreshElements();
    }

    /**
     * Applies the same point conversion as the end of paintStroke, in place; a null event gives
     * null.
     */
    private StrokeEvent normalizeEvent(StrokeEvent event) {
        if (event == null) {
            return null;
        }
        for (int i = 0; i < event.points.size(); i++) {
            Vec2 point = event.points.get(i);
            point.subtract(canvasOffset);
            point.scale(1 / scaleBase);
            event.points.set(i, point);
        }
        return event;
    }

    /**
     * Returning false leaves double-tap events and confirmed single taps unhandled here.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Searches from the end of the list backwards and takes the first stroke element whose layer
     * is drawing and contains the tap point. elementCallback gets the stroke's owner and id before
     * removal, and indices above the removed one are shifted down. Returns true only when
     * something was removed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 双击删除画图层元素
        Vec2 pt = PointMath.toCanvasPoint(e.getX(), e.getY(), canvasOffset);
        ElementList doc = document;
        int removeIndex = NO_INDEX;

        for (int k = doc.elements.size() - 1; k >= 0; --k) {
            Selection item = doc.elements.get(k);
            if (item.type == ItemType.LAYER && item.layer.drawing && item.layer.contains(pt)) {
                removeIndex = k;
                break;
            }
        }

        if (removeIndex != NO_INDEX) {
            if (elementCallback != null) {
                SccStroke stroke = this.document.elements.get(removeIndex).layer.stroke;
                elementCallback.onCanvasMoved(stroke.uidOwner, stroke.id);
            }
            ElementList lst = document;
            if (lst.elements.size() >= removeIndex) {
                lst.elements.remove(removeIndex);
                if (transformIndex > removeIndex) {
                    transformIndex--;
                }
                if (selectedIndex > removeIndex) {
                    selectedIndex--;
                }
            }
            if (strokeListener != null) {
                strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
            }
            return true;
        }
        return false;
    }

    /**
     * The first call sets up the viewport: view and content rectangles, an outline path of the
     * content, and pan limits. Later calls act only when the content size changed, updating sizes
     * and rectangles and expanding the border to the current content corners. A change of view
     * size alone is ignored then, and offsetRect is kept.
     */
    @Override
    public final void onBoundsChanged(int viewWidth, int viewHeight, int contentWidth, int contentHeight) {
        CanvasBorder vp = viewport;

        if (vp.initialized) {
            if (vp.contentWidth != contentWidth || vp.contentHeight != contentHeight) {
                vp.viewWidth = viewWidth;
                vp.viewHeight = viewHeight;
                vp.contentWidth = contentWidth;

                CanvasBorder self = vp;
                self.contentHeight = contentHeight;
                self.viewBounds.set(0.0f, 0.0f, self.viewWidth, vp.viewHeight);
                vp.contentBounds.set(0.0f, 0.0f, vp.contentWidth, vp.contentHeight);

                vp.expandBorder(vp.contentRect.left, vp.contentRect.top);
                vp.expandBorder(vp.contentRect.right, vp.contentRect.bottom);
            }
        } else {
            vp.viewWidth = viewWidth;
            vp.viewHeight = viewHeight;
            vp.contentWidth = contentWidth;

            CanvasBorder self = vp;
            float f = (float) contentHeight;
            self.contentHeight = f;
            self.viewBounds.set(0.0f, 0.0f, self.viewWidth, self.viewHeight);

            vp.contentRect.set(0.0f, 0.0f, vp.contentWidth, f);
            vp.contentBounds.set(0.0f, 0.0f, vp.contentWidth, f);

            vp.borderPath.moveTo(vp.contentRect.left, vp.contentRect.top);
            vp.borderPath.lineTo(vp.contentRect.right, vp.contentRect.top);
            vp.borderPath.lineTo(vp.contentRect.right, vp.contentRect.bottom);
            vp.borderPath.lineTo(vp.contentRect.left, vp.contentRect.bottom);
            vp.borderPath.moveTo(vp.contentRect.left, vp.contentRect.top);

            // Pan limits: left and top are the view size minus the content size when the content
            // is at least as big, else 0, and right and bottom are 0. Example: view 1080 by 1920
            // and content 3000 by 1920 give offsetRect -1920,0,0,0, so x may pan from -1920 to 0
            // and y not at all.
            float offsetX = 0.0f, offsetY = 0.0f;
            if (!(vp.viewWidth > vp.contentWidth)) {
                offsetX = vp.viewWidth - vp.contentWidth;
            }
            if (!(vp.viewHeight > vp.contentHeight)) {
                offsetY = vp.viewHeight - vp.contentHeight;
            }
            vp.offsetRect.set(offsetX, offsetY, 0.0f, 0.0f);
        }
        vp.initialized = true;
    }

    @Override
    public final void onOffsetChanged(float x, float y) {
        // The reported offset is only stored in touchPoint.
        touchPoint.set(x, y);
    }

    /**
     * Removes the element at idx like onDoubleTap, but without shifting selectedIndex or
     * transformIndex. When elementCallback is set, the element must be a stroke, since its owner
     * and id are read first.
     */
    private boolean removeElementAt(int idx) {
        if (idx != NO_INDEX) {
            if (elementCallback != null) {
                SccStroke stroke = this.document.elements.get(idx).layer.stroke;
                elementCallback.onCanvasMoved(stroke.uidOwner, stroke.id);
            }
            ElementList lst = document;
            if (lst.elements.size() >= idx) {
                lst.elements.remove(idx);
            }
            if (strokeListener != null) {
                strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
            }
            return true;
        }
        return false;
    }

    private void notifyMode() {
        if (strokeListener != null) {
            strokeListener.onModeSelected(mode);
        }
    }

    /**
     * Removes every stroke owned by ownerId and redraws once; with no strokeListener set it
     * removes nothing.
     */
    private void removeStrokesByOwner(int ownerId) {
        if (strokeListener != null) {
            ElementList lst = document;
            List<Selection> toRemove = new ArrayList<>();
            for (Selection item : lst.elements) {
                if (item.type == ItemType.LAYER && item.layer.stroke.uidOwner == ownerId) {
                    toRemove.add(item);
                }
            }
            lst.elements.removeAll(toRemove);
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Clearing is likewise tied to strokeListener being set.
     */
    public final void clearCanvas() {
        if (strokeListener != null) {
            document.clearStrokes();
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Only the two offsets return to zero; the viewport's offset and pan limits are left as they
     * were.
     */
    public final void resetOffsets() {
        canvasOffset.reset();
        totalOffset.reset();
    }

    /**
     * Switches mode and feeds the event through dispatchFinger with callback and mapping turned
     * off, so elementCallback hears nothing.
     */
    private void setModeAndDispatch(CanvasMode newMode, StrokeEvent event) {
        mode = newMode;
        dispatchFinger(false, false, event);
    }

    /**
     * Zooms to newScale around pivot at once when newScale is within 0.25 to 4, rescaling elements
     * by newScale/scaleStart; an out-of-range value leaves scale unchanged. save makes the current
     * scale the base for the next change, and a null pivot does nothing.
     */
    private void setScaleAt(float newScale, Vec2 pivot, boolean save) {
        if (pivot == null) {
            return;
        }
        if (newScale >= 0.25f && newScale <= 4.0f) {
            scale = newScale;
            scaleCenter.set(pivot.x, pivot.y);

            scaleElements(scaleCenter.x, scaleCenter.y, scaleStart, scale);

            if (strokeListener != null) {
                strokeListener.onPanned(scaleStart, scale);
                strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
            }
        }
        if (save) {
            scaleStart = scale;
        }
    }

    /**
     * Sets every scale value and document.scale to newScale and scales elements around (0,0) from
     * 1.0, treating them as being at scale 1 beforehand. pivot is dereferenced and must not be
     * null. Example: newScale 2 halves the points later sent to elementCallback, since scaleBase
     * divides them.
     */
    private void setScale(float newScale, Vec2 pivot) {
        scale = newScale;
        scaleBase = newScale;
        scaleStart = newScale;
        scaleCenter.set(pivot.x, pivot.y);
        document.scale = newScale;
        scaleElements(0, 0, 1.0f, scale);

        if (strokeListener != null) {
            strokeListener.onPanned(scaleStart, scale);
            strokeListener.onModeUpdated(mode, DrawMode.DRAW_CONTINUOUS, false, false);
        }
    }

    /**
     * Tool types 1 to 3 select painting with that pen type; any other value leaves everything
     * unchanged.
     */
    private void setToolMode(int toolType) {
        CanvasMode newMode;
        CanvasMode targetMode = CanvasMode.MODE_FREE;
        switch (toolType) {
            case 1: {
                newMode = CanvasMode.MODE_PAINT;
                setPenMode(toolType);
                targetMode = newMode;
                break;
            }
            case 2: {
                newMode = CanvasMode.MODE_PAINT;
                setPenMode(toolType);
                targetMode = newMode;
                break;
            }
            case 3: {
                newMode = CanvasMode.MODE_PAINT;
                setPenMode(toolType);
                targetMode = newMode;
                break;
            }
            default:
                return;
        }
        mode = targetMode;
    }

    /**
     * Gives public access to scaleElements with the same arguments.
     */
    public final void applyScale(float x, float y, float oldScale, float newScale) {
        scaleElements(x, y, oldScale, newScale);
    }

    public static void warmUp() {
    }

    private static void release() {
    }

    public static void dispose() {
    }

}

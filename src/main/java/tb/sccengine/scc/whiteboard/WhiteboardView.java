/*
 * Hosts the shared drawing surface and the shared CanvasTouchHandler from the WhiteboardManager
 * singleton for one page at a time. Each annotation command goes to the bridge and is then applied
 * to the handler's element list. Page switches set currentPage, point the handler's document at
 * that page's canvas, reset the viewport and refresh the page label; only openPage with no page
 * set, and attachPage, move the surface view into this layout. Touches are filtered, then buffered
 * for three events to choose paint or canvas-move mode, then handed to the handler. Painted
 * elements come back through onElementSelected, which builds an SccStroke on down, grows it on
 * move and sends it on up, while a StrokeSyncTask on a Timer pushes new points every 200 ms
 * through the shared currentStroke and lastPointCount fields.
 */
package tb.sccengine.scc.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tb.sccengine.scc.bridge.SccAntBridge;
import tb.sccengine.scc.wb.core.WhiteboardManager;
import tb.sccengine.scc.wb.core.canvas.CanvasBorder;
import tb.sccengine.scc.wb.core.canvas.CanvasEventListener;
import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.core.canvas.CanvasTouchHandler;
import tb.sccengine.scc.wb.core.canvas.ElementList;
import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokeEvent;
import tb.sccengine.scc.wb.surface.DrawingSurfaceView;
import tb.sccengine.scc.wb.canvas.thread.DrawMode;
import tb.sccengine.scc.wb.bitmap.util.BitmapUtil;
import tb.sccengine.scc.wb.bitmap.util.ColorUtil;

/**
 * 单页面视图（内部适配器）。
 * 持有一个 {@link StrokeManager} 作为当前展示的页面，
 * 实现 {@link SccAnnotationKit} 接口供外部 Bridge 层调用。
 */
final class WhiteboardView extends FrameLayout implements SccAnnotationKit, CanvasEventListener
{
    /**
     * Page shown now: its canvas becomes the handler's document, its strokeIdSeq feeds the page
     * label, and its boardId is stamped as uidOwner on new strokes.
     */
    StrokeManager currentPage;
    Context mContext;
    private TextView pageLabel;
    /**
     * Receives each annotation command before the local element list changes, plus every stroke
     * add and append; StrokeSyncTask also reads it from the Timer thread.
     */
    SccAntBridge bridge;

    public WhiteboardView(Context context, SccAntBridge bridge)
    {
        super(context);
        mContext = context;
        this.bridge = bridge;
    }

    private StrokeManager getPage()
    {
        return currentPage;
    }

    private void setPage(StrokeManager page)
    {
        currentPage = page;
    }

    /**
     * With no page set yet, this binds the shared surface into this view and registers the element
     * callback. Once a page exists, it only swaps the document, clears the bitmap cache and resets
     * selection state, so the surface must already sit here. A null page is ignored in both
     * branches and leaves currentPage unchanged.
     */
    private void openPage(StrokeManager page)
    {
        if (currentPage == null) {

            if (page == null) return;

            currentPage = page;

            // 重置视口
            WhiteboardManager.getInstance(getContext()).drawController.resetOffsets();

            // 切换绘制文档
            WhiteboardManager.getInstance(getContext()).drawController.document = currentPage.canvas;

            // 绑定到父容器
            DrawingSurfaceView canvas = WhiteboardManager.getInstance(getContext()).canvasView;
            // Android's addView throws when a child still has a parent, so DrawingSurfaceView
            // children are first taken out of the container recorded in parentView.
            if (canvas.parentView != null && canvas.parentView != this)
            {
                for (int a = 0; a < canvas.parentView.getChildCount(); a++)
                {
                    if (canvas.parentView.getChildAt(a) instanceof DrawingSurfaceView)
                    {
                        canvas.parentView.removeViewAt(a);
                    }
                }
            }
            canvas.parentView = this;
            // The surface gets a fixed 1920 by 1080 pixel layout size rather than this view's own
            // size.
            canvas.parentView.addView(canvas, new ViewGroup.LayoutParams(1920 , 1080));

            // 注册事件回调
            WhiteboardManager.getInstance(getContext()).drawController.elementCallback = this;
            // Runs after currentPage is set, because the label reads its strokeIdSeq; the label is
            // added after the surface, so FrameLayout draws it on top.
            updatePageLabel();

        } else {

            if (page == null) return;

            currentPage = page;

            // 重置视口
            WhiteboardManager.getInstance(getContext()).drawController.resetOffsets();

            // 清理离屏缓存
            WhiteboardManager.getInstance(getContext()).bitmapCache.clear();

            // 切换绘制文档
            WhiteboardManager.getInstance(getContext()).drawController.document = currentPage.canvas;

            // 重置交互状态
            CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
            // Index -1 means no element is selected or being transformed, so no index from the old
            // page's list carries over to the new one; previousMode falls back to free.
            single.previousMode = CanvasMode.MODE_FREE;
            single.selectedIndex = -1;
            single.transformIndex = -1;
            // 若存在监听器，立即通知模式变更
            if (single.strokeListener != null)
                single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, true, true);
            updatePageLabel();
        }
    }

    /**
     * 切换到指定页面。
     * 内部处理：重置视口、解绑旧画布、绑定新画布、注册事件回调。
     *
     * @param targetPage 要切换到的目标页面，若为 null 则不切换
     */
    private void attachPage(StrokeManager targetPage)
    {
        // Unlike openPage once a page exists, this always rebinds the surface and the callback,
        // but it neither clears the bitmap cache nor resets the selection indices.
        if (targetPage == null) {
            return;
        }

        currentPage = targetPage;

        // 重置视口
        WhiteboardManager.getInstance(getContext()).drawController.resetOffsets();

        // 切换绘制文档
        WhiteboardManager.getInstance(getContext()).drawController.document = currentPage.canvas;

        // 绑定到父容器
        DrawingSurfaceView canvas = WhiteboardManager.getInstance(getContext()).canvasView;
        if (canvas.parentView != null && canvas.parentView != this)
        {
            for (int a = 0; a < canvas.parentView.getChildCount(); a++)
            {
                if (canvas.parentView.getChildAt(a) instanceof DrawingSurfaceView)
                {
                    canvas.parentView.removeViewAt(a);
                }
            }
        }
        canvas.parentView = this;
        canvas.parentView.addView(canvas, new ViewGroup.LayoutParams(1920 , 1080));

        // 注册事件回调
        WhiteboardManager.getInstance(getContext()).drawController.elementCallback = this;
        updatePageLabel();
    }

    /**
     * Same steps as openPage's branch for an existing page. It never reparents the surface or
     * re-registers elementCallback, so an earlier openPage or attachPage must have bound them.
     */
    private void changePage(StrokeManager targetPage)
    {
        if (targetPage == null) return;

        currentPage = targetPage;

        // 重置视口
        WhiteboardManager.getInstance(getContext()).drawController.resetOffsets();

        // 清理离屏缓存
        WhiteboardManager.getInstance(getContext()).bitmapCache.clear();

        // 切换绘制文档
        WhiteboardManager.getInstance(getContext()).drawController.document = currentPage.canvas;

        // 重置交互状态
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
        single.previousMode = CanvasMode.MODE_FREE;
        single.selectedIndex = -1;
        single.transformIndex = -1;
        // 若存在监听器，立即通知模式变更
        if (single.strokeListener != null)
            single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, true, true);
        updatePageLabel();
    }
    // --- UI 更新 ---

    /**
     * 画布切换到 currentPage 后刷新页码标签。
     */
    final void refresh()
    {
        updatePageLabel();
    }

    /**
     * 更新页码标签文字。
     * 首次调用时创建 TextView 并添加到视图层级中，定位在左上角。
     */
    final void updatePageLabel()
    {
        // Created lazily on the first call, pinned top-left with wrap-content size.
        if (pageLabel == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            pageLabel = new TextView(mContext);
            pageLabel.setLayoutParams(lp);
            pageLabel.setTextSize(15f);
            pageLabel.setTextColor(Color.BLACK);
            addView(pageLabel);
        }
        // currentPage must be non-null here, or this dereference throws NullPointerException.
        pageLabel.setText("页 " + currentPage.strokeIdSeq);
    }

    // --- 触摸事件 ---

    /**
     * 处理触摸事件。
     * 包含三个阶段：
     * 1. 坐标去重 — 多于两指时忽略，并过滤与上一帧坐标相同的 Move 事件
     * 2. 事件缓冲 — 先缓存前 3 个事件，再按手指数量决定绘制或移动画布
     * 3. 事件分发 — 按当前模式分发至 fingerStart/fingerMove/fingerStop/dispatchFinger
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // All touch state (buffer, counters, tracker, mode) lives on the shared handler rather
        // than on this view, so it persists across page switches.
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;

        // ---- 第 1 阶段：坐标去重 ----
        boolean allowPropagate = true;
        // Three or more pointers clear lastTouch and return false, so such events are neither
        // buffered nor dispatched.
        if (event.getPointerCount() > 2)
        {
            single.lastTouch = null;
            allowPropagate = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            Vec2 currentPoint = new Vec2(event.getX(), event.getY());
            // A move at exactly the previous move's coordinates is dropped: moves at (100,200) and
            // then (100,200) let the first through and reject the second.
            if (!currentPoint.isEqualTo(single.lastPoint))
            {
                single.lastPoint = currentPoint;
            } else
            {
                allowPropagate = false;
            }
        }
        // Returning false reports the event to Android's dispatch as unhandled.
        if (!allowPropagate) return false;

        // ---- 第 2 阶段：事件缓冲 ----
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN: // 某个手指按下了
                // A new tracker is obtained per gesture and recycled in the cleanup block on up or
                // cancel.
                single.velocityTracker = VelocityTracker.obtain();
                single.downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP: // 最后一个手指抬起了
                single.upPoint.set(event.getX(), event.getY());
                // Set only on up; true when the finger lifts at exactly its down point.
                single.clickDetected = single.upPoint.isEqualTo(single.downPoint);
                break;
        }
        // 速度跟踪
        single.velocityTracker.addMovement(event);
        single.lastAction = event.getAction();
        // 手势检测
        single.gestureDetector.onTouchEvent(event);

        // 前 3 个事件先进入缓冲区，之后的事件才按当前模式分发
        boolean dispatch;
        // In paint mode a detected click skips both buffering and dispatch, so a tap that lifts at
        // its down point reaches neither fingerStart nor dispatchFinger.
        if (single.mode != CanvasMode.MODE_PAINT || !single.clickDetected)
        {
            // Transform and drag gestures, and every up event, bypass the buffer and are
            // dispatched straight away.
            if ((single.mode != CanvasMode.MODE_TRANSFORM_ELEMENT) && (single.mode != CanvasMode.MODE_DRAGGING_ELEMENT) && event.getAction() != MotionEvent.ACTION_UP)
            {
                single.touchCount++;
                // The first two events are copied with MotionEvent.obtain because Android recycles
                // the passed event after this call; the third is stored as-is, since the buffer is
                // replayed and cleared before returning.
                if (single.touchCount < 3)
                {
                    single.pendingEvents.add(MotionEvent.obtain(event));
                    dispatch = false;
                } else if (single.touchCount == 3)
                {
                    // The third event decides the mode. More than two pointers were rejected
                    // above, so only counts 1 and 2 occur here.
                    single.pendingEvents.add(event);
                    // 根据当前按住手指数量推断工作模式
                    switch (event.getPointerCount())
                    {
                        case 1: // 单指 → 绘制模式
                            single.mode = CanvasMode.MODE_PAINT;
                            single.restoreMode();
                            break;
                        case 2: // 双指 → 移动画布
                            single.mode = CanvasMode.MODE_MOVE_CANVAS;
                            break;
                    }
                    // For a paint start the buffer is replayed, so the stroke begins at the down
                    // point. Example: down (10,10), move (12,11), move (15,13) give fingerStart at
                    // (10,10) and fingerMove for the other two.
                    if (single.mode == CanvasMode.MODE_PAINT)
                    {
                        if (!single.pendingEvents.isEmpty())
                        {
                            // 先传递第一个缓冲事件
                            single.fingerStart(true, new StrokeEvent(single.pendingEvents.get(0)));
                            // 从第二个事件开始作为 MOVE 传递
                            for (int i = 1; i < single.pendingEvents.size(); i++)
                            {
                                StrokeEvent se = new StrokeEvent(single.pendingEvents.get(i));
                                single.pendingEvents.get(i);
                                single.fingerMove(true, true, se);
                            }
                        }
                    } else
                    {
                        // 非绘制模式：以当前事件开始
                        single.fingerStart(true, new StrokeEvent(event));
                    }
                    // In other modes the gesture starts at the third event, and the two buffered
                    // ones are discarded with the buffer here.
                    single.pendingEvents.clear();
                    dispatch = false;
                } else
                {
                    // From the fourth event on, events are dispatched live.
                    dispatch = true;
                }
            } else
            {
                dispatch = true;
            }
        } else
        {
            dispatch = false;
        }
        if (dispatch)
        {
            StrokeEvent curEvent = new StrokeEvent(event);
            boolean dispatchAdditional = true;
            switch (single.mode)
            {
                case MODE_PAINT:
                    // Paint with one pointer continues normally. A second pointer suppresses
                    // dispatchFinger and, if the selected layer is still drawing, ends it at the
                    // layer's recorded endPoint rather than at this event's coordinates.
                    if (curEvent.pointerCount == 1)
                        dispatchAdditional = true;
                    else
                    {
                        dispatchAdditional = false;
                        if (single.document.selectedElement != null && single.document.selectedElement.layer.drawing) {
                            curEvent.points.clear();
                            curEvent.points.add(new Vec2(single.document.selectedElement.layer.endPoint));
                            single.fingerStop(true, true, curEvent);
                        }
                    }
                    break;
                case MODE_TRANSFORM_ELEMENT:
                    if (curEvent.pointerCount == 1)
                        dispatchAdditional = true;
                    else
                    {
                        // A second pointer during a transform ends the operation and drops to free
                        // mode, keeping the prior mode in previousMode.
                        dispatchAdditional = false;
                        single.fingerStop(true, true, curEvent);
                        single.previousMode = single.mode;
                        single.mode = CanvasMode.MODE_FREE;
                    }
                    break;
                case MODE_DRAGGING_ELEMENT:
                    if (curEvent.pointerCount == 1)
                        dispatchAdditional = true;
                    else
                    {
                        // A second pointer during a drag is handled the same way as during a
                        // transform.
                        dispatchAdditional = false;
                        single.fingerStop(true, true, curEvent);
                        single.previousMode = single.mode;
                        single.mode = CanvasMode.MODE_FREE;
                    }
                    break;
                case MODE_MOVE_CANVAS:
                    // Moving the canvas needs exactly two pointers; lifting one finger ends the
                    // move.
                    if (curEvent.pointerCount == 2)
                        dispatchAdditional = true;
                    else
                    {
                        dispatchAdditional = false;
                        single.fingerStop(true, true, curEvent);
                    }
                    break;
            }
            // Events that a mode case above has already stopped are not also passed to
            // dispatchFinger.
            if (dispatchAdditional)
                single.dispatchFinger(true, true, new StrokeEvent(event));
        }

        // ---- 第 3 阶段：清理 ----
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // The tracker is recycled here and must not be used until the next down obtains a new
            // one.
            single.velocityTracker.clear();
            single.velocityTracker.recycle();
            single.downPoint.reset();
            single.upPoint.reset();
            single.clickDetected = false;
            single.lastPoint = null;
            // A tap, a cancel or a gesture shorter than three events never reaches fingerStop, so
            // the buffer is emptied here for the next gesture's mode decision.
            single.touchCount = 0;
            single.pendingEvents.clear();
        }

        single.lastPointerCount = event.getPointerCount();
        // Every event that passed the filter is consumed, which keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    // --- SccAnnotationKit 接口实现 ---

    @Override
    public final int setCurType(int type)
    {
        // The bridge is told first. Values 1 to 3 also set the pen mode and switch to paint mode;
        // other values only reach the bridge, and 0 is returned regardless.
        bridge.setCurType(type);
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
        switch (type)
        {
            case 1:
                single.setPenMode(type);
                single.mode = CanvasMode.MODE_PAINT;
                break;
            case 2:
                single.setPenMode(type);
                single.mode = CanvasMode.MODE_PAINT;
                break;
            case 3:
                single.setPenMode(type);
                single.mode = CanvasMode.MODE_PAINT;
                break;
        }
        return 0;
    }

    @Override
    public final int setBrushWidth(int width)
    {
        bridge.setBrushWidth(width);
        // The width is stored as given, with no range check.
        WhiteboardManager.getInstance(getContext()).drawController.width = width;
        return 0;
    }

    @Override
    public final int setBrushColor(String color)
    {
        bridge.setBrushColor(color);
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
        try
        {
            // Integer.valueOf accepts only a decimal integer string. Anything else, such as a
            // string with a leading '#', throws NumberFormatException, which is caught; the color
            // stays unchanged and 0 is still returned.
            single.color = Integer.valueOf(color);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int setZoom(int value)
    {
        return 0;
    }

    @Override
    public final int undo()
    {
        bridge.undo();
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
        ElementList canvas = single.document;
        boolean undone = false;
        // Scans from the end and moves only the newest element flagged modified onto
        // removedElements. Example: [A modified, B not, C modified] loses C. A list with no
        // modified element is left as is, and no repaint is sent.
        for (int i = canvas.elements.size() - 1; i >= 0; i--)
        {
            if (canvas.elements.get(i).modified)
            {
                Selection ce = canvas.elements.remove(i);
                canvas.removedElements.add(ce);
                undone = true;
                break;
            }
        }
        if (undone && single.strokeListener != null)
            single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, false, true);
        return 0;
    }

    @Override
    public final int redo()
    {
        bridge.redo();
        CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
        ElementList canvas = single.document;
        boolean redone = false;
        if (canvas.removedElements.size() > 0)
        {
            // Pops the most recently undone element and appends it at the end, with index set to
            // its new position: with 4 elements it gets index 4, whatever its old place was.
            Selection ce = canvas.removedElements.remove(canvas.removedElements.size() - 1);
            ce.index = canvas.elements.size();
            canvas.elements.add(ce);
            redone = true;
        }
        if (redone && single.strokeListener != null)
            single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, false, true);
        return 0;
    }

    @Override
    public final int clear(int uid)
    {
        // Local elements change only when the bridge returns 0, and the bridge's code is returned
        // either way.
        int ret = bridge.clear(uid);
        if (ret == 0)
        {
            // uid 0 clears every element. Any other uid removes only layer elements whose stroke
            // uidOwner equals it, and only when a stroke listener is registered.
            if (uid == 0)
            {
                WhiteboardManager.getInstance(getContext()).drawController.clearCanvas();
            } else
            {
                CanvasTouchHandler single = WhiteboardManager.getInstance(getContext()).drawController;
                if (single.strokeListener != null)
                {
                    ElementList canvas = single.document;
                    // Matches are gathered first because removing from a list inside its own
                    // for-each loop throws ConcurrentModificationException.
                    List<Selection> temp = new ArrayList<>();
                    for (Selection ce : canvas.elements)
                    {
                        if (ce.type == ItemType.LAYER && ce.layer.stroke.uidOwner == uid)
                        {
                            temp.add(ce);
                        }
                    }
                    canvas.elements.removeAll(temp);
                    single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, true, true);
                }

            }
        }
        return ret;
    }

    @Override
    public final int removeCurSelObject()
    {
        return 0;
    }

    @Override
    public final int addImage(String imagePath, Rect data)
    {
        return 0;
    }

    @Override
    public final int saveAnnotation(String filePath)
    {
        // 将所有图元绘制到白底位图上并保存到文件
        DrawingSurfaceView canvasView = WhiteboardManager.getInstance(getContext()).canvasView;
        // Both bitmaps are made at the surface's fitScale; returns 1 when either cannot be
        // created.
        Bitmap bmp = canvasView.bitmapCache.createBitmap(canvasView.fitScale);
        Bitmap execBmp = canvasView.bitmapCache.createBitmap(canvasView.fitScale);
        if (bmp == null || execBmp == null)
        {
            return 1;
        }
        Canvas c = new Canvas(bmp);
        Canvas execC = new Canvas(execBmp);
        c.drawColor(Color.WHITE);
        // Elements are drawn in index order, so later ones cover earlier ones.
        for (int i = 0; i < canvasView.document.getElementCount(); ++i)
        {
            Selection ce = canvasView.document.getElement(i);
            canvasView.drawElement(c, ce);
        }
        // The white-backed drawing is copied onto a second white bitmap, which is the one
        // BitmapUtil saves; its result becomes the return value.
        execC.drawColor(Color.WHITE);
        execC.drawBitmap(bmp, 0, 0, null);
        return BitmapUtil.saveBitmap(filePath, execBmp);
    }

    @Override
    public final void onPressed()
    {

    }

    @Override
    public final void onReleased()
    {

    }

    @Override
    public final void onCancelled()
    {

    }

    @Override
    public final void onCanvasMoved(int dx, int dy)
    {
        // The canvas reports an erased stroke here, as its owner and id.
        bridge.removeStroke(dx, dy);
    }

    @Override
    public final void onScaleChanged(float scale)
    {
        // Scale is sent as a whole percentage, truncated: 1.5 gives 150, and 0.999 gives 99.
        bridge.setZoom((int) (scale * 100));
    }

    @Override
    public final void onElementSelected(StrokeEvent event, Selection element, CanvasMode mode)
    {
        // Only paint-mode reports are turned into strokes; other modes are ignored.
        switch (mode)
        {
            case MODE_PAINT:
                // 通知新增图元
                if (element != null) {
                    // Coordinates come from the event's first point, truncated to int.
                    SccPointTrack mp = new SccPointTrack((int)event.points.get(0).x,  (int)event.points.get(0).y, (short)0, element.layer.drawingTime);
                    // Down starts a new stroke with one point, registers it through addStroke and
                    // keeps the returned id. lastPointCount is set to 1, so the sync task sends
                    // nothing until moves add points. The stroke is linked to
                    // element.layer.stroke, which clear(uid) reads for uidOwner.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        currentStroke = new SccStroke();
                        currentStroke.points = new ArrayList<>();
                        currentStroke.type = (short)element.layer.style;
                        currentStroke.color = ColorUtil.argbToAbgr(element.layer.color);
                        currentStroke.width = element.layer.width;
                        currentStroke.timestamp = element.layer.drawingTime;
                        currentStroke.uidOwner = (currentPage == null) ? 0 : currentPage.boardId;
                        currentStroke.points.add(mp);
                        lastPointCount = currentStroke.points.size();
                        int strokeId = bridge.addStroke(currentStroke);
                        currentStroke.id = strokeId;
                        element.layer.stroke = currentStroke;

                        // The sync task first runs 200 ms after down, then every 200 ms.
                        timer = new Timer();
                        timerTask = new StrokeSyncTask(this);
                        timer.schedule(timerTask, 200, 200);
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        // Moves only grow the list; the sync task or the up event sends them.
                        currentStroke.points.add(mp);
                    } else if (event.action == MotionEvent.ACTION_UP) {

                        // The timer is cancelled before the last point is added, so no later
                        // scheduled run picks it up. The whole stroke is then sent and its points
                        // cleared, leaving the stroke on element.layer with no points, which the
                        // erase and refresh helpers skip.
                        timer.cancel();
                        timer = null;
                        currentStroke.points.add(mp);
                        lastPointCount = currentStroke.points.size();
                        bridge.appendStroke(currentStroke);
                        currentStroke.points.clear();
                    }
                }
                break;
        }
    }

    /**
     * Stroke being drawn; shared with StrokeSyncTask, which reads its points from the Timer
     * thread.
     */
    SccStroke currentStroke;

    /**
     * Point count at the last send; the sync task sends only when points has grown past it.
     */
    int lastPointCount;

    /**
     * Same down/move/up handling as the paint case of onElementSelected, with the timer started
     * through startSyncTimer; a null element is ignored.
     */
    private void handleStrokeEvent(StrokeEvent event, Selection element)
    {
        if (element == null)
        {
            return;
        }
        SccPointTrack mp = new SccPointTrack((int)event.points.get(0).x, (int)event.points.get(0).y, (short)0, element.layer.drawingTime);
        if (event.action == MotionEvent.ACTION_DOWN)
        {
            currentStroke = new SccStroke();
            currentStroke.points = new ArrayList<>();
            currentStroke.type = (short)element.layer.style;
            currentStroke.color = ColorUtil.argbToAbgr(element.layer.color);
            currentStroke.width = element.layer.width;
            currentStroke.timestamp = element.layer.drawingTime;
            currentStroke.uidOwner = (currentPage == null) ? 0 : currentPage.boardId;
            currentStroke.points.add(mp);
            lastPointCount = currentStroke.points.size();
            int strokeId = bridge.addStroke(currentStroke);
            currentStroke.id = strokeId;
            element.layer.stroke = currentStroke;
            startSyncTimer();
        } else if (event.action == MotionEvent.ACTION_MOVE)
        {
            currentStroke.points.add(mp);
        } else if (event.action == MotionEvent.ACTION_UP)
        {
            timer.cancel();
            timer = null;
            currentStroke.points.add(mp);
            lastPointCount = currentStroke.points.size();
            bridge.appendStroke(currentStroke);
            currentStroke.points.clear();
        }
    }

    /**
     * A new Timer is created on each down and cancelled on up.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Each java.util.Timer owns one background thread, which cancel ends.
     */
    private void startSyncTimer()
    {
        timer = new Timer();
        timerTask = new StrokeSyncTask(this);
        timer.schedule(timerTask, 200, 200);
    }

    /**
     * Null or empty strokes, and strokes with no matching element, change nothing. Otherwise the
     * element's path and bounds are rebuilt, borders are refreshed and a repaint is requested.
     */
    private void eraseStroke(SccStroke stroke)
    {
        if (stroke == null || stroke.points.size() <= 0)
            return;

        CanvasTouchHandler single = WhiteboardManager.getInstance(mContext).drawController;
        ElementList canvas = single.document;
        Selection ce = canvas.findStroke(stroke);
        if (ce != null)
        {
            ce.layer.updatePath();
            ce.layer.updatePath();
            ce.layer.updateBounds();
            ce.layer.updateBounds();
            CanvasBorder.refreshBorders();

            if (single.strokeListener != null)
                single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, true, true);
        }
    }

    /**
     * Same preconditions and refresh steps as eraseStroke, with the matched stroke's points first
     * walked against the handler's viewport bounds.
     */
    private void eraseStrokeAndSync(SccStroke stroke)
    {
        if (stroke == null || stroke.points.size() <= 0)
            return;

        CanvasTouchHandler single = WhiteboardManager.getInstance(mContext).drawController;
        ElementList canvas = single.document;
        Selection ce = canvas.findStroke(stroke);
        if (ce != null)
        {
            for (int i = 0; i < stroke.points.size(); i++)
            {
                SccPointTrack pt = stroke.points.get(i);
                CanvasBorder viewport = single.viewport;
                float x = pt.x;
                float y = pt.y;
                // 检查点是否位于视口边界内
                if (viewport.initialized && x >= viewport.viewBounds.left && x <= viewport.viewBounds.right && y >= viewport.viewBounds.top)
                {
                    float bottom = viewport.viewBounds.bottom;
                }
            }
            ce.layer.updatePath();
            ce.layer.updatePath();
            ce.layer.updateBounds();
            ce.layer.updateBounds();
            CanvasBorder.refreshBorders();
            if (single.strokeListener != null)
            {
                single.strokeListener.onModeUpdated(single.mode, DrawMode.DRAW_ONCE, true, true);
            }
        }
    }

    /**
     * Null or empty strokes return early. Otherwise it obtains the manager and calls the static
     * CanvasTouchHandler.warmUp without using the stroke's data.
     */
    private void refreshStroke(SccStroke stroke)
    {
        if (stroke == null || stroke.points.size() <= 0)
            return;

        WhiteboardManager.getInstance(mContext);
        CanvasTouchHandler.warmUp();
    }

    /**
     * Reports the current mode through onModeSelected, not onModeUpdated, and only when a listener
     * is set.
     */
    private void notifyModeChange()
    {
        CanvasTouchHandler single = WhiteboardManager.getInstance(mContext).drawController;
        if (single.strokeListener != null)
            single.strokeListener.onModeSelected(single.mode);
    }

    /**
     * Clears the shared canvas without going through the bridge, unlike clear(0).
     */
    private void clearPageAnnotations()
    {
        CanvasTouchHandler single = WhiteboardManager.getInstance(mContext).drawController;
        single.clearCanvas();
    }

    /**
     * A null parent is a no-op. Otherwise WhiteboardView children found in the parent are removed
     * before this view is added to fill it.
     */
    private void attachTo(ViewGroup parent)
    {
        if (parent != null)
        {
            for (int i = 0; i < parent.getChildCount(); ++i)
            {
                View v = parent.getChildAt(i);
                if (v instanceof WhiteboardView)
                {
                    parent.removeView(v);
                }
            }
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}

/*
 * Builds one shared whiteboard: a drawing surface view, its bitmap cache and a touch handler,
 * linked to each other once in the private constructor. Callers reach it only through getInstance,
 * which creates it lazily under a class lock. The view holds the cache and the handler, and the
 * handler reports strokes back to the view through its strokeListener. The private helpers move
 * the view into a container and delegate a few calls to it.
 */
package tb.sccengine.scc.wb.core;

import android.content.Context;
import android.view.ViewGroup;

import tb.sccengine.scc.wb.core.canvas.BitmapCache;
import tb.sccengine.scc.wb.core.canvas.CanvasTouchHandler;
import tb.sccengine.scc.wb.surface.DrawingSurfaceView;

public class WhiteboardManager {

    public BitmapCache bitmapCache;
    public CanvasTouchHandler drawController;
    public DrawingSurfaceView canvasView;

    private static volatile WhiteboardManager instance;

    /**
     * Runs once per process through getInstance, so every field is still null here and all three
     * objects are always created.
     */
    private WhiteboardManager(Context context) {
        if (canvasView == null) {
            canvasView = new DrawingSurfaceView(context);
        }
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }
        if (drawController == null) {
            drawController = new CanvasTouchHandler(context);
            // Links both ways: the view draws from the cache and the handler, and the handler
            // sends stroke events back to the same view.
            canvasView.bitmapCache = bitmapCache;
            canvasView.document = drawController;
            drawController.strokeListener = canvasView;
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's application context is
     * used; later contexts are ignored.
     */
    public static WhiteboardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteboardManager.class) {
                if (instance == null) {
                    instance = new WhiteboardManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 将画板添加到对应容器View上
     */
    private void attachToContainer(ViewGroup parentView) {
        // Leaving an old, different parent removes the DrawingSurfaceView children found in that
        // parent before the view joins the new one.
        if (canvasView.parentView != null) {
            if (canvasView.parentView != parentView) {
                for (int i = 0; i < canvasView.parentView.getChildCount(); i++) {
                    if (canvasView.parentView.getChildAt(i) instanceof DrawingSurfaceView) {
                        canvasView.parentView.removeViewAt(i);
                    }
                }
            }
        }
        canvasView.parentView = parentView;
        // Fixed 1920x1080 pixel size whatever the container's size, the same base size that
        // BitmapCache.scaleBitmap multiplies.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1920, 1080);
        canvasView.parentView.addView(canvasView, params);
    }

    /**
     * 获取缓存bitmap
     */
    private BitmapCache getBitmapCache() {
        return this.bitmapCache;
    }

    /**
     * 获取绘图控制器
     */
    private CanvasTouchHandler getDrawController() {
        return this.drawController;
    }

    /**
     * 获取画布视图
     */
    private DrawingSurfaceView getCanvasView() {
        return this.canvasView;
    }

    private void clearDrawing() {
        // Only delegates to the view; this method erases nothing itself.
        canvasView.setOverlayOnTop();
    }

    private void refreshCanvas() {
        canvasView.insertPendingBitmap();
    }

}

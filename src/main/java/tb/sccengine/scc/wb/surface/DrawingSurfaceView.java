package tb.sccengine.scc.wb.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.sccengine.scc.wb.core.canvas.BitmapCache;
import tb.sccengine.scc.wb.core.canvas.CanvasBorder;
import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.core.canvas.CanvasTouchHandler;
import tb.sccengine.scc.wb.core.canvas.ElementList;
import tb.sccengine.scc.wb.core.canvas.ModeListener;
import tb.sccengine.scc.wb.core.canvas.PaintManager;
import tb.sccengine.scc.wb.crop.TypeMap;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.PictureItem;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokeEvent;
import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.canvas.thread.CanvasThread;
import tb.sccengine.scc.wb.canvas.thread.DrawMode;
import tb.sccengine.scc.wb.bitmap.util.BitmapUtil;
import tb.sccengine.scc.wb.bitmap.util.PointMath;

/**
 * Implements SurfaceHolder.Callback to follow the drawing surface's lifecycle, and ModeListener so
 * the touch handler can push mode changes, selections and zoom rates into this view.
 */
public class DrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ModeListener {

    static final String TAG = "d";

    private static final boolean ENABLE_DRAW_CACHE = true;
    
    private static final boolean ENABLE_AUTO_SCALE = true;
    
    private static final boolean ENABLE_TOP_OVERLAY = true;

    
    public static final int STATE_READY = 1;
    
    public static final int STATE_NONE = -1;
    
    /**
     * STATE_UNSET has the same value as STATE_NONE, so insertPendingBitmap treats a view whose
     * surface was never created the same as one whose surface was destroyed.
     */
    private static final int STATE_UNSET = -1;

    /**
     * Set to STATE_READY in surfaceCreated and surfaceChanged and to STATE_NONE in
     * surfaceDestroyed; insertPendingBitmap reads it to decide whether a picture may be inserted.
     */
    private int surfaceState = STATE_UNSET;

    /**
     * No constructor assigns this field, yet surfaceChanged, fitToParent and every drawing path
     * dereference it, so it has to be set before the surface first reports a size.
     */
    public CanvasTouchHandler document;

    private PointerCallbacks drawState;
    
    /**
     * These stay -1 until surfaceChanged stores the real surface size; fitToParent divides by them
     * and then multiplies them by fitScale before writing them into the layout params.
     */
    private int surfaceWidth = -1, surfaceHeight = -1;
    
    /**
     * These are read from the parent only while they are not positive, so once a real size has
     * been cached, later changes to the parent's size are not picked up.
     */
    private int parentWidth = -1, parentHeight = -1;
    
    /**
     * onPanned sets both values; the ratio scaleRate / lastScaleRate is the zoom applied to
     * baseBitmap during a scale gesture, e.g. lastRate 1.0 and newRate 1.5 draw the buffer at
     * 1.5x.
     */
    float scaleRate = 1.0f, lastScaleRate = 1.0f;
    
    /**
     * Starts at 1.0 and changes only when fitToParent or scaleToFit computes a larger ratio, so it
     * never shrinks; exportImage also uses it to size the exported bitmaps.
     */
    public float fitScale = 1.0f;

    SurfaceHolder mSurfaceHolder;
    /**
     * Holds the canvas most recently returned by lockSurfaceCanvas; it is valid only until
     * unlockCanvasAndPost, and saveDisplayBuffer sets it back to null after posting.
     */
    Canvas surfaceCanvas;
    /**
     * Offset at which mainBitmap and thumbBitmap are copied onto the surface and into thumbBitmap;
     * no code in this class assigns it after construction.
     */
    Vec2 originOffset = new Vec2();

    /**
     * Reassigned by createSaveCanvas and by the drag and selection paths, so depending on the last
     * caller it wraps either mainBitmap or thumbBitmap.
     */
    Canvas cacheCanvas;
    /**
     * Public and not assigned here; surfaceChanged and surfaceDestroyed call releaseBitmaps on it,
     * so it must be set before the surface reports a size.
     */
    public BitmapCache bitmapCache;
    /**
     * Created in initView; onPanned rescales its stroke widths, and drawElement and
     * drawElementOutline take their paints from it.
     */
    PaintManager pathPainter;
    
    public ViewGroup parentView;
    
    /**
     * Receives the draw requests from onModeUpdated and onModeSelected. Created in initView,
     * stopped in surfaceDestroyed and created again in the next surfaceCreated.
     */
    private CanvasThread touchController;

    /**
     * Goes true once surfaceDestroyed has told the thread to exit, so the next surfaceCreated
     * builds a new CanvasThread; while it is false, the thread from initView stays in use.
     */
    private boolean drawThreadExited = false;

    
    /**
     * This is the only public constructor; all three constructors finish in initView.
     */
    public DrawingSurfaceView(Context context) {
        super(context);
        initView();
    }

    
    private DrawingSurfaceView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initView();
    }
    
    private DrawingSurfaceView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        initView();
    }

    private void setDrawState(PointerCallbacks callbacks) {
        drawState = callbacks;
    }
    
    private int getSurfaceState() {
        return surfaceState;
    }
    
    private void setSurfaceState(int status) {
        surfaceState = status;
    }
    
    private void setDocument(CanvasTouchHandler handler) {
        document = handler;
    }
    
    private void setBitmapCache(BitmapCache cache) {
        bitmapCache = cache;
    }
    
    /**
     * The painter is created first and the holder callback registered next, so the lifecycle
     * callbacks reach this view; the thread receives an OwnerListener that wraps this view.
     */
    private void initView() {
    	pathPainter = new PaintManager();
        initSurfaceHolder();
        applyViewDefaults();
        touchController = new CanvasThread(new OwnerListener(this));
    }

    /**
     * When the view moves to a different parent, DrawingSurfaceView children are removed from the
     * old parent before this view is added to the new one with a fixed layout size.
     */
    private void attachToParent(ViewGroup vg) {
        if (parentView != null && parentView != vg) { 
            for(int i = 0; i < parentView.getChildCount(); i++){
                if(parentView.getChildAt(i) instanceof DrawingSurfaceView)
                	parentView.removeViewAt(i);
            }
        }
        parentView = vg;
        // Gives the view a starting size of 1920 by 1080; fitToParent later overwrites lp.width
        // and lp.height with the fitted surface size.
        parentView.addView(this, new ViewGroup.LayoutParams(1920, 1080)); 
    }

    private void initSurfaceHolder() { 
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    private void applyViewDefaults() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setOverlayOnTop();
    }

    /**
     * Both z-order flags are set from applyViewDefaults during construction, before the view is
     * attached to a window, which is when SurfaceView z-order settings take effect.
     */
    public final void setOverlayOnTop() {
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }

    /**
     * lockHardwareCanvas exists only from API 26, so older devices get the software canvas from
     * lockCanvas; drawModeOnSurface and saveDisplayBuffer check the result for null before
     * drawing.
     */
    final Canvas lockSurfaceCanvas() {
        if (Build.VERSION.SDK_INT >= 26) 
            return mSurfaceHolder.lockHardwareCanvas();
        return mSurfaceHolder.lockCanvas();
    }

    /**
     * Posts two white frames in a row, so more than just the surface's current buffer is cleared
     * before new content is drawn.
     */
    private void clearSurface() {
        for(int i = 0; i < 2; i++) {
            surfaceCanvas = lockSurfaceCanvas();
            surfaceCanvas.drawColor(Color.WHITE);
            mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        }
    }
    
    private static void logHostActivityDestroyed() {
        Log.d(TAG, "onHostActivityDestroy --> ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "SurfaceView --> surfaceCreated()");
        setSurfaceState(STATE_READY);
        // A CanvasThread that exit() has stopped is not restarted; a new one is built with a fresh
        // OwnerListener and the flag is reset.
        if (drawThreadExited) {
            touchController = new CanvasThread(new OwnerListener(this));
            drawThreadExited = false;
        }

        CanvasTouchHandler.dispose();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "SurfaceView --> surfaceChanged()  SurfaceCanvasWidth:"+width+",SurfaceCanvasHeight:"+height);
        setSurfaceState(STATE_READY);
        // The new size must be stored before fitToParent, which divides the parent's size by these
        // values and may then scale them up.
        surfaceWidth = width;
        surfaceHeight = height;

        // The old cache bitmaps are released before fitToParent asks createBitmapCache2 to build
        // new ones for the new size.
        bitmapCache.releaseBitmaps();

        fitToParent();

        // Runs after fitToParent, which may have reset the document's scale, so the refresh works
        // from the fitted values.
        document.refreshAll();

        // The screen is cleared before any pending picture is inserted and before the redraw
        // request, so no frame from the old size stays visible.
        clearSurface();

        insertPendingBitmap();

        // Only a document that already has elements triggers a redraw; it asks the thread for a
        // single DRAW_ONCE pass with the pause and pending flags set.
        if (document.getElementCount() > 0) onModeUpdated(document.mode, 
        		DrawMode.DRAW_ONCE, true, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "SurfaceView --> surfaceDestroyed()");
        // Marking the state NONE first makes insertPendingBitmap return early from this point on.
        setSurfaceState(STATE_NONE);

        // The thread is told to exit before the bitmaps it draws into are released, and the flag
        // makes the next surfaceCreated build a new thread instead of reusing this one.
        touchController.exit();
        drawThreadExited = true;

        bitmapCache.releaseBitmaps();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    /**
     * The mode and both flags are written to the thread before requestDraw, so the request runs
     * with these values rather than the previous ones.
     */
    @Override
    public final void onModeUpdated(CanvasMode mode, int source, boolean pause, boolean pending) {
        touchController.target = mode;
        touchController.pauseRequested = pause;
        touchController.refreshPending = pending;
        touchController.requestDraw(source);
    }

    @Override
    public final void onModeSelected(CanvasMode mode) {
        // Unlike onModeUpdated, this sets pendingRedraw and forces pauseRequested to true, then
        // uses queueDraw instead of requestDraw.
        touchController.pendingRedraw = true;
        touchController.target = mode;
        touchController.pauseRequested = true;
        touchController.queueDraw();
    }

    /**
     * Stores both rates for the scale-gesture frame and rescales the stroke widths as base width
     * times scale, e.g. a penWidth of 4 at scale 1.5 gives a 6-pixel pen.
     */
    @Override
    public final void onPanned(float lastRate, float newRate) {
        Log.d(TAG, "onSendOutScaleChanged-->lastScaleRate"+lastRate+" newScaleRate:"+newRate);
        lastScaleRate = lastRate;
        scaleRate = newRate;
        PaintManager pathPainter = this.pathPainter;
        pathPainter.scale = scaleRate;
        pathPainter.eraserPaint.setStrokeWidth(pathPainter.eraserWidth 
        		* pathPainter.scale);
        // The highlight paint is sized from eraserWidth, the same base width the eraser paint uses
        // on the line above.
        pathPainter.highlightPaint.setStrokeWidth(pathPainter.eraserWidth 
        		* pathPainter.scale);
        pathPainter.penPaint.setStrokeWidth(pathPainter.penWidth 
        		* pathPainter.scale);
    }

    /**
     * Has an empty body; redraws reach the thread through onModeUpdated and onModeSelected.
     */
    @Override
    public final void onRedraw() {
    }


    /**
     * Scales the surface so that it covers its parent, taking the larger of the two size ratios.
     * Example: parent 1000x1000 and surface 800x500 give w 1.25 and h 2.0, so the scale is 2.0 and
     * the surface grows to 1600x1000. Returns false without a parent or a positive parent size;
     * otherwise it returns the result of rebuilding the bitmap cache.
     */
    final boolean fitToParent() {
        if (getParent() == null) return false; 

        // The parent's size is fetched only while the cached values are unset or zero; a parent
        // not yet laid out reports 0, and the method then returns false.
        if (parentWidth <= 0 || parentHeight <= 0) {
            parentWidth = ((ViewGroup) getParent()).getWidth();
            parentHeight = ((ViewGroup) getParent()).getHeight();
        }

        if(parentWidth > 0 && parentHeight > 0){
            float w = (float) parentWidth / (float) surfaceWidth; 
            float h = (float) parentHeight / (float) surfaceHeight; 

            // Choosing the larger ratio makes the surface at least as large as the parent on both
            // axes, rather than letterboxed inside it.
            float scale = w > h ? w : h; 

            // Only a scale above the current fitScale changes anything. If the resize leads to
            // another surfaceChanged with the fitted size, e.g. 1920x1080 inside a 1920x1080
            // parent, the ratio comes out 1.0, which does not exceed fitScale, so the layout is
            // not changed again.
            if (scale > fitScale) { 
                fitScale = scale;

                // 以新的适配比例重置画布缩放
                Vec2 origin = new Vec2(0f, 0f);
                // Resets all of the touch handler's scale values to fitScale and the scale centre
                // to the origin, so zooming restarts from the fitted scale.
                document.scale = fitScale;
                document.scaleBase = fitScale;
                document.scaleStart = fitScale;
                document.scaleCenter.set(origin.x, origin.y);
                document.document.scale = fitScale;
                document.applyScale(0f, 0f, 1f, document.scale);
                // The listener gets onPanned with equal old and new rates, so the pan ratio
                // scaleRate / lastScaleRate becomes 1, followed by a continuous redraw request.
                if (document.strokeListener != null) {
                    document.strokeListener.onPanned(document.scaleStart, document.scale);
                    document.strokeListener.onModeUpdated(document.mode, DrawMode.DRAW_CONTINUOUS, false, false);
                }

                // The compound multiply casts the float product back to int, so a fractional size
                // is cut toward zero, e.g. 801 * 1.5 = 1201.5 becomes 1201.
                surfaceWidth *= fitScale;
                surfaceHeight *= fitScale;

                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = surfaceWidth;
                lp.height = surfaceHeight;
                setLayoutParams(lp);
            }

            // The cache is rebuilt whenever the parent size is known, whether or not the scale
            // changed, so the caller always gets bitmaps for the current sizes.
            return bitmapCache.createBitmapCache2(
                    parentWidth, parentHeight,
                    surfaceWidth, surfaceHeight,
                    document
            );
        }

        return false;
    }

    /**
     * Runs the same cover-scaling step as fitToParent but reads neither the parent nor the bitmap
     * cache; with parentWidth still at -1 both ratios are negative, so nothing changes.
     */
    private void scaleToFit() {

        float w = (float) parentWidth / (float) surfaceWidth; 
        float h = (float) parentHeight / (float) surfaceHeight; 

        float scale = w > h ? w : h; 

        if (scale > fitScale) { 
            fitScale = scale;

            Vec2 origin = new Vec2(0f, 0f);
            document.scale = fitScale;
            document.scaleBase = fitScale;
            document.scaleStart = fitScale;
            document.scaleCenter.set(origin.x, origin.y);
            document.document.scale = fitScale;
            document.applyScale(0f, 0f, 1f, document.scale);
            if (document.strokeListener != null) {
                document.strokeListener.onPanned(document.scaleStart, document.scale);
                document.strokeListener.onModeUpdated(document.mode, DrawMode.DRAW_CONTINUOUS, false, false);
            }

            surfaceWidth *= fitScale;
            surfaceHeight *= fitScale;

            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = surfaceWidth;
            lp.height = surfaceHeight;
            setLayoutParams(lp);
        }
    }

    /**
     * Paints a live frame for the given mode onto surfaceCanvas without locking or posting it, so
     * the caller must hold a locked canvas. The case number comes from SwitchMaps.touchModeCases
     * indexed by the mode's ordinal, and the cases match those in drawModeOnSurface.
     */
    private void drawForMode(CanvasMode touchMode) {
        switch (SwitchMaps.touchModeCases[touchMode.ordinal()]) {
            case 1:
                if (document.document.selectedElement != null) {

                    // An element that reports hasLayer is composited over mainBitmap inside
                    // thumbBitmap and copied out in one step; otherwise mainBitmap is copied first
                    // and the element's layer path is drawn directly on the surface.
                    if (document.document.selectedElement.hasLayer()) {

                        bitmapCache.thumbBitmap.eraseColor(Color.WHITE);
                        cacheCanvas = new Canvas(bitmapCache.thumbBitmap);
                        cacheCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
                        cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
                        drawElement(cacheCanvas, document.document.selectedElement);

                        surfaceCanvas.drawColor(Color.WHITE);
                        surfaceCanvas.drawBitmap(bitmapCache.thumbBitmap, originOffset.x, originOffset.y, null);
                        return;
                    }

                    StrokePath path = document.document.selectedElement.layer;
                    surfaceCanvas.drawColor(Color.WHITE);
                    surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
                    surfaceCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
                    surfaceCanvas.drawPath(path.drawPath, pathPainter.getPaint(path));
                }
                return;
            // Adds the pending hovered element to mainBitmap and shows the result.
            case 2: {
                commitPendingElement();
                return;
            }
            case 3: {
                Log.d(TAG, "drawPathOnDraggingSaveCache-->拖拽 元素 操作");

                // An index of -1 means nothing is selected, so the frame is left untouched.
                if (document.selectedIndex != -1) {
                    if (document.getSelectedElement().hasLayer()) {
                        drawDragFrameCached();
                        return;
                    }
                    drawDragFrame();
                }
                return;
            }
            case 4:
                drawTransformElement();
                return;
            case 5: {
                // Redraws the pan buffer under the gesture: translate by gestureDelta plus
                // touchPoint, then zoom by the rate ratio about scaleFocus minus touchPoint.
                // Example: touchPoint (100,50) and gestureDelta (20,-10) give a translation of
                // (120,40). cachePanBuffer drew baseBitmap shifted by minus touchPoint, which this
                // translation puts back.
                surfaceCanvas.drawColor(Color.WHITE);

                float dx = document.gestureDelta.x;
                float dy = document.gestureDelta.y;

                float x = dx + document.touchPoint.x;
                float y = dy + document.touchPoint.y;

                surfaceCanvas.translate(x, y);

                surfaceCanvas.scale(scaleRate/lastScaleRate, scaleRate/lastScaleRate,
                        document.scaleFocus.x - document.touchPoint.x,
                        document.scaleFocus.y - document.touchPoint.y);

                surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, 0, 0, null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws one drag frame. On the first frame (lastAction 0) mainBitmap is rebuilt from every
     * element except the selected one, with their outlines; each frame then moves the selected
     * element and composites it over that cache. Returns when nothing is selected.
     */
    private void drawDraggingElement() {
        Log.d(TAG, "drawPathOnDraggingSaveCache-->拖拽 元素 操作");

        if (document.selectedIndex == -1) return;

        if (document.getSelectedElement().hasLayer()) {
            // The background cache is rebuilt only on the first frame of the drag; later frames
            // reuse mainBitmap and redraw only the moving element.
            if (document.lastAction == 0) {

                createSaveCanvas(true);

                for (int i = 0; i < document.getElementCount(); i++) {
                    if (document.selectedIndex != i) {
                        drawElement(cacheCanvas, document.getElement(i));
                    }
                }

                for (int i = 0; i < document.getElementCount(); i++) {
                    if (document.selectedIndex != i) {
                        drawElementOutline(cacheCanvas, document.getElement(i), true, false);
                    }
                }

                // With the pen down, the selected element is moved to the top of the element order
                // when the drag starts.
                if (document.penDown) document.moveSelectedToTop();
            }

            bitmapCache.thumbBitmap.eraseColor(Color.WHITE);

            cacheCanvas = new Canvas(bitmapCache.thumbBitmap);
            cacheCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);

            cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);

            // The element is moved before it is drawn, so each frame shows it at its newest drag
            // position.
            document.dragSelectedElement();

            drawElement(cacheCanvas, document.getSelectedElement());

            drawElementOutline(cacheCanvas, document.getSelectedElement(), true, false);

            surfaceCanvas.drawColor(Color.WHITE);
            surfaceCanvas.drawBitmap(bitmapCache.thumbBitmap, originOffset.x, originOffset.y, null);
            return;
        }

        drawDragFrame();
    }
    
    /**
     * Builds the cache canvas without clearing, so the hovered element is painted on top of what
     * mainBitmap already holds.
     */
    private void commitPendingElement() {
    	createSaveCanvas(false);

        drawElement(cacheCanvas, document.document.hoveredElement);

        // The hovered element is cleared after it has been drawn so that a later call does not
        // paint it into the cache a second time.
        document.document.hoveredElement = null; 

        surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
    }

    /**
     * Preview of the selected element, the same as case 1 of drawForMode; returns at once when
     * there is no selection.
     */
    private void drawSelectedPath() {
    	if (document.document.selectedElement == null) return;
    	
    	if (document.document.selectedElement.hasLayer()) { 

            bitmapCache.thumbBitmap.eraseColor(Color.WHITE);

            cacheCanvas = new Canvas(bitmapCache.thumbBitmap);
            cacheCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
            cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
            drawElement(cacheCanvas, document.document.selectedElement);

            surfaceCanvas.drawColor(Color.WHITE);
            surfaceCanvas.drawBitmap(bitmapCache.thumbBitmap, originOffset.x, originOffset.y, null);
            
        } else {
        	
            StrokePath path = document.document.selectedElement.layer;
            surfaceCanvas.drawColor(Color.WHITE);
            surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
            surfaceCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
            surfaceCanvas.drawPath(path.drawPath, pathPainter.getPaint(path));
            
        }
    }

    /**
     * Rebuilds mainBitmap from every element in list order and shows it; drawColor fills the whole
     * bitmap even after the translate, since the canvas matrix does not apply to it.
     */
    private void redrawAllElements() {
        cacheCanvas = new Canvas(bitmapCache.mainBitmap);
        cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
        cacheCanvas.drawColor(Color.WHITE);

        for (int i = 0; i < document.getElementCount(); i++) {
            drawElement(cacheCanvas, document.getElement(i));
        }

        surfaceCanvas.drawColor(Color.WHITE);
        surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
    }

    /**
     * Draws every element into a bitmap sized from fitScale without the canvas offset, copies it
     * onto a white second bitmap and saves that to path. The result of BitmapUtil.saveBitmap is
     * returned, or 1 when either bitmap could not be made.
     */
    private int exportImage(String path) {
        Bitmap output = bitmapCache.scaleBitmap(fitScale);
        Bitmap avg = bitmapCache.scaleBitmap(fitScale);

        if (output != null && avg != null) {
            Canvas cacheC = new Canvas(output);
            Canvas avgHalf = new Canvas(avg);

            cacheC.drawColor(Color.WHITE);

            for (int i = 0; i < document.getElementCount(); i++) {
                drawElement(cacheC, document.getElement(i));
            }

            avgHalf.drawColor(Color.WHITE);
            avgHalf.drawBitmap(output, 0, 0, null);

            return BitmapUtil.saveBitmap(path, avg);
        }
        return 1;
    }

    /**
     * Rebuilds mainBitmap from scratch and copies it to the surface, so surfaceCanvas must be
     * locked. Outlines are drawn in a second pass so that no later element covers an earlier
     * element's outline; the element at transformIndex gets its transform handles.
     */
    final void cacheDisplay(boolean penDown) {

        createSaveCanvas(true);

        for (int i = 0; i < document.getElementCount(); i++) {
            drawElement(cacheCanvas, document.getElement(i));
        }

        for (int i = 0; i < document.getElementCount(); i++) {
            boolean selected = (i == document.transformIndex);
            drawElementOutline(cacheCanvas, document.getElement(i), penDown, selected);
        }

        surfaceCanvas.drawColor(Color.WHITE);
        surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
    }

    /**
     * Repaints the pan buffer baseBitmap with every element and its outline; it does not touch the
     * surface, so saveDisplayBuffer can call it after posting the frame or when no canvas could be
     * locked.
     */
    final void cachePanBuffer(boolean penDown) {
        Log.d(TAG, "保存无限平移画布缓冲区");

        Canvas panC = new Canvas(bitmapCache.baseBitmap);
        panC.drawColor(Color.WHITE);
        // The content is shifted by totalOffset minus touchPoint; the scale frame translates back
        // by touchPoint plus gestureDelta, which places the content under the finger.
        panC.translate( (document.totalOffset.x - document.touchPoint.x),
                (document.totalOffset.y - document.touchPoint.y) );

        for (int i = 0; i < document.getElementCount(); i++) {
            drawElement(panC, document.getElement(i));
        }

        for (int i = 0; i < document.getElementCount(); i++) {
            boolean selected = (i == document.transformIndex);
            drawElementOutline(panC, document.getElement(i), penDown, selected);
        }


    }

    /**
     * Same frame as case 5 of drawForMode: translate by gesture and touch point, then zoom
     * baseBitmap by scaleRate / lastScaleRate about the focus.
     */
    private void drawScaledBackground() {
    	surfaceCanvas.drawColor(Color.WHITE);

        float dx = document.gestureDelta.x;
        float dy = document.gestureDelta.y;

        float x = dx + document.touchPoint.x;
        float y = dy + document.touchPoint.y;

        surfaceCanvas.translate(x, y);

        surfaceCanvas.scale(scaleRate/lastScaleRate, scaleRate/lastScaleRate,
                document.scaleFocus.x - document.touchPoint.x,
                document.scaleFocus.y - document.touchPoint.y);

        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, 0, 0, null);
    }

    /**
     * Drag frame that draws the moving element straight onto the surface instead of through
     * thumbBitmap. On the first frame mainBitmap is rebuilt without the selected element and with
     * the other outlines; every frame copies mainBitmap, moves the element and draws it with a
     * dashed outline.
     */
    final void drawDragFrame(){
        if (document.lastAction == 0) {

            createSaveCanvas(true);

            for (int i = 0; i < document.getElementCount(); i++) {
                if (document.selectedIndex != i) {
                    drawElement(cacheCanvas, document.getElement(i));
                }
            }

            for (int i = 0; i < document.getElementCount(); i++) {
                if (document.selectedIndex != i) {
                    drawElementOutline(cacheCanvas, document.getElement(i), true, false);
                }
            }

            if (document.penDown) document.moveSelectedToTop();
        }

        // draw canvas
        surfaceCanvas.drawColor(Color.WHITE);
        surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);

        // The translate comes after the mainBitmap copy, so only the moving element and its
        // outline are shifted by canvasOffset.
        surfaceCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);

        document.dragSelectedElement();

        drawElement(surfaceCanvas, document.getSelectedElement());

        drawElementOutline(surfaceCanvas, document.getSelectedElement(), true, false);
    }

    /**
     * Same flow as drawDragFrame, but each frame composites the moving element over mainBitmap
     * inside thumbBitmap and posts that bitmap in one copy.
     */
    final void drawDragFrameCached() {
    	if (document.lastAction == 0) {

            createSaveCanvas(true);

            for (int i = 0; i < document.getElementCount(); i++) {
                if (document.selectedIndex != i) {
                    drawElement(cacheCanvas, document.getElement(i));
                }
            }

            for (int i = 0; i < document.getElementCount(); i++) {
                if (document.selectedIndex != i) {
                    drawElementOutline(cacheCanvas, document.getElement(i), true, false);
                }
            }

            if (document.penDown) document.moveSelectedToTop();
        }

        bitmapCache.thumbBitmap.eraseColor(Color.WHITE);

        cacheCanvas = new Canvas(bitmapCache.thumbBitmap);
        cacheCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
        cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);

        document.dragSelectedElement();

        drawElement(cacheCanvas, document.getSelectedElement());

        drawElementOutline(cacheCanvas, document.getSelectedElement(), true, false);

        surfaceCanvas.drawColor(Color.WHITE);
        surfaceCanvas.drawBitmap(bitmapCache.thumbBitmap, originOffset.x, originOffset.y, null);
    }

    /**
     * Draws one frame of a transform. On the first frame mainBitmap is rebuilt without the
     * transforming element; each frame copies it, applies transformDelta to a picture when
     * transformEnabled is set, then draws the element with its handles. Returns when nothing is
     * being transformed.
     */
    final void drawTransformElement() {
        Log.d(TAG, "drawTransformElementOnLastCache-->变幻 元素 操作");

        if (document.transformIndex == -1) return;

        if (document.lastAction == 0) {

            createSaveCanvas(true);

            for (int i = 0; i < document.getElementCount(); i++) {
                if (document.transformIndex != i) {
                    drawElement(cacheCanvas, document.getElement(i));
                }
            }

            // With the pen down, an element without a region moves to the end of the list so it is
            // drawn last. Example: [A,B,C] with transformIndex 0 becomes [B,C,A] and
            // transformIndex 2, which keeps the index on the same element. Pictures keep their
            // place, so a background picture stays at index 0.
            if (document.penDown) {
                // 将变换中的元素移到列表末尾
                if (document.getTransformingElement() != null && !document.getTransformingElement().hasRegion()
                        && document.transformIndex != -1) {
                    ElementList elementList = document.document;
                    int transformIndex = document.transformIndex;
                    Selection element = elementList.elements.remove(transformIndex);
                    elementList.elements.add(element);
                    document.transformIndex = elementList.elements.size() - 1;
                }
            }
        }

        surfaceCanvas.drawColor(Color.WHITE);
        surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
        surfaceCanvas.translate(document.canvasOffset.x, document.canvasOffset.y); 

        if (document.transformEnabled) {
            ElementList elementList = document.document;
            RectF viewBounds = document.viewport.viewBounds;
            int transformIndex = document.transformIndex;
            Vec2 delta = document.transformDelta;
            float deltaX = delta.x;
            float deltaY = delta.y;
            Selection element = elementList.elements.get(transformIndex);
            // element.type is 1-based, hence the minus one. A stroke case takes no action here;
            // only pictures of the two picture cases are moved or resized.
            switch (TypeMap.typeMap[element.type - 1]) {
                case 1: {
                    StrokePath path = element.layer;
                    break;
                }
                case 2:
                case 3:
                    if (element.region != null) {
                        PictureItem picture = element.region;
                        // Handle 0 moves the whole picture, handles 1 to 4 resize from a corner
                        // while keeping the aspect ratio, and handles 5 to 8 move a single edge.
                        switch (picture.touchHandle) {
                            case 0:
                                picture.move(deltaX, deltaY);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8: {
                                // 拖动控制点缩放, 宽高不小于 80
                                float width = picture.imageRect.right - picture.imageRect.left;
                                float height = picture.imageRect.bottom - picture.imageRect.top;
                                float ratio = (picture.imageRect.right - picture.imageRect.left)
                                        / (picture.imageRect.bottom - picture.imageRect.top);
                                if (picture.touchHandle == 1) {
                                    // Corner handles change the width by deltaX and derive the
                                    // height from the ratio: offsetY is the old height minus the
                                    // new height. Example for handle 2: a 200x100 rect (ratio 2)
                                    // with deltaX 20 gives offsetY = 100 - 220/2 = -10, so top
                                    // moves up 10 and the rect becomes 220x110.
                                    float offsetY = height - (width - deltaX) / ratio;
                                    // When the new width would fall below MIN_SIZE, break leaves
                                    // the handle switch, so the rect and its border path stay
                                    // unchanged for this frame; corner handles check only the
                                    // width.
                                    if (picture.imageRect.right - (picture.imageRect.left + deltaX) < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.left += deltaX;
                                    picture.imageRect.top += offsetY;
                                } else if (picture.touchHandle == 2) {
                                    float offsetY = height - (width + deltaX) / ratio;
                                    if (picture.imageRect.right + deltaX - picture.imageRect.left < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.right += deltaX;
                                    picture.imageRect.top += offsetY;
                                } else if (picture.touchHandle == 3) {
                                    float offsetY = height - (width + deltaX) / ratio;
                                    if (picture.imageRect.right + deltaX - picture.imageRect.left < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.right += deltaX;
                                    // Bottom corners apply offsetY to the bottom edge, and with
                                    // the opposite sign, so the top edge stays in place as the
                                    // height changes.
                                    picture.imageRect.bottom -= offsetY;
                                } else if (picture.touchHandle == 4) {
                                    float offsetY = height - (width - deltaX) / ratio;
                                    if (picture.imageRect.right - (picture.imageRect.left + deltaX) < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.left += deltaX;
                                    picture.imageRect.bottom -= offsetY;
                                } else if (picture.touchHandle == 5) {
                                    // Edge handles 5 and 7 change only the height, and 6 and 8
                                    // only the width, so these drags do not keep the aspect ratio.
                                    if (picture.imageRect.bottom - (picture.imageRect.top + deltaY) < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.top += deltaY;
                                } else if (picture.touchHandle == 6) {
                                    if (picture.imageRect.right + deltaX - picture.imageRect.left < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.right += deltaX;
                                } else if (picture.touchHandle == 7) {
                                    if (picture.imageRect.bottom + deltaY - picture.imageRect.top < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.bottom += deltaY;
                                } else if (picture.touchHandle == 8) {
                                    if (picture.imageRect.right - (picture.imageRect.left + deltaX) < PictureItem.MIN_SIZE) {
                                        break;
                                    }
                                    picture.imageRect.left += deltaX;
                                }
                                // The border path is reset and rebuilt only after a resize that
                                // went through; a plain move does not rebuild it here.
                                picture.borderPath.reset();
                                picture.buildBorderPath();
                                break;
                            }
                            default:
                                break;
                        }
                        // The visible rect is updated after every picture transform, even when a
                        // size check stopped the resize, since drawElement compares it with
                        // lastRect to decide on reloading.
                        element.region.updateVisibleRect(viewBounds);
                    }
                    break;
                default:
                    break;
            }
            RectF bounds = document.document.elements.get(document.transformIndex).getBounds();
            CanvasBorder viewport = document.viewport;
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;
        }

        drawElement(surfaceCanvas, document.getTransformingElement());

        // Outlines are drawn with penDown false and transform true, so the element gets its
        // handles without a second dashed border.
        drawElementOutline(surfaceCanvas, document.getTransformingElement(), false, true);
    }

    private static void clearCanvas(Canvas canvas) {

        canvas.drawColor(Color.WHITE);
    }

    // Let the canvas thread's callback in this package draw a live frame, or cache and show all.
    static void beforeDraw(DrawingSurfaceView view, CanvasMode mode) {
        view.drawModeOnSurface(mode);
    }

    /**
     * Counterpart of beforeDraw for the thread's callback: repaints the cached buffers through
     * saveDisplayBuffer.
     */
    static void afterDraw(DrawingSurfaceView view, CanvasMode mode) {
        view.saveDisplayBuffer(mode);
    }

    /**
     * Wraps a new Canvas around mainBitmap, translated by canvasOffset so elements in document
     * coordinates land at their on-screen place. With clean set, drawColor fills the whole bitmap,
     * since the matrix does not affect it; with clean false, as in commitPendingElement, earlier
     * content is kept.
     */
    final Canvas createSaveCanvas(boolean clean) {
    	if (cacheCanvas != null) {
    		cacheCanvas = null;
    	}
    	cacheCanvas = new Canvas(bitmapCache.mainBitmap);
        cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);

        if(clean) cacheCanvas.drawColor(Color.WHITE);

        return cacheCanvas;
    }

    /**
     * Locks the surface, draws the frame for the mode and posts it. The cases match drawForMode,
     * but they end with break instead of return so that unlockCanvasAndPost after the switch still
     * runs.
     */
    private void drawModeOnSurface(CanvasMode touchMode) {
        try {
            surfaceCanvas = lockSurfaceCanvas();

            if (surfaceCanvas != null) {
            	
                // The case number comes from SwitchMaps.touchModeCases indexed by the mode's
                // ordinal; modes without a case post the locked canvas unchanged.
                switch (SwitchMaps.touchModeCases[touchMode.ordinal()]) {
                    case 1:
                        if (document.document.selectedElement != null) {

                            if (document.document.selectedElement.hasLayer()) {

                                bitmapCache.thumbBitmap.eraseColor(Color.WHITE);
                                cacheCanvas = new Canvas(bitmapCache.thumbBitmap);
                                cacheCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
                                cacheCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
                                drawElement(cacheCanvas, document.document.selectedElement);

                                surfaceCanvas.drawColor(Color.WHITE);
                                surfaceCanvas.drawBitmap(bitmapCache.thumbBitmap, originOffset.x, originOffset.y, null);
                                break;
                            }

                            StrokePath path = document.document.selectedElement.layer;
                            surfaceCanvas.drawColor(Color.WHITE);
                            surfaceCanvas.drawBitmap(bitmapCache.mainBitmap, originOffset.x, originOffset.y, null);
                            surfaceCanvas.translate(document.canvasOffset.x, document.canvasOffset.y);
                            surfaceCanvas.drawPath(path.drawPath, pathPainter.getPaint(path));
                        }

                        break;
                    case 2: {
                        commitPendingElement();
                    }
                    break;
                    case 3: {
                        Log.d(TAG, "drawPathOnDraggingSaveCache-->拖拽 元素 操作");

                        if (document.selectedIndex != -1) {
                            if (document.getSelectedElement().hasLayer()) {
                                drawDragFrameCached();
                                break;
                            }
                            drawDragFrame();
                        }
                    }
                    break;
                    case 4: 
                        drawTransformElement();
                        break;
                    case 5: {
                        surfaceCanvas.drawColor(Color.WHITE);

                        float dx = document.gestureDelta.x;
                        float dy = document.gestureDelta.y;

                        float x = dx + document.touchPoint.x;
                        float y = dy + document.touchPoint.y;

                        surfaceCanvas.translate(x, y);

                        surfaceCanvas.scale(scaleRate/lastScaleRate, scaleRate/lastScaleRate,
                                document.scaleFocus.x - document.touchPoint.x,
                                document.scaleFocus.y - document.touchPoint.y);

                        surfaceCanvas.drawBitmap(bitmapCache.baseBitmap, 0, 0, null);
                    }
                    break;
                    default:
                        break;
                }

                // Posting hands the buffer to the screen; surfaceCanvas must not be drawn on after
                // this until it is locked again.
                mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);

            } else {
                Log.e(TAG, "doCanvasDrawingNewContent -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
            }

        } catch (Exception e) {
            Log.e(TAG, "doCanvasDrawingNewContent -- > 绘制过程异常，终止此次绘制..." + e.toString());

            // A drawing exception still releases the locked canvas, so the surface is not left
            // locked for the next frame.
            mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);

            e.printStackTrace();
        }
    }

    /**
     * Repaints mainBitmap and shows it when a canvas can be locked, then repaints baseBitmap in
     * every case. Element outlines are dashed only when the mode is MODE_DRAGGING_ELEMENT.
     */
    private void saveDisplayBuffer(CanvasMode touchMode) {

        try{

            surfaceCanvas = lockSurfaceCanvas();

            if (surfaceCanvas != null) {

                Log.d(TAG, "保存显示画布缓冲区 touchMode:"+touchMode);

                cacheDisplay(touchMode == CanvasMode.MODE_DRAGGING_ELEMENT);

                mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);
                // Clearing the field after posting lets the catch block below tell whether a
                // canvas is still locked.
                surfaceCanvas = null;
            }

            // Called outside the null check, so the pan buffer is refreshed even when no surface
            // canvas could be locked.
            cachePanBuffer(touchMode == CanvasMode.MODE_DRAGGING_ELEMENT);

        } catch (Exception e) {
            Log.e(TAG, "绘制过程异常，终止此次绘制..." + e.toString());

            if (surfaceCanvas != null) mSurfaceHolder.unlockCanvasAndPost(surfaceCanvas);

            e.printStackTrace();
        }
    }

    /**
     * Draws one element onto any canvas. A stroke is drawn only while its path is flagged drawing.
     * A picture is drawn from the in-memory image cache at lastRect, and in DRAW_ONCE passes it is
     * first checked for eviction or reloading. A null element or canvas is logged and skipped.
     */
    public final void drawElement(Canvas canvas, Selection element) {

        if (element == null) {
            Log.e(TAG, "drawBaseElementOnCanvas(...):元素为空");
            return;
        }

        if (canvas == null) {
            Log.e(TAG, "drawBaseElementOnCanvas(...):画布为空");
            return;
        }

        // type is 1-based, so type 1 reads index 0 of SwitchMaps.elementTypeCases.
        switch (SwitchMaps.elementTypeCases[element.type - 1]) {

            case 1: {
                StrokePath path = element.layer;
                if (path.drawing) {
                    canvas.drawPath(path.drawPath, pathPainter.getPaint(path));
                    return;
                }
            }
            break;

            case 2:
            case 3: {

                PictureItem picture = element.region;

                // Picture state syncing, eviction and reloading happen only in DRAW_ONCE passes;
                // in other draw modes the picture keeps its last state and bitmap.
                if (touchController.mode == DrawMode.DRAW_ONCE) {

                    picture.state = picture.visibility;

                    if (picture.state == PictureItem.STATE_HIDDEN) {
                        Log.d(PictureItem.TAG, "checkBitmapOnCanvasThread-->:checkNeedRemoveBitmap()");
                        // A hidden picture records its visible rect and may be evicted when the
                        // memory cache is over 80 percent full. Example: size 85 and maxSize 100
                        // give 0.85 > 0.8, so the image is removed and needLoad is set.
                        picture.lastRect.set(picture.visibleRect);

                        // 内存缓存占用超过 80% 时移除该图片
                        tb.sccengine.scc.wb.bitmap.util.BitmapCache memoryCache = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance();
                        String imageKey = picture.imageKey;
                        Log.d(tb.sccengine.scc.wb.bitmap.util.BitmapCache.TAG, "checkNeedRemoveBitmap-->key:" + imageKey);
                        boolean removed;
                        // Casting size to float before dividing keeps the ratio fractional; plain
                        // int division would give 0 until the cache was completely full.
                        if ((float) memoryCache.cache.size() / memoryCache.cache.maxSize() > 0.8F) {
                            memoryCache.removeBitmapFromMemory(imageKey);
                            removed = true;
                        } else {
                            removed = false;
                        }
                        if (removed) {
                            picture.needLoad = true;
                        }

                    } else if (picture.lastRect.left == picture.visibleRect.left
                            && picture.lastRect.right == picture.visibleRect.right
                            && picture.lastRect.top == picture.visibleRect.top
                            && picture.lastRect.bottom == picture.visibleRect.bottom
                            && !picture.needLoad) {

                        // The rect has not changed and no load is pending, so a reload happens
                        // only when the bitmap has gone from the cache, e.g. after an eviction.
                        if (!picture.needLoad && picture.getBitmap() == null) {
                            Log.e(PictureItem.TAG, "checkBitmapOnCanvasThread-->检测到图片被缓冲回收 mImageKey："+picture.imageKey);

                            picture.lastRect.set(picture.visibleRect);
                            picture.loadBitmap(true);
                        }

                    } else {

                        Log.d(PictureItem.TAG, "checkBitmapOnCanvasThread-->检测到需要重新加载非缩略图-->reLoadPictureToBitmap()");

                        // Any other case means the visible rect changed or a load is pending, so
                        // the rect is recorded first and then the picture reloads with
                        // loadBitmap(false).
                        picture.lastRect.set(picture.visibleRect);

                        picture.loadBitmap(false);
                    }
                }

                // Only a visible picture with no load pending is drawn, so a picture flagged by
                // the eviction above does not appear until it has been reloaded.
                if (picture.state == PictureItem.STATE_VISIBLE && !picture.needLoad) {

                    Bitmap widthSource = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().getBitmapFromMemory(picture.imageKey);
                    Bitmap heightSource;
                    // The source rect covers the whole cached bitmap, looked up once for its width
                    // and once for its height; a missing entry gives 0 for that side.
                    Rect src = new Rect(0, 0,
                        widthSource == null ? 0 : widthSource.getWidth(),
                        (heightSource = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().getBitmapFromMemory(picture.imageKey)) == null ? 0
                                : heightSource.getHeight()
                    );

                    // The destination is lastRect with each edge cut to int, so the picture is
                    // stretched to its last recorded visible rect.
                    Rect dst = new Rect(
                        (int) picture.lastRect.left, (int) picture.lastRect.top,
                        (int) picture.lastRect.right, (int) picture.lastRect.bottom
                    );

                    canvas.drawBitmap(picture.getBitmap(), src, dst, null);
                }
            }
            break;

            default:
                break;
        }
    }


    /**
     * Draws decorations for one element. A stroke being drawn gets a dashed bounding path when the
     * pen is down and snapping is off, and a dashed box with four corner handles when transform is
     * asked and transformEnabled is off. A picture gets a dashed border when the pen is down, and
     * with transform the border plus eight handles.
     */
    private void drawElementOutline(Canvas canvas, Selection element, boolean penDown, boolean transform) {
        if (element == null || canvas == null) {
            Log.e(TAG, "drawBaseElementRectLineOnCanvas(...):元素为空或者画布为空");
            return;
        }

        Paint dashPaint = pathPainter.dashPaint;
        Paint handlePaint = pathPainter.handlePaint;


        switch (SwitchMaps.elementTypeCases[element.type - 1]) {
            case 1: {
                StrokePath path = element.layer;
                if (path.drawing) {

                    // Both conditions can hold at once, in which case the dashed bounds are drawn
                    // twice, once here and once in the transform branch.
                    if (penDown && !document.snapEnabled)
                        canvas.drawPath(path.buildBoundsPath(), dashPaint);

                    if (transform && !document.transformEnabled) {

                        canvas.drawPath(path.buildBoundsPath(), dashPaint);

                        canvas.drawCircle(path.getTopLeft().x, path.getTopLeft().y, 10f, handlePaint);
                        canvas.drawCircle(path.getTopRight().x, path.getTopRight().y, 10f, handlePaint);
                        canvas.drawCircle(path.getBottomRight().x, path.getBottomRight().y, 10f, handlePaint);
                        canvas.drawCircle(path.getBottomLeft().x, path.getBottomLeft().y, 10f, handlePaint);
                        return;
                    }
                }
            }
            break;

            case 2:
            case 3: {

                PictureItem picture = element.region;

                if (penDown)
                    canvas.drawPath(picture.buildBorderPath(), dashPaint);

                // Picture handles sit at the four corners and at the four edge midpoints. Example:
                // top-left (0,0) and top-right (200,0) put the top handle at (100,0); each circle
                // has a radius of 10 canvas units.
                if (transform) {
                    // 四角及四边中点的控制点
                    canvas.drawPath(picture.buildBorderPath(), dashPaint);

                    canvas.drawCircle(picture.getTopLeftCorner().x, picture.getTopLeftCorner().y, 10f, handlePaint);
                    canvas.drawCircle(picture.getTopRightCorner().x, picture.getTopRightCorner().y, 10f, handlePaint);
                    canvas.drawCircle(picture.getBottomRightCorner().x, picture.getBottomRightCorner().y, 10f, handlePaint);
                    canvas.drawCircle(picture.getBottomLeftCorner().x, picture.getBottomLeftCorner().y, 10f, handlePaint);

                    canvas.drawCircle((picture.getTopLeftCorner().x + picture.getTopRightCorner().x) / 2f,
                            picture.getTopLeftCorner().y,
                            10f, handlePaint);

                    canvas.drawCircle(picture.getTopRightCorner().x,
                            (picture.getTopRightCorner().y + picture.getBottomRightCorner().y) / 2f,
                            10f, handlePaint);

                    canvas.drawCircle((picture.getBottomLeftCorner().x + picture.getBottomRightCorner().x) / 2f,
                            picture.getBottomRightCorner().y,
                            10f, handlePaint);

                    canvas.drawCircle(picture.getBottomLeftCorner().x,
                            (picture.getTopLeftCorner().y + picture.getBottomLeftCorner().y) / 2f,
                            10f, handlePaint);
                }
            }
            break;

            default:
                break;
        }

    }


    /**
     * Inserts the picture whose path, width and height were left in bitmapCache, if the surface is
     * usable and the in-memory image cache has room. The mode picks a normal picture or a
     * background that replaces the one at index 0, and the new element is handed to the touch
     * handler for transforming.
     */
    public final void insertPendingBitmap() {

        if (surfaceState == STATE_NONE) return;

        if (bitmapCache.imagePath == null) return;

        boolean insert;
        // Both values are divided by 1024 twice only for the log message; the check below is in
        // effect size < maxSize.
        float MAX_IMAGE_SIZE = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().cache.maxSize() /1024f/1024f;
        float CURRENT_SIZE = tb.sccengine.scc.wb.bitmap.util.BitmapCache.getInstance().cache.size() /1024f/1024f;
        String msg = " 图片占用分配上限："+ MAX_IMAGE_SIZE +  "MB 插入新图前已占用："+CURRENT_SIZE+"MB";

        if (CURRENT_SIZE < MAX_IMAGE_SIZE) {
            Log.d(BitmapCache.TAG, msg+" 插入的新图片路径:"+ bitmapCache.imagePath);
            insert = true;

        }else {
            // When the cache is full, the pending path and size are not cleared, since that reset
            // sits inside the insert branch, so a later call tries again.
            insert = false;
            Log.e(BitmapCache.TAG, msg
                    + " 新图片不可插入，当前图片数量或占用空间已达上限,占用上限："+MAX_IMAGE_SIZE+"MB");
        }

        if (insert) {
            int w = bitmapCache.imageWidth;
            int h = bitmapCache.imageHeight;
            String imagePath = bitmapCache.imagePath;

            switch (document.mode) {
                case MODE_INSERT_BITMAP: {

                    document.resetSelection(false);

                    // Pictures are placed at screen point (300,300), turned into canvas
                    // coordinates by PointMath.toCanvasPoint using canvasOffset.
                    final Vec2 POSITION = new Vec2(300, 300); 
                    Vec2 position = PointMath.toCanvasPoint(POSITION.x, POSITION.y, document.canvasOffset);

                    Selection image = new Selection(new PictureItem(position, w, h, imagePath), ItemType.SHAPE);

                    // hoveredElement is what commitPendingElement draws into mainBitmap and then
                    // clears.
                    document.document.hoveredElement = image;
                    document.document.addElement(true, image);

                    CanvasBorder viewport = document.viewport;
                    float left = image.region.imageRect.left;
                    float top = image.region.imageRect.top;
                    float right = image.region.imageRect.right;
                    float bottom = image.region.imageRect.bottom;

                    image.region.updateVisibleRect(document.viewport.viewBounds);

                    // The new picture was added at the end of the list, so its index is size minus
                    // one.
                    document.startTransform(document.document.elements.size() - 1);
                }
                break;
                case MODE_INSERT_BITMAP_AS_BACKGROUND: {

                    document.resetSelection(false);

                    final Vec2 POSITION = new Vec2(300, 300); 
                    Vec2 position = PointMath.toCanvasPoint(POSITION.x, POSITION.y, document.canvasOffset);

                    Selection bitmap = new Selection(new PictureItem(position, w, h, imagePath), ItemType.REGION);

                    document.document.hoveredElement = bitmap;

                    ElementList elementList = document.document;
                    bitmap.modified = true;
                    // 背景图始终位于首位, 替换原有背景
                    if (!elementList.elements.isEmpty() && elementList.elements.get(0).hasRegion()) {
                        // An existing background is cleared and removed first, so at most one
                        // region picture sits at index 0, the first element drawn and so the one
                        // underneath.
                        elementList.elements.get(0).clear();
                        elementList.elements.remove(0);
                    }
                    // Inserting at index 0 shifts every other element up by one, so element
                    // indices held elsewhere now point one place lower in the list.
                    elementList.elements.add(0, bitmap); 

                    bitmap.region.updateVisibleRect(document.viewport.viewBounds);

                    document.startTransform(0);

                    if (document.elementCallback != null) {
                        ArrayList<Vec2> list = new ArrayList<>();
                        list.add(POSITION);
                        // The callback receives the untransformed screen point (300,300), not the
                        // canvas position the picture was placed at.
                        document.elementCallback.onElementSelected(new StrokeEvent(list), bitmap, document.mode);
                    }
                }
                break;
                default:
                    break;
            }

            // The pending values are reset for any mode once the insert check passed, including
            // modes where no picture was inserted.
            bitmapCache.imagePath = null;
            bitmapCache.imageWidth = BitmapCache.UNSET_VALUE;
            bitmapCache.imageHeight = BitmapCache.UNSET_VALUE;
        }
    }
}

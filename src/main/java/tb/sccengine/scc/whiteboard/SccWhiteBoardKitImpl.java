/*
 * Keeps a Java-side copy of the whiteboards and strokes of a native whiteboard engine, and shows
 * the active page inside host view containers. The public kit calls check NativeLoader and a
 * session or init flag, call SccWBBridge, then update local state. That state is the whiteboards
 * list of StrokeManager records and the canvasMap, which ties each container to the WhiteboardView
 * placed in it. Stroke callbacks from the StrokeListener methods edit the matching record's
 * ElementList. When that record is the page shown in activeCanvas, they also ask the shared
 * WhiteboardManager's draw controller to redraw. A container must go through addCanvas before
 * setCanvasWhiteborad can bind a whiteboard to it.
 */
package tb.sccengine.scc.whiteboard;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.sccengine.scc.util.NativeLoader;
import tb.sccengine.scc.bridge.SccAntBridge;
import tb.sccengine.scc.bridge.SccWBBridge;
import tb.sccengine.scc.core.wb.ISccWBEvHandlerJNI;
import tb.sccengine.scc.core.wb.SccWBEvHandlerJNIImpl;
import tb.sccengine.scc.wb.core.WhiteboardManager;
import tb.sccengine.scc.wb.core.canvas.CanvasBorder;
import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.core.canvas.CanvasTouchHandler;
import tb.sccengine.scc.wb.core.canvas.ElementList;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.canvas.thread.DrawMode;
import tb.sccengine.scc.wb.bitmap.util.ColorUtil;
import tb.sccengine.scc.wb.surface.DrawingSurfaceView;

/**
 * Serves both the app-facing kit API and StrokeListener events from one instance; only destroy is
 * synchronized, and the other methods read and change the list and map without locking.
 */
public final class SccWhiteBoardKitImpl implements SccWhiteBoardKit, StrokeListener {

    /**
     * whiteboard application context
     */
    public  Context mContext;

    /**
     * whether the kit has been initialized
     */
    public boolean initialized = false;

    /**
     * One StrokeManager per locally known whiteboard. The kit calls and record helpers match only
     * entries whose strokeIdSeq is 1, while the stroke callbacks match the pageId they receive.
     */
    private List<StrokeManager> whiteboards = new ArrayList<StrokeManager>();
    /**
     * Every lookup walks the entries and compares keys with ==, so a container is found only by
     * reference, never by equals.
     */
    private Map<ViewGroup, WhiteboardView> canvasMap = new HashMap();
    /**
     * The view last bound by setCanvasWhiteborad; stroke callbacks redraw only when their record
     * is this view's currentPage. It is cleared by removeCanvas for its own view and by
     * _clearData.
     */
    private WhiteboardView activeCanvas = null;
    
    /**
     * While false, the whiteboard and canvas calls return 203 without touching the bridge;
     * activate sets it, deactivate and deactivateSession clear it.
     */
    public boolean sessionActive = false;

    /**
     * uid object of this device which using this sdk,
     * it is assigned if activate called.
     */
    public int mSelfUid = 0;

    /**
     * native whiteboard and annotation bridges
     */
    public SccWBBridge     wbBridge = null; 
    /**
     * Handed to every WhiteboardView made by addCanvas, and setCanvas is called on it with each
     * newly added container's hashCode.
     */
    private SccAntBridge   antBridge = null;
    /**
     * JNI onEvent Handler
     */
    public ISccWBEvHandlerJNI  jniEventHandler = null;

    /**
     * create the native bridges of the whiteboard
     */
    public SccWhiteBoardKitImpl() {
        // Both bridges are created here, before initialize registers the event handler on
        // wbBridge.
        wbBridge   = new SccWBBridge();
        antBridge = new SccAntBridge();
    }


    /**
     * online: start a session
     * 激活资源 while an event received with local device uid
     * @param uid
     */
    private void activate(int uid) {
        // Only opens the session and stores the uid; no local records are rebuilt, they arrive
        // later through calls and callbacks.
        sessionActive = true;
        mSelfUid  = uid;
    }

    /**
     * offline: close a session
     * 冻结资源
     */
    private void deactivate() {
        // Drops every record, canvas and the uid along with the flag, so a later session starts
        // from empty state.
        sessionActive = false;
        _clearData();
    }

    /**
     * 释放资源
     * @return <p>0 on success,</p>
     *         <p>6 if not initialized or already destroyed</p>
     */
    public synchronized int destroy() {
        // A second call returns 6 instead of repeating the teardown.
        if(!initialized)
            return 6;

        // The handler is cast to the concrete JNI class to reach destroyRes, then nulled so a
        // later initialize builds a fresh one.
        if(null!=jniEventHandler) {
            ((SccWBEvHandlerJNIImpl)jniEventHandler).destroyRes();
            jniEventHandler = null;
        }

        mContext   = null;
        initialized = false;
        // Clears records and canvases but leaves sessionActive and both bridges as they are.
        _clearData ();

        return 0;
    }

    /**
     * session out
     */
    private void deactivateSession() {

        // Same effect as deactivate: flag off, then records, canvases, activeCanvas and the uid
        // cleared.
        this.sessionActive = false;
        _clearData ();
    }

    /**
     * Returns 0 on first success and 8 when already initialized; the context check runs first, so
     * a non-Application context throws even on a repeated call.
     */
    private int initialize (Context context) {

        // An Activity or any other non-Application Context is rejected here, so only an
        // Application object is kept in mContext.
        if (!Application.class.isInstance(context)){
            throw new IllegalArgumentException("SccWhiteBoardKitImpl create ,context should use ApplicationContext");
        }

        if (initialized)
            return 8;

        mContext = context;
        initialized = true;

        //need jni instance && need set evenHandler
        jniEventHandler  = new SccWBEvHandlerJNIImpl();
        // The new JNI handler is registered on the native bridge, then given this kit as its
        // annotation listener, typed as the StrokeListener this class implements.
        wbBridge.setEventHandler(jniEventHandler);
        ((SccWBEvHandlerJNIImpl)jniEventHandler).setAnnotationListener(this );
        return 0;

    }

    //===========================interface=====================
    @Override
    public  int setEventHandler(ISccWBEvHandler evHandler) {

        // Needs only initialized, not an active session, because the app handler is stored in the
        // JNI handler that initialize creates; before that it returns 6.
        NativeLoader.checkLoaded();
        if (!initialized)
            return 6;

        // copy interface to jni
        ((SccWBEvHandlerJNIImpl)jniEventHandler).setWBEvHandler(evHandler);
        return 0;
    }

    //---------------------interface-------------------------
    @Override
    public int getWhiteboardCount() {

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203;

        // The count comes from the native side, not from the local whiteboards list.
        return wbBridge.getWhiteboardCount();
    }

    @Override
    public long getWhiteboardIdByIdx(int index) {

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203L;

        return wbBridge.getWhiteboardIdByIdx(index);
    }

    @Override
    public long addWhiteboard(String name, boolean show){

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203L;

        long wbId =  wbBridge.addWhiteboard(name, show);
        // Only a positive id is recorded locally, owned by this device's uid, so a failed native
        // add leaves whiteboards unchanged.
        if (wbId > 0) {
						addWhiteboardRecord(mSelfUid,wbId);// locale record,
        }
        return wbId;
    }

    @Override
    public int removeWhiteboard (long wbId)
    {
        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203;

        // Removal is allowed only when a page-1 record with this id exists locally. Example: with
        // records for ids 7 and 9, removing 8 returns 3 without calling the bridge.
        boolean owned = false;
        Iterator<StrokeManager> it = whiteboards.iterator();
        while (it.hasNext()) {
            StrokeManager wb = it.next();

            if (wbId == wb.wbId && wb.strokeIdSeq == 1) {
                owned = true;
                break;
            }
        }

        if (!owned) {
            return 3;
        }

        int ret = wbBridge.removeWhiteboard(wbId);
        // The local record is dropped only when the native removal returns 0, so a failed removal
        // keeps it.
        if (ret == 0) {
            removeWhiteboardRecord(wbId);// removed locale record, locale always remove the wb
        }

        return ret;
    }

    @Override
    public int addCanvas (ViewGroup container) {

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203;
        
        if (container == null) {
            return 3;
        }

        // Adding the same container twice returns 0 and does nothing more, so the bridge call and
        // view are made once per container.
        Iterator<Map.Entry<ViewGroup, WhiteboardView>> it = canvasMap.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<ViewGroup, WhiteboardView> entry = it.next();
            if (entry.getKey() == container) {
                return 0;//属于正常处理
            }
        }

        // The native side knows the canvas only by container.hashCode(), and setCanvasWhiteborad
        // and removeCanvas send the same hash, so the same container object must be passed to all
        // three.
        wbBridge.addCanvas(container.hashCode());//only a identity understanded in SDK core
        antBridge.setCanvas (container.hashCode());
        // locale record
        WhiteboardView wbView = new WhiteboardView(this.mContext, this.antBridge);
        if (container != null) {
            // Any WhiteboardView already inside the container is taken out before the new one is
            // added to fill it with MATCH_PARENT in both directions.
            for (int i=0; i < container.getChildCount(); i++) {

                View child = container.getChildAt(i);
                if (child instanceof WhiteboardView) {
                    container.removeView(child );
                }
            }
            container.addView(wbView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Stored so annotationInstance, setCanvasWhiteborad and removeCanvas can find the view
        // later.
        canvasMap.put(container, wbView );

        return 0;
    }

    @Override
    public int setCanvasWhiteborad(ViewGroup container,long wbId, String svgData) {

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203;
        
        if (container == null) {
            return 3;
        }

        boolean exists = false;
        Iterator<Map.Entry<ViewGroup, WhiteboardView>> it = canvasMap.entrySet().iterator();
        while(it.hasNext()) {

            Map.Entry<ViewGroup, WhiteboardView> entry = it.next();
            if (entry.getKey() == container) {

                exists = true;
                break;
            }
        }

        // The container must have gone through addCanvas; otherwise 3 is returned before anything
        // is sent to native.
        if (!exists) {
            return 3;
        }

        // The native binding is sent first, and is sent even when no local record for wbId exists.
        wbBridge.setCanvasWhiteboard(container.hashCode(), wbId, svgData);

        // switch draw controller, 切换画布
            WhiteboardView wbView = getCanvasAnnotation(container);
            // Looks up page 1 of the whiteboard; with no record neither branch runs and only
            // activeCanvas changes.
            StrokeManager sRecord = findWhiteboard(wbId, 1);

            // First binding of this view: the single DrawingSurfaceView owned by the
            // WhiteboardManager for this context is moved into it.
            if (wbView.currentPage == null) {
                //首次添加画布
                if (sRecord != null) {

                    wbView.currentPage = sRecord;
                    WhiteboardManager whiteboardManager = WhiteboardManager.getInstance(wbView.getContext() );
                    // Offsets are reset and the controller's document becomes the record's
                    // ElementList, so the controller draws the same list the stroke callbacks
                    // edit.
                    whiteboardManager.drawController.resetOffsets();
                    whiteboardManager.drawController.document = wbView.currentPage.canvas;

                    DrawingSurfaceView canvasView = whiteboardManager.canvasView;
                    // Android lets a View have only one parent, so the surface is detached from
                    // another WhiteboardView holding it before addView below.
                    if (canvasView.parentView != null && canvasView.parentView !=wbView) {

                        // 移除父布局中多余的view
                       for (int i=0; i< canvasView.parentView.getChildCount(); i++) {

                           View child = canvasView.parentView.getChildAt(i);
                           if (child instanceof DrawingSurfaceView) {
                               canvasView.parentView.removeViewAt(i);
                           }
                       }
                    }

                    //add
                    canvasView.parentView = wbView;
                    // The surface gets a fixed 1920 by 1080 layout size rather than matching the
                    // container.
                    canvasView.parentView.addView(canvasView,   new ViewGroup.LayoutParams(1920, 1080));

                    // Element events from the controller now go to this view.
                    whiteboardManager.drawController.elementCallback = wbView;

                    wbView.refresh();
                }

            } else if (sRecord != null) {

                // Switching a view that already shows a page; unlike the first-binding branch, the
                // bitmap cache is also cleared.
                wbView.currentPage = sRecord;
                WhiteboardManager whiteboardManager = WhiteboardManager.getInstance(wbView.getContext() );
                whiteboardManager.drawController.resetOffsets();//reset axis
                whiteboardManager.bitmapCache.clear();
                whiteboardManager.drawController.document = wbView.currentPage.canvas;
                DrawingSurfaceView canvasView = whiteboardManager.canvasView;
                // The surface is moved only when it sits in a different view, so rebinding the
                // same view does not add it a second time.
                if (canvasView.parentView != wbView) {
                    if (canvasView.parentView != null) {
                        canvasView.parentView.removeView(canvasView);
                    }
                    canvasView.parentView = wbView;
                    canvasView.parentView.addView(canvasView,   new ViewGroup.LayoutParams(1920, 1080));
                }
                whiteboardManager.drawController.elementCallback = wbView;

                //reset all flags
                CanvasTouchHandler drawController = WhiteboardManager.getInstance(wbView.getContext()).drawController;
                // Clears the previous mode and the transform and selected indices left over from
                // the old page.
                drawController.previousMode = CanvasMode.MODE_FREE;
                drawController.transformIndex = -1;
                drawController.selectedIndex = -1;
                if (drawController.strokeListener != null) {

                    // Asks the listener for a single DRAW_ONCE redraw with both flags true.
                    drawController.strokeListener.onModeUpdated(drawController.mode, DrawMode.DRAW_ONCE, true, true);
                }

                wbView.refresh();
            }

        // Set even when no record was found, so later callbacks compare against this view's
        // currentPage, which may be null or an older page.
        this.activeCanvas = wbView;
        return 0;
    }

    @Override
    public int removeCanvas(ViewGroup container) {

        NativeLoader.checkLoaded();
        if (!sessionActive)
            return 203;
        
        Iterator<Map.Entry<ViewGroup, WhiteboardView>> it = canvasMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<ViewGroup, WhiteboardView> entry = it.next();
            
            // Unbinds natively by the same hash, forgets activeCanvas if it is this view, then
            // removes the entry; returning right after remove means the iterator never runs on the
            // changed map.
            if (entry.getKey() == container) {

                wbBridge.removeCanvas(container.hashCode());
                if (activeCanvas == entry.getValue()) {
                    activeCanvas = null;
                }
                canvasMap.remove(container);
                return 0;
            }
        }
        
        // Reached when the container is null or was never added.
        return 3;
    }

    @Override
    public SccAnnotationKit annotationInstance(ViewGroup container ) {
        // Returns the container's WhiteboardView, or null when addCanvas was not called for it; no
        // loader or session check is done.
        return getCanvasAnnotation(container);
    }


    //============interface
    //--- p-->whiteboard || page-->whiteboard
    @Override
    public void onPageSwitch(int uid, long wbId) {

        // A page switch from any user creates the local record if none exists, tagged with that
        // user's uid; an existing record is left as is.
        this.addWhiteboardRecord (uid, wbId);
    }

    @Override
    public void onWhiteboardRemove(long wbId) {
        // Drops the record only; a view bound to it keeps it as currentPage.
        this.removeWhiteboardRecord (wbId);
    }

    //--- p-->cav || whiteboard-->cav || page-->cav
    @Override
    public void onStrokeAdd (long wbId, long pageId, SccStroke scStroke) {

        // Events for a whiteboard or page with no local record are ignored.
        StrokeManager pStrokes = findWhiteboard(wbId, pageId);
        ElementList document ;
        if (pStrokes != null) {
            document = pStrokes.canvas;

            //---------------------document
            if (scStroke!=null && scStroke.points.size() > 0) {

                // Incoming points are multiplied by the document scale; with scale 2, point (10,
                // 5) becomes (20, 10). The first point starts the path with moveTo, the rest join
                // it with lineTo.
                float scale = document.scale;
                Selection selection = new Selection(new StrokePath(), ItemType.LAYER);
                selection.layer.stroke = scStroke;
                // Strokes of type 2 get alpha 100, every other type full alpha 255.
                selection.layer.color = ColorUtil.withAlpha(scStroke.color, (2 ==  scStroke.type )?100:255);
                selection.layer.width = scStroke.width;
                selection.layer.style =  scStroke.type;
                for (int j=0; j<scStroke.points.size(); j++) {

                    SccPointTrack pointTrack =  scStroke.points.get(j);
                    if (j == 0) {
                        selection.layer.moveTo(false, pointTrack.x*scale, pointTrack.y*scale, new Vec2());
                    } else {
                        selection.layer.lineTo(false, pointTrack.x*scale, pointTrack.y*scale, new Vec2());
                    }
                }

                // Added to the record's list whether or not it is on screen, so switching to this
                // page later shows the stroke.
                document.addElement(false, selection);
            }

            //----whiteboard---update model, 更新画布
            if (activeCanvas != null && activeCanvas.currentPage == pStrokes) {

                WhiteboardView wbView = activeCanvas;

                if (scStroke!=null && scStroke.points.size() > 0) {

                    { // a. 通知how to draw-download
                        //view->canvas (activeCanvas | pStroke should be match)
                        CanvasTouchHandler mDrawController = WhiteboardManager.getInstance(wbView.mContext ).drawController;
                                // find the stroke in the displayed document
                                Selection selection = mDrawController.document.findStroke(scStroke);
                                if (selection != null) {

                                    { // b. show actually content
                                        boolean toExactRedraw = true;
                                        boolean toBigCircle   = true;
                                        selection.layer.getTopLeft();
                                        selection.layer.getTopLeft();
                                        selection.layer.getBottomRight();
                                        selection.layer.getBottomRight();

                                        // After the bounds are read, CanvasBorder is refreshed and
                                        // the controller's listener, if any, is asked for one
                                        // DRAW_ONCE redraw with both flags true.
                                        CanvasBorder.update();

                                        //reload
                                        if (mDrawController.strokeListener != null) {

                                            mDrawController.strokeListener.onModeUpdated(mDrawController.mode, DrawMode.DRAW_ONCE, toExactRedraw, toBigCircle);
                                        }

                                    }
                                }
                    }
                }

            }

        } // end pStroke in db

    }


    //--- p-->cav || whiteboard-->cav || page-->cav
    @Override
    public void onStrokeAppend(long wbId, long pageId, SccStroke scStroke) {

        // Same lookup and ignore rule as onStrokeAdd.
        StrokeManager pStrokes = findWhiteboard(wbId, pageId);
        ElementList document ;
        if (pStrokes != null) {
            document = pStrokes.canvas;

            // -----------------document
            if (scStroke!=null && scStroke.points.size() > 0) {

                float scale = document.scale;
                // Appending needs the stroke to be in the document already; if findStroke returns
                // null the points are dropped.
                Selection selection  = document.findStroke(scStroke);
                if (selection != null){

                    // Each point extends the path with lineTo, scaled as in onStrokeAdd, and is
                    // also added to the stored stroke's own point list.
                    for (int j=0; j<scStroke.points.size(); j++) {

                        SccPointTrack pointTrack =  scStroke.points.get(j);
                        selection.layer.lineTo(false, pointTrack.x*scale, pointTrack.y*scale, new Vec2());
                        selection.layer.stroke.points.add(pointTrack);
                    }
                }
            }

            //----whiteboard---update model
            // model update
            if (activeCanvas != null && activeCanvas.currentPage == pStrokes) {

                WhiteboardView wbView = activeCanvas;

                if (scStroke!=null && scStroke.points.size() > 0) {

                    { // a. 通知how to draw-download
                        //view->canvas (activeCanvas | pStroke should be match)
                        CanvasTouchHandler mDrawController = WhiteboardManager.getInstance(wbView.mContext ).drawController;

                                // find the stroke in the displayed document
                                Selection uiSelection = mDrawController.document.findStroke(scStroke);

                                // Redraw is requested only if the displayed document also holds
                                // the stroke.
                                if (uiSelection != null) {
                                    { // b. show actually content
                                        boolean toExactRedraw = true;
                                        boolean toBigCircle   = true;

                                        // check the appended points against the border
                                        for (int i=0; i< scStroke.points.size(); i++) {
                                            SccPointTrack accuuPoint = scStroke.points.get(i);
                                            CanvasBorder border = mDrawController.viewport;
                                            float x = accuuPoint.x;
                                            float y = accuuPoint.y;
                                            if (border.initialized && x >= border.viewBounds.left && x <= border.viewBounds.right && y >= border.viewBounds.top) {
                                                float bottom = border.viewBounds.bottom;
                                            }
                                        }

                                        uiSelection.layer.getTopLeft();
                                        uiSelection.layer.getTopLeft();
                                        uiSelection.layer.getBottomRight();
                                        uiSelection.layer.getBottomRight();

                                        CanvasBorder.update();

                                        // Same single redraw request as in onStrokeAdd.
                                        if (mDrawController.strokeListener != null) {
                                            mDrawController.strokeListener.onModeUpdated(mDrawController.mode, DrawMode.DRAW_ONCE, toExactRedraw, toBigCircle);
                                        }

                                    } // b. show actually content
                                }
                    }
                }
            }

        } //end pstore
    }

    @Override
    public void onStrokeModify (long wbId, long pageId, SccStroke scStroke){

        // The document is not changed here; a modified stroke with points only triggers
        // onModeSelected when its page is on screen.
        StrokeManager pStrokes = findWhiteboard(wbId, pageId);
        if (pStrokes != null) {

            //----whiteboard
            if (activeCanvas != null && activeCanvas.currentPage == pStrokes) {

                WhiteboardView wbView = activeCanvas;

                if (scStroke!=null && scStroke.points.size() > 0) {
                    { // a. 通知how to draw-download
                        //view->canvas (activeCanvas | pStroke should be match)
                        CanvasTouchHandler drawController = WhiteboardManager.getInstance(wbView.mContext ).drawController;

                        if (drawController.strokeListener != null) drawController.strokeListener.onModeSelected(drawController.mode);
                    }
                }
            }

        }
    }

    @Override
    public void onStrokeRemove(long wbId, long pageId, int uid, int strokeId) {

        StrokeManager pStrokes = findWhiteboard(wbId, pageId);
        if (pStrokes != null) {

            ElementList document = pStrokes.canvas;

            // ---document
            for (int i=0; i< document.elements.size(); i++) {
                if (document.elements.get(i).type == ItemType.LAYER) {
                    if (document.elements.get(i).layer.stroke.id == strokeId && document.elements.get(i).layer.stroke.uidOwner == uid) {
                        document.elements.remove(i);
                        break;
                    }
                }
            }

            // ---whiteboard
            if (this.activeCanvas!=null && activeCanvas.currentPage == pStrokes) {

                CanvasTouchHandler drawController   = WhiteboardManager.getInstance(this.activeCanvas.mContext ).drawController;
                // The shown page is refreshed through onModeSelected even when no element matched.
                if (drawController.strokeListener != null) {
                    drawController.strokeListener.onModeSelected(drawController.mode);
                }
            }

        }
    }

    @Override
    public void onRemoveAllStroke(long wbId, long pageId) {

        StrokeManager pStrokes = findWhiteboard(wbId, pageId);
        if (pStrokes != null) {

            ElementList document = pStrokes.canvas;
            // The stored list is cleared first, then the controller's canvas, but only if this
            // page is on screen.
            document.clearStrokes();

            // ---whiteboard, if activated
            if (this.activeCanvas!=null && activeCanvas.currentPage == pStrokes) {

                WhiteboardManager manager = WhiteboardManager.getInstance(this.activeCanvas.mContext);
                CanvasTouchHandler drawController   = manager.drawController;
                drawController.clearCanvas();
            }

        }
    }


    // ==============func
    public void _clearData () {

        // Used by destroy and both deactivation paths; it empties local records and canvases but
        // sends nothing to native and leaves views inside their containers.
        whiteboards.clear();
        canvasMap.clear();
        mSelfUid = 0;
        activeCanvas = null;
    }

    private boolean hasCanvas(ViewGroup container) {

        // Reference check of canvasMap keys, the same test the loops in addCanvas and removeCanvas
        // use.
        Iterator<Map.Entry<ViewGroup, WhiteboardView>> it = canvasMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<ViewGroup, WhiteboardView> entry = it.next();               
            if (entry.getKey() == container) {
                return true;
            }
        }		

        return false;
    }

    private WhiteboardView getCanvasAnnotation(ViewGroup container) {
        // Returns null for an unknown container; setCanvasWhiteborad calls it only after
        // confirming the container is in the map.
        Iterator<Map.Entry<ViewGroup, WhiteboardView>> it = canvasMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<ViewGroup, WhiteboardView> entry = it.next();               
            if (entry.getKey() == container) {
                return entry.getValue();
            }
        }		

        return null; // 不存在
    }
	
    /**
     * Linear search matching both wbId and strokeIdSeq; the stroke callbacks pass their pageId,
     * setCanvasWhiteborad passes 1.
     */
    private StrokeManager findWhiteboard(long wbId, long pageId ) {
		
        StrokeManager rec;
        Iterator<StrokeManager> it = whiteboards.iterator();
        while (it.hasNext()) {

            rec = it.next();
            if ( wbId == rec.wbId && pageId == rec.strokeIdSeq) {
                return rec;
            }
        }
		
        return null;
    }

    private void addWhiteboardRecord (int uid, long wbId) {
        // Set when a page-1 record with this id already exists, so repeated add or switch events
        // for one whiteboard add it only once.
        int sameWb = 0;
        {
            Iterator<StrokeManager> it = whiteboards.iterator();
            while (it.hasNext()) {

                StrokeManager record = it.next();
                if (wbId == record.wbId  && 1L == record.strokeIdSeq) {

                    sameWb = 1;
                    break;
                }
            }
        }
        if (sameWb!= 0)
            return;

        // locale record
        StrokeManager record = new StrokeManager(mSelfUid , uid, wbId);
        whiteboards.add(record);
    }

    private void removeWhiteboardRecord (long wbId) {

        Iterator<StrokeManager> it = whiteboards.iterator();
        while (it.hasNext()) {

            StrokeManager record = it.next();
            if ( wbId == record.wbId  && 1L == record.strokeIdSeq) {

                // Removing through the list rather than the iterator is safe only because break
                // follows, so the iterator is never advanced after the change.
                whiteboards.remove(record);
                break;
            }
        }
    }

    /**
     * Same page-1 match as the loop in removeWhiteboard, returned as a boolean.
     */
    private  boolean hasWhiteboard(long wbId) {
		
        Iterator<StrokeManager> it = whiteboards.iterator();
        while (it.hasNext()) {
            StrokeManager rec = it.next();
            if ( wbId == rec.wbId && rec.strokeIdSeq == 1) {
                return true;
            }
        }
			
        return false;
    }

}

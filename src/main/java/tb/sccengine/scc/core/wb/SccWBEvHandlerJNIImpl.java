/*
 * Relays whiteboard and stroke events to an ISccWBEvHandler and a StrokeListener, delivering each
 * one on the Android main thread. An event raised on that thread is delivered directly; from any
 * other thread it is posted to a main-looper Handler. Both receivers are set through setters and
 * may be absent. Whiteboard add, remove and annotation events are dropped entirely when no
 * ISccWBEvHandler is set, even if a StrokeListener is. Stroke events go only to the
 * StrokeListener, through the _on helpers and _post. destroyRes clears queued work and the
 * references.
 */
package tb.sccengine.scc.core.wb;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.whiteboard.ISccWBEvHandler;
import tb.sccengine.scc.whiteboard.SccStroke;
import tb.sccengine.scc.whiteboard.StrokeListener;

public final class SccWBEvHandlerJNIImpl implements ISccWBEvHandlerJNI {

    /**
     * Bound to the main looper; set to null by destroyRes, after which _post drops stroke events.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    StrokeListener mAnnotationListener;
    ISccWBEvHandler mWBEvHandler;

    /**
     * Events already queued see the new value, since posted runnables read this field when they
     * run rather than when they were posted.
     */
    public void setAnnotationListener(StrokeListener annotationListener) {
        mAnnotationListener = annotationListener;
    }

    public void setWBEvHandler(ISccWBEvHandler mtgWBEvHandler) {
        mWBEvHandler = mtgWBEvHandler;
    }

    /**
     * Empties the main-thread queue first so no pending event fires against the cleared
     * references.
     */
    public void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mWBEvHandler = null;
        mAnnotationListener = null;
    }

    @Override
    public void onWhiteboardAdd(int uid, long wbId, String name, boolean shared) {
        if (mWBEvHandler == null) {
            return;
        }
        // The StrokeListener hears of the page switch before the ISccWBEvHandler hears of the new
        // board, in both the direct and the posted path.
        if (_isMainThread()) {
            if (mAnnotationListener != null) {
                mAnnotationListener.onPageSwitch(uid, wbId);
            }
            mWBEvHandler.onWhiteboardAdd(uid, wbId, name, shared);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnnotationListener != null) {
                        mAnnotationListener.onPageSwitch(uid, wbId);
                    }
                    mWBEvHandler.onWhiteboardAdd(uid, wbId, name, shared);
                }
            });
        }
    }

    @Override
    public void onWhiteboardRemove(long wbId) {
        if (mWBEvHandler == null) {
            return;
        }
        // Removal also notifies the StrokeListener first, then the ISccWBEvHandler.
        if (_isMainThread()) {
            if (mAnnotationListener != null) {
                mAnnotationListener.onWhiteboardRemove(wbId);
            }
            mWBEvHandler.onWhiteboardRemove(wbId);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAnnotationListener != null) {
                        mAnnotationListener.onWhiteboardRemove(wbId);
                    }
                    mWBEvHandler.onWhiteboardRemove(wbId);
                }
            });
        }
    }

    /**
     * Annotation areas go only to the ISccWBEvHandler; the StrokeListener is not told.
     */
    @Override
    public void onAnnotationAdd(int uid, long wbId, Rect displayArea) {
        if (mWBEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mWBEvHandler.onAnnotationAdd(uid, wbId, displayArea);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWBEvHandler.onAnnotationAdd(uid, wbId, displayArea);
                }
            });
        }
    }

    /**
     * Stroke events skip the mWBEvHandler check because they go only to the StrokeListener, which
     * the _on helper checks at delivery time.
     */
    @Override
    public void onStrokeAdd(long docId, long pageId, SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAdd(docId, pageId, stroke);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeAdd(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public void onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeAppend(docId, pageId, stroke);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeAppend(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public void onStrokeModify(long docId, long pageId, SccStroke stroke) {
        if (_isMainThread()) {
            _onStrokeModify(docId, pageId, stroke);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeModify(docId, pageId, stroke);
                }
            });
        }
    }

    @Override
    public void onStrokeRemove(long docId, long pageId, int uid, int strokeId) {
        if (_isMainThread()) {
            _onStrokeRemove(docId, pageId, uid, strokeId);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onStrokeRemove(docId, pageId, uid, strokeId);
                }
            });
        }
    }

    @Override
    public void onRemoveAllStroke(long docId, long pageId) {
        if (_isMainThread()) {
            _onRemoveAllStroke(docId, pageId);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    _onRemoveAllStroke(docId, pageId);
                }
            });
        }
    }
    /**
     * Shared by the direct and the posted path, so the listener null check happens on the main
     * thread at delivery.
     */
    final void _onStrokeAdd(long docId, long pageId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAdd(docId, pageId, stroke);
        }
    }

    final void _onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeAppend(docId, pageId, stroke);
        }
    }

    final void _onStrokeModify(long docId, long pageId, SccStroke stroke) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeModify(docId, pageId, stroke);
        }
    }

    final void _onStrokeRemove(long docId, long pageId, int uid, int strokeId) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onStrokeRemove(docId, pageId, uid, strokeId);
        }
    }

    final void _onRemoveAllStroke(long docId, long pageId) {
        if (mAnnotationListener != null) {
            mAnnotationListener.onRemoveAllStroke(docId, pageId);
        }
    }

    /**
     * Reads the handler field once and drops the runnable if destroyRes has already cleared it.
     */
    private void _post(Runnable r) {
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.post(r);
        }
    }

    /**
     * A thread with no looper gives a null myLooper() and counts as not main.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}

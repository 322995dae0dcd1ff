/*
 * Relays screen-share events to an ISccScreenShareEvHandler and delivers each one on the Android
 * main thread. An event raised on the main thread is delivered at once. From any other thread it
 * is posted to a Handler bound to the main looper. The first-frame event also passes the frame
 * size to a StateCallback. Posted runnables read the listener fields when they run, so once
 * destroyRes empties the queue and nulls the fields, later events are dropped.
 */
package tb.sccengine.scc.core.screenshare;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccScreenShareEvHandler;
import tb.sccengine.scc.StateCallback;

public final class SccScreenShareEvHandlerJNIImpl implements ISccScreenShareEvHandlerJNI {

    /**
     * Bound to the main looper, so every post here runs on the main thread; set to null by
     * destroyRes.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    StateCallback mSccScreenShareListener;
    ISccScreenShareEvHandler mMtgScreenShareEvHandler;

    public SccScreenShareEvHandlerJNIImpl(ISccScreenShareEvHandler mtgScreenShareEvHandler, StateCallback sccScreenShareListener) {
        mMtgScreenShareEvHandler = mtgScreenShareEvHandler;
        mSccScreenShareListener = sccScreenShareListener;
    }
    
    /**
     * Removes every pending callback before clearing the references, so no queued event reaches a
     * listener after teardown; events that arrive later fail the null checks and are dropped.
     */
    public void destroyRes(){
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mMtgScreenShareEvHandler = null;
        mSccScreenShareListener = null;
    }

    @Override
    public void onScreenShareStart(int uid, long timestampStart) {
        // Reads the field once so the null check and the post use the same Handler even if
        // destroyRes clears the field in between.
        Handler mainHandler = mMainHandler;
        if ( mMtgScreenShareEvHandler == null || mainHandler == null ) return;
        if( _isMainThread() ){
            mMtgScreenShareEvHandler.onScreenShareStart(uid, timestampStart);
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because destroyRes may have cleared the field
                    // between posting and running.
                    if ( mMtgScreenShareEvHandler != null ) mMtgScreenShareEvHandler.onScreenShareStart(uid, timestampStart);
                }
            });
        }
    }

    @Override
    public void onScreenShareStop(int uid) {
        Handler mainHandler = mMainHandler;
        if ( mMtgScreenShareEvHandler == null || mainHandler == null ) return;
        if( _isMainThread() ){
            mMtgScreenShareEvHandler.onScreenShareStop(uid);
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ( mMtgScreenShareEvHandler != null ) mMtgScreenShareEvHandler.onScreenShareStop(uid);
                }
            });
        }
    }

    @Override
    public void onFirstVideoFrame(int uid, int width, int height) {
        // Unlike the other events, this one does not return early when the event handler is null,
        // since the StateCallback still gets the width and height.
        if( _isMainThread() ){
            if ( mMtgScreenShareEvHandler != null ) mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
            if ( mSccScreenShareListener != null ) mSccScreenShareListener.onStateChanged(width, height);
        }else{
            Handler mainHandler = mMainHandler;
            if ( mainHandler != null ) mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ( mMtgScreenShareEvHandler != null ) mMtgScreenShareEvHandler.onFirstVideoFrame(uid, width, height);
                    if ( mSccScreenShareListener != null ) mSccScreenShareListener.onStateChanged(width, height);
                }
            });
        }
    }

    @Override
    public void onScreenSizeChanged(int uid, int width, int height) {
        Handler mainHandler = mMainHandler;
        if ( mMtgScreenShareEvHandler == null || mainHandler == null ) return;
        if( _isMainThread() ){
            mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height);
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ( mMtgScreenShareEvHandler != null ) mMtgScreenShareEvHandler.onScreenSizeChanged(uid, width, height);
                }
            });
        }
    }
    
    /**
     * Looper.myLooper() is null on a thread without a looper, so such threads count as not main.
     */
    private boolean _isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
}

package tb.sccengine.scc.core.svrrecord;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccSvrRecordEvHandler;

/**
 * Holds the recording handler for the engine, like the screen-share wrapper, and hands events to
 * the main thread.
 */
public final class SccSvrRecordEvHandlerJNIImpl implements ISccSvrRecordEvHandlerJNI {

    Handler mMainHandler = new Handler(Looper.getMainLooper());
    ISccSvrRecordEvHandler mSvrRecordEvHandler;

    public SccSvrRecordEvHandlerJNIImpl(ISccSvrRecordEvHandler svrRecordEvHandler) {
        mSvrRecordEvHandler = svrRecordEvHandler;
    }

    /**
     * Queued deliveries are cancelled before the handler is dropped.
     */
    public void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mSvrRecordEvHandler = null;
    }
}

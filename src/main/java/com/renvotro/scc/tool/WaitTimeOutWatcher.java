/*
 * Runs two timers on the main looper for one waiting period: a "long wait" callback after 20 s and
 * a timeout callback after 60 s, both sent to the current listener. setListener must come first
 * because it creates the handler; start and stop do nothing while no handler exists. A start while
 * the timers are running is ignored, and stop cancels both so the next start can arm them again.
 * removeListener drops the listener and all pending callbacks.
 */
package com.renvotro.scc.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * 通话中等待计时器
 */
public class WaitTimeOutWatcher {

    private static final String TAG = "WaitTimeOutWatcher";
    private WaitTimeOutHandler mHandler;
    private IWaitTimeOutListener mListener;
    private static WaitTimeOutWatcher instance = null;
    /**
     * The instance is created on first call under a class lock, so callers that race here share
     * one watcher.
     */
    public static WaitTimeOutWatcher getInstance() {

        if (instance == null) {
            synchronized (WaitTimeOutWatcher.class) {
                if (instance == null) {
                    instance = new WaitTimeOutWatcher();
                }
            }
        }
        return instance;
    }

    public void setListener(IWaitTimeOutListener listener) {
        mListener = listener;
        createWatch();
    }

    private void createWatch() {
        // The old handler's pending callbacks are cleared and the new handler starts with its
        // running flag false, so a new listener never gets timeouts armed before it was set.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new WaitTimeOutHandler(Looper.getMainLooper());
    }

    public void startWaitTimeHandler() {
        if (mHandler != null) {
            mHandler.startWaitTimeout();
        }
    }

    public void stopWaitTimeHandler() {
        if (mHandler != null) {
            mHandler.stopWaitTimeout();
        }
    }

    public void removeListener() {
        mListener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WaitTimeOutHandler extends Handler {

        private static final int WAIT_TIME_OUT_DURATION = 60000;
        private static final int WAIT_TIME_LONG_DURATION = 20000;
        private boolean isStartLocalJoined = false;

        public WaitTimeOutHandler(Looper looper) {
            super(looper);
        }

        public void startWaitTimeout() {
            // The flag stays true after the callbacks fire, so a later start posts nothing until
            // stop is called.
            if (!isStartLocalJoined) {
                SccLog.i(SccLog.LOG_TAG,"自己加会成功...开始60s计时");
                isStartLocalJoined = true;
                postDelayed(mWaitOutRunnable, WAIT_TIME_OUT_DURATION);
                postDelayed(mWaitLongRunnable, WAIT_TIME_LONG_DURATION);
            }
        }

        public void stopWaitTimeout() {
            if (isStartLocalJoined) {
                SccLog.i(SccLog.LOG_TAG,"对方加会成功...结束60s计时");
                removeCallbacks(mWaitOutRunnable);
                removeCallbacks(mWaitLongRunnable);
                isStartLocalJoined = false;
            }
        }
    }

    private Runnable mWaitOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onWaitTimeOut();
            }
        }
    };
    private Runnable mWaitLongRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onWaitTimeLong();
            }
        }
    };

    public interface IWaitTimeOutListener {
        public void onWaitTimeOut();

        public void onWaitTimeLong();
    }
}

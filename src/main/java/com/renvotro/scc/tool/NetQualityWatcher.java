/*
 * Times periods of poor network quality and tells one listener when they last too long. A caller
 * starts a local or remote timer when quality drops and stops it on recovery. The handler posts
 * delayed runnables that call the listener unless they are cancelled first. setListener must come
 * before any start call, because without a handler the start and stop methods do nothing.
 */
package com.renvotro.scc.tool;

import android.os.Handler;

public class NetQualityWatcher {
  private static final String TAG = "NetQualityWatcher";
  private BadNetQualityHandler mHandler;
  private static NetQualityWatcher instance;
  private IBadNetQualityListener mListener;

  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      if (mListener != null) {
        mListener.onBadNetQuality();
      }
    }
  };

  private Runnable mCloseRunnable = new Runnable() {
    @Override
    public void run() {
      // Only this close step clears the local flag, so after a full run a later start re-arms.
      // With no listener the flag stays set, and starts are ignored until stop.
      if (mListener != null) {
        mListener.onCloseCamera();
        mHandler.resetLocal();
      }
    }
  };

  private Runnable mRemoteRunnable = new Runnable() {
    @Override
    public void run() {
      if (mListener != null) {
        mListener.onRemoteBadNet();
        mHandler.resetRemote();
      }
    }
  };

  private NetQualityWatcher() {}

  public static NetQualityWatcher getInstance() {
    if (instance == null) {
      synchronized (NetQualityWatcher.class) {
        if (instance == null) {
          instance = new NetQualityWatcher();
        }
      }
    }
    return instance;
  }

  public void setListener(IBadNetQualityListener listener) {
    mListener = listener;
    createWatch();
  }

  /**
   * Drops every callback posted by the old handler before replacing it, so timers armed earlier
   * cannot fire, and both started flags begin false again. The no-argument Handler binds to the
   * calling thread's Looper, so this must run on a thread that has one.
   */
  private void createWatch() {
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    mHandler = new BadNetQualityHandler();
  }

  public void startLocalBadNetHandler() {
    if (mHandler != null) {
      mHandler.startLocalBadNetQuality();
    }
  }

  public void stopLocalBadNetHandler() {
    if (mHandler != null) {
      mHandler.stopLocalBadNetQuality();
    }
  }

  public void startRemoteBadNetHandler() {
    if (mHandler != null) {
      mHandler.startRemoteBadNetQuality();
    }
  }

  public void stopRemoteBadNetHandler() {
    if (mHandler != null) {
      mHandler.stopRemoteBadNetQuality();
    }
  }

  public void removeListener() {
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
    mListener = null;
  }

  class BadNetQualityHandler extends Handler {
    private static final int IM_TIME_BAD_NET = 10_000;
    private static final int IM_TIME_CLOSE_CAMERA = 13_000;
    private boolean isStartLocalBadNet = false;
    private boolean isStartRemoteBadNet = false;

    public void startLocalBadNetQuality() {
      if (!isStartLocalBadNet) {
        SccLog.i("SccLog", "本地 网络差，开始计时");
        isStartLocalBadNet = true;
        // A start at 0 ms fires onBadNetQuality at 10000 and onCloseCamera at 13000, and a stop at
        // 11000 cancels only the camera close. Repeated starts while the timers are armed are
        // ignored, so the timers are never pushed back.
        postDelayed(mRunnable, IM_TIME_BAD_NET);
        postDelayed(mCloseRunnable, IM_TIME_CLOSE_CAMERA);
      }
    }

    public void stopLocalBadNetQuality() {
      if (isStartLocalBadNet) {
        SccLog.i("SccLog", "本地 网络恢复，结束计时");
        removeCallbacks(mRunnable);
        removeCallbacks(mCloseRunnable);
        isStartLocalBadNet = false;
      }
    }

    public void  resetLocal() {
      isStartLocalBadNet = false;
    }

    public void startRemoteBadNetQuality() {
      if (!isStartRemoteBadNet) {
        SccLog.i("SccLog", "对方网络差，开始计时");
        isStartRemoteBadNet = true;
        postDelayed(mRemoteRunnable, IM_TIME_BAD_NET);
      }
    }

    public void stopRemoteBadNetQuality() {
      if (isStartRemoteBadNet) {
        SccLog.i("SccLog", "对方网络恢复，结束计时");
        removeCallbacks(mRemoteRunnable);
        isStartRemoteBadNet = false;
      }
    }

    public void resetRemote(){
      isStartRemoteBadNet = false;
    }
  }

  public interface IBadNetQualityListener {
    /**
     * 本地网络差超过10秒
     */
    void onBadNetQuality();

    /**
     * 网络告警，关闭摄像头
     */
    void onCloseCamera();

    /**
     * 远端网络 超过10秒通断，提醒
     */
    void onRemoteBadNet();

  }


}

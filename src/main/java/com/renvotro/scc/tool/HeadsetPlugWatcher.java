/*
 * Watches wired headset plug broadcasts and passes the reported state to one replaceable listener.
 * startWatch and stopWatch register and unregister a single receiver against the constructor's
 * context. A flag guards both calls, so repeating either one does nothing.
 */
package com.renvotro.scc.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class HeadsetPlugWatcher {
  private static final String TAG = "HeadsetPlugWatcher";
  private HeadsetPlugReceiver mRecevier;
  private IntentFilter mFilter;
  private Context mContext;
  /**
   * Records whether the receiver is registered, which keeps unregisterReceiver from running on a
   * receiver Android does not know, a case it rejects with an exception.
   */
  private boolean mIsRegister;
  private HeadsetPlugListener mListener;

  public HeadsetPlugWatcher(Context context) {
    mContext = context;
    mRecevier = new HeadsetPlugReceiver();
    mFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
  }

  public void startWatch() {
    SccLog.d(TAG, "startWatch:mIsRegister" + mIsRegister);
    if (mRecevier != null && !mIsRegister) {
      mIsRegister = true;
      mContext.registerReceiver(mRecevier, mFilter);
    }
  }

  public void stopWatch() {
    SccLog.d(TAG, "stopWatch:mIsRegister" + mIsRegister);
    if (mRecevier != null && mIsRegister) {
      mIsRegister = false;
      mContext.unregisterReceiver(mRecevier);
    }
  }

  public void setHeadsetPlugListener(HeadsetPlugListener mListener) {
    SccLog.d(TAG, "setHeadsetPlugListener");
    this.mListener = mListener;
  }

  public void removeHeadsetPlugListener() {
    SccLog.d(TAG, "removeHeadsetPlugListener");
    this.mListener = null;
  }

  public interface HeadsetPlugListener {
    void HeadsetPlugState(int state);
  }

  class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      VdsAgent.onBroadcastReceiver(this, context, intent);
      // Intents without the state extra are dropped. The listener is read at delivery time, so one
      // set or removed while watching takes effect on the next broadcast.
      if (intent.hasExtra("state")) {
        int state = intent.getIntExtra("state", 0);
        if (mListener != null) {
          mListener.HeadsetPlugState(state);
        }
      }
    }
  }
}

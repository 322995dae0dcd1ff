/*
 * Turns close-system-dialogs broadcasts into home-key callbacks. The constructor builds one
 * receiver and a filter for that action, and registerReceiver and unRegisterReceiver attach and
 * detach it on the given context. On each broadcast the inner receiver reads the reason extra and
 * calls the single listener. The listener can be set or replaced at any time, because the receiver
 * reads mListener on every broadcast.
 */
package com.renvotro.scc.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and tells one listener when the reason is the
 * home key (press) or the recent-apps key (long press).
 */
public class HomePressWatcher {
  private static final String TAG = "HomePressWatcher";
  /**
   * Extra key whose value says why the dialogs close. Reasons other than the two below are
   * ignored.
   */
  private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
  private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
  private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

  /**
   * The receiver must be unregistered on the same context it was registered on, so this is fixed
   * at construction.
   */
  private Context mContext;
  private IntentFilter mFilter;
  private HomePressReceiver mReceiver;
  private boolean mIsRegister;
  private OnHomePressedListener mListener;

  public HomePressWatcher(Context context) {
    mContext = context;
    mReceiver = new HomePressReceiver();
    mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
  }

  public void setOnHomePressedListener(OnHomePressedListener listener) {
    mListener = listener;
  }

  public void registerReceiver() {
    SccLog.d(TAG, "registerReceiver:mIsRegister" + mIsRegister);
    // The flag keeps registration and unregistration paired, because unregistering a receiver that
    // is not registered throws.
    if (!mIsRegister) {
      mIsRegister = true;
      mContext.registerReceiver(mReceiver, mFilter);
    }
  }

  public void unRegisterReceiver() {
    SccLog.d(TAG, "unRegisterReceiver:mIsRegister" + mIsRegister);
    if (mIsRegister) {
      mIsRegister = false;
      mContext.unregisterReceiver(mReceiver);
    }
  }

  public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
  }

  class HomePressReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The action is checked again even though the filter admits only it. With no listener set,
      // broadcasts are dropped.
      if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
        return;
      }
      String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
      // The constant comes first, so a missing reason extra (null) matches nothing instead of
      // throwing.
      if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
        mListener.onHomePressed();
      } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
        mListener.onHomeLongPressed();
      }
    }
  }
}

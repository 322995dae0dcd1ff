/*
 * Turns system call-state changes into ring, start and end notifications for any number of
 * registered listeners. The singleton subscribes to TelephonyManager once, in its constructor,
 * using the context of the first getInstance call; context arguments on later calls are ignored.
 * Listeners are added and removed under a lock on the list, and each notification walks a copy of
 * it.
 */
package com.renvotro.scc.tool;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateManager {
  private static final String TAG = "PhoneStateManager";
  private SccPhoneStateListener mPhoneStateListener;
  private static PhoneStateManager instance;
  private List<IPhoneStateListener> mListeners = new ArrayList<>();

  public static PhoneStateManager getInstance(Context context) {
    if (instance == null) {
      synchronized (PhoneStateManager.class) {
        if (instance == null) {
          instance = new PhoneStateManager(context);
        }
      }
    }
    return instance;
  }

  private PhoneStateManager(Context context) {
    mPhoneStateListener = new SccPhoneStateListener();
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // This listen call is what makes the inner listener's onCallStateChanged run; nothing in this
    // class calls listen again.
    telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  public void registerListener(IPhoneStateListener listener) {
    synchronized (mListeners) {
      // Duplicates are found by equals, so registering the same listener twice still gives one
      // callback per event.
      if (!mListeners.contains(listener)) {
        mListeners.add(listener);
      }
    }
  }

  public void unregisterListener(IPhoneStateListener listener) {
    synchronized (mListeners) {
      // Unregistering a listener that was never added does nothing.
      if (mListeners.contains(listener)) {
        mListeners.remove(listener);
      }
    }
  }

  private void notifySystemPhoneEnd() {
    if (mListeners != null && !mListeners.isEmpty()) {
      // The copy lets a listener unregister itself or others during its callback without
      // disturbing this loop; such changes apply from the next event.
      List<IPhoneStateListener> temp = new ArrayList<>(mListeners);
      for (IPhoneStateListener item : temp) {
        item.systemPhoneEnd();
      }
      SccLog.d(TAG, "SystemPhoneEnd -> size:" + temp.size() + "system phone call end");
    } else {
      SccLog.d(TAG, "SystemPhoneEnd -> no-listener");
    }
  }

  private void notifySystemPhoneRing() {
    if (mListeners != null && !mListeners.isEmpty()) {
      List<IPhoneStateListener> temp = new ArrayList<>(mListeners);
      for (IPhoneStateListener item : temp) {
        item.systemPhoneRing();
      }
      SccLog.d(TAG, "SystemPhoneRing -> size:" + temp.size() + "system phone call ring");
    } else {
      SccLog.d(TAG, "SystemPhoneRing -> no-listener");
    }
  }

  private void notifySystemPhoneStart() {
    if (mListeners != null && !mListeners.isEmpty()) {
      List<IPhoneStateListener> temp = new ArrayList<>(mListeners);
      for (IPhoneStateListener item : temp) {
        item.systemPhoneStart();
      }
      SccLog.d(TAG, "SystemPhoneStart -> size:" + temp.size() + "system phone call start");
    } else {
      SccLog.d(TAG, "SystemPhoneStart -> no-listener");
    }
  }

  private class SccPhoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      // RINGING maps to ring, OFFHOOK to start and IDLE to end. Any other state value is ignored,
      // and the incoming number is not used.
      switch (state) {
        case TelephonyManager.CALL_STATE_RINGING: {
          notifySystemPhoneRing();
          break;
        }
        case TelephonyManager.CALL_STATE_OFFHOOK: {
          // 系统电话接通
          notifySystemPhoneStart();
          break;
        }
        case TelephonyManager.CALL_STATE_IDLE: {
          notifySystemPhoneEnd();
          break;
        }
      }
    }
  }

  public interface IPhoneStateListener {
    void systemPhoneEnd();

    void systemPhoneRing();

    void systemPhoneStart();
  }
}

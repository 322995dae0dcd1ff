/*
 * Handles wait-timer, phone-state and network-quality callbacks for the call screen. The wait
 * timer sets status 4 when the wait gets long and 8 on timeout, and the timeout also stops the
 * sound. Local and remote bad-network callbacks each show a message in the middle status area for
 * the default 3000 ms. Phone-state and camera-close callbacks only log.
 */
package com.renvotro.scc.p2p.kitimpl;

import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.PhoneStateManager;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.WaitTimeOutWatcher;

public abstract class SccP2POtherImpl extends SccP2PViewKitImpl implements WaitTimeOutWatcher.IWaitTimeOutListener, PhoneStateManager.IPhoneStateListener,
        NetQualityWatcher.IBadNetQualityListener {
    @Override
    public void onWaitTimeLong() {
        SccLog.d("SccLog", " onWaitTimeLong() ");
        setSccStatus(4);
    }

    @Override
    public void onWaitTimeOut() {
        SccLog.d("SccLog", " onWaitTimeOut() ");
        setSccStatus(8);
        stopPlaySound();
    }

    @Override
    public void systemPhoneEnd() {
        SccLog.d("SccLog", "systemPhoneEnd() ");
    }

    @Override
    public void systemPhoneRing() {
        SccLog.d("SccLog", "systemPhoneRing() ");
    }

    @Override
    public void systemPhoneStart() {
        SccLog.d("SccLog", "systemPhoneStart() ");
    }

    @Override
    public void onBadNetQuality() {
        showMiddleInfo("您的网络差");
        SccLog.d("SccLog", "onBadNetQuality() ");
    }

    @Override
    public void onCloseCamera() {
        SccLog.d("SccLog", "onCloseCamera() ");
    }

    @Override
    public void onRemoteBadNet() {
        showMiddleInfo("对方网络差");
        SccLog.d("SccLog", "onRemoteBadNet() ");
    }

    /**
     * The subclass supplies status handling, room teardown and stopping the sound; the engine
     * layer above also relies on these three.
     */
    protected abstract void setSccStatus(int type);

    protected abstract void closeRoom();

    protected abstract void stopPlaySound();

}

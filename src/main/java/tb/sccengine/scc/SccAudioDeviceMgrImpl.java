/*
 * Owns an AudioRoutingMgr and forwards its events, through AudioDevicesEvForwarder, to whichever
 * handler is set. The started flag tracks whether the manager exists: initRouting builds it once
 * and destroy tears it down, so init must come before destroy. Monitoring switches the system
 * audio mode between in-communication and normal, and record, playback and route settings reach
 * the manager as numbered parameters.
 */
package tb.sccengine.scc;

import android.content.Context;
import android.media.AudioManager;

import tb.sccengine.scc.common.AudioRoutingLog;
import tb.sccengine.scc.common.audio.AudioRoutingMgr;

import java.util.Set;

/** 音频设备管理类 */
public final class SccAudioDeviceMgrImpl implements SccAudioDeviceMgrKit {
    public SccAudioDeviceMgrImpl() {
        this.routingMgr = null;
        this.handler = null;
        this.started = false;
    }

    /**
     * Returns 8 if already started instead of building a second manager; otherwise creates one
     * with a forwarder back to this object, initializes it and returns 0.
     */
    private int initRouting(Context context) {
        if (this.started) {
            return 8;
        }
        this.routingMgr = new AudioRoutingMgr(context, new AudioDevicesEvForwarder(this));
        this.routingMgr.initialize();

        this.started = true;
        return 0;
    }

    /**
     * Returns 6 when nothing was started; otherwise closes the Bluetooth headset proxy, drops the
     * headset device, unregisters any receiver still registered, then clears all references and
     * the flag.
     */
    public final synchronized int destroy() {
        if (!this.started) {
            return 6;
        }
        AudioRoutingMgr mgr = this.routingMgr;
        AudioRoutingLog.info("[ARoute]uninitialize");
        try {
            if (mgr.bluetoothAdapter != null) {
                // Profile 1 is BluetoothProfile.HEADSET in the Android API.
                mgr.bluetoothAdapter.closeProfileProxy(1, mgr.headsetProxy);
                mgr.bluetoothAdapter = null;
            }
            if (mgr.headsetDevice != null) {
                mgr.headsetDevice = null;
            }
            Context context = mgr.mContext;
            if (context != null) {
                // The isRegistered flags prevent a second unregister, which Android rejects with
                // an exception.
                if (mgr.headsetReceiver != null && mgr.headsetReceiver.isRegistered) {
                    context.unregisterReceiver(mgr.headsetReceiver);
                    mgr.headsetReceiver.isRegistered = false;
                }
                if (mgr.bluetoothReceiver != null && mgr.bluetoothReceiver.isRegistered) {
                    context.unregisterReceiver(mgr.bluetoothReceiver);
                    mgr.bluetoothReceiver.isRegistered = false;
                }
            }
            mgr.headsetReceiver = null;
            mgr.bluetoothReceiver = null;
        } catch (Exception e) {
            AudioRoutingLog.error("[ARoute]SccAudioRoutingMgr uninitialize fail: " + e);
        }
        this.routingMgr.mContext = null;
        this.routingMgr.evHandler = null;
        this.routingMgr = null;
        this.handler = null;
        this.started = false;
        return 0;
    }

    @Override
    public final void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler recorderEvHandler) {
        this.handler = recorderEvHandler;
    }

    @Override
    public final int getPlaybackDevice() {
        return 0;
    }

    @Override
    public final int setPlaybackDevice(int deviceId) {
        // Always reports 5 without changing any device.
        return 5;
    }

    /**
     * Logs an error and returns if monitoring is already on; otherwise marks it on, sets
     * in-communication mode and moves the route state to 1.
     */
    private void start() {
        AudioRoutingMgr mgr = this.routingMgr;
        if (mgr.monitoring) {
            AudioRoutingLog.error("[ARoute]monitor ,has start");
            return;
        }
        mgr.monitoring = true;
        AudioManager audioManager = mgr.getAudioManager();
        AudioRoutingLog.info("[ARoute]startMonitoring mode[" + AudioRoutingMgr.modeToString(audioManager.getMode())
                + "], mic phone status =" + audioManager.isMicrophoneMute());
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        AudioRoutingLog.info("[ARoute]startMonitoring modify mode[" + AudioRoutingMgr.modeToString(audioManager.getMode())
                + "] ");
        mgr.routeState.setState(1);
    }

    /**
     * Mirror of start: moves the route state to 2 before restoring MODE_NORMAL.
     */
    private void stop() {
        AudioRoutingMgr mgr = this.routingMgr;
        if (!mgr.monitoring) {
            AudioRoutingLog.error("[ARoute]monitor ,has not start");
            return;
        }
        mgr.monitoring = false;
        mgr.routeState.setState(2);
        AudioManager audioManager = mgr.getAudioManager();
        AudioRoutingLog.info("[ARoute]stopMonitoring mode[" + AudioRoutingMgr.modeToString(audioManager.getMode()) + "] ");
        audioManager.setMode(AudioManager.MODE_NORMAL);
        AudioRoutingLog.info("[ARoute]stopMonitoring modify mode[" + AudioRoutingMgr.modeToString(audioManager.getMode())
                + "] ");
    }

    /**
     * For example setRecordEnabled(true) calls setParam(10, 3), and false sends 1.
     */
    private void setRecordEnabled(boolean enabled) {
        this.routingMgr.setParam(10, enabled ? 3 : 1);
    }

    private void setPlaybackEnabled(boolean enabled) {

        // Enabled sends 1 and disabled 0 for parameter 11.
        this.routingMgr.setParam(11, enabled ? 1 : 0);
    }

    private void setRouteMode(int mode) {
        this.routingMgr.setParam(22, mode);
    }

    @Override
    public final Set<Integer> getPlaybackDevicesList() {
        // Returns null, not an empty set, so callers must check.
        return null;
    }

    /** 音频路由管理类对象 */
    AudioRoutingMgr routingMgr;

    /** 音频设备回调事件接口 */
    ISccAudioDevicesEvHandler handler;

    /** 标识当前是否已经启用音频控制 */
    boolean started;
}

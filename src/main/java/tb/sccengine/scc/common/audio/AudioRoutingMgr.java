/*
 * Routes call audio through AudioManager. initialize registers receivers for wired headset plugs
 * and Bluetooth headset connection changes and asks for the headset profile proxy; these update
 * wiredHeadsetOn and headsetDevice. applyRoute combines those with the stored route mode, switches
 * speakerphone and Bluetooth SCO, and reports only real changes. RouteState.setState starts (1) or
 * stops (2) routing. Device events and route-mode changes re-apply the route only while monitoring
 * is true, a public flag this class never sets itself.
 */
package tb.sccengine.scc.common.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.SparseIntArray;

import java.util.List;

import tb.sccengine.scc.ISccAudioDevicesEvHandler;
import tb.sccengine.scc.common.AudioRoutingLog;

/**
 * Picks the audio route through AudioManager: a wired headset first, then a Bluetooth headset,
 * then speaker or earpiece as route mode (param 22) asks. Plug events re-route while monitoring,
 * and every change of route goes to evHandler.
 */
public final class AudioRoutingMgr {
    /**
     * Route ids passed to evHandler and compared with the param 22 value.
     */
    public static final int ROUTE_EARPIECE = 0;
    public static final int ROUTE_SPEAKER = 1;
    public static final int ROUTE_HEADSET = 2;
    public static final int ROUTE_BLUETOOTH = 3;

    private static final int PARAM_RECORD = 10;
    private static final int PARAM_ROUTE_MODE = 22;

    public Context mContext;
    public ISccAudioDevicesEvHandler evHandler;
    public boolean monitoring = false;
    public RouteState routeState = new RouteState();

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothProfile headsetProxy;
    public BluetoothDevice headsetDevice;
    public DeviceReceiver headsetReceiver;
    public DeviceReceiver bluetoothReceiver;

    private boolean wiredHeadsetOn = false;
    /**
     * -1 means no route has been reported, so the first successful applyRoute always reports one.
     */
    private int currentRoute = -1;
    /**
     * Every param set is stored here by id. Keys never set read as the default passed to get.
     */
    private final SparseIntArray params = new SparseIntArray();

    public AudioRoutingMgr(Context context, ISccAudioDevicesEvHandler evHandler) {
        this.mContext = context;
        this.evHandler = evHandler;
    }

    /**
     * Mode name for logs. Unknown values keep their number; for example, 5 gives MODE_UNKNOWN(5).
     */
    public static String modeToString(int mode) {
        switch (mode) {
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            default:
                return "MODE_UNKNOWN(" + mode + ")";
        }
    }

    public AudioManager getAudioManager() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Registers the headset and Bluetooth receivers and asks for the Bluetooth headset profile.
     */
    public void initialize() {
        AudioRoutingLog.info("[ARoute]initialize");
        // Read up front so the route is right before any plug broadcast arrives.
        wiredHeadsetOn = getAudioManager().isWiredHeadsetOn();

        headsetReceiver = new DeviceReceiver();
        mContext.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Marked after registering, so whoever unregisters knows it is safe to call
        // unregisterReceiver.
        headsetReceiver.isRegistered = true;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, bluetoothReceiver and headsetDevice stay null, so the Bluetooth route
        // is never chosen.
        if (bluetoothAdapter != null) {
            bluetoothReceiver = new DeviceReceiver();
            mContext.registerReceiver(bluetoothReceiver,
                    new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            bluetoothReceiver.isRegistered = true;
            try {
                // The proxy arrives later through ProfileListener. Until then headsetDevice is
                // null, so a headset that is already connected is seen only after
                // onServiceConnected runs.
                bluetoothAdapter.getProfileProxy(mContext, new ProfileListener(), BluetoothProfile.HEADSET);
            } catch (SecurityException e) {
                AudioRoutingLog.error("[ARoute]no bluetooth permission: " + e);
            }
        }
    }

    /**
     * Param 10 turns the microphone on (3) or off, param 22 sets the route mode; every value is
     * kept.
     */
    public void setParam(int key, int value) {
        params.put(key, value);
        if (key == PARAM_RECORD) {
            // Value 3 unmutes the microphone; any other value, such as 0, mutes it.
            getAudioManager().setMicrophoneMute(value != 3);
        } else if (key == PARAM_ROUTE_MODE && monitoring) {
            applyRoute();
        }
        AudioRoutingLog.info("[ARoute]setParam " + key + "=" + value);
    }

    private int chooseRoute() {
        if (wiredHeadsetOn) {
            return ROUTE_HEADSET;
        }
        if (headsetDevice != null) {
            return ROUTE_BLUETOOTH;
        }
        // Mode 0 gives the earpiece. An unset mode defaults to 1 (speaker), and any other value,
        // such as 2, also gives the speaker.
        return params.get(PARAM_ROUTE_MODE, ROUTE_SPEAKER) == ROUTE_EARPIECE ? ROUTE_EARPIECE : ROUTE_SPEAKER;
    }

    private void applyRoute() {
        int route = chooseRoute();
        AudioManager audioManager = getAudioManager();
        try {
            // Speakerphone is turned off for every route except the speaker route.
            audioManager.setSpeakerphoneOn(route == ROUTE_SPEAKER);
            if (route == ROUTE_BLUETOOTH) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else if (audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        } catch (Exception e) {
            AudioRoutingLog.error("[ARoute]route " + route + " fail: " + e);
            if (evHandler != null) {
                evHandler.onAudioRoutingError(route);
            }
            return;
        }
        // Re-applying the same route, as repeated plug events do, sends no change event.
        if (route != currentRoute) {
            currentRoute = route;
            AudioRoutingLog.info("[ARoute]route changed to " + route);
            if (evHandler != null) {
                evHandler.onAudioRoutingChanged(route);
            }
        }
    }

    /**
     * State 1 starts routing, state 2 stops it and puts speaker and SCO back off.
     */
    public final class RouteState {
        /**
         * Last state given. Only 1 and 2 act; other values are just stored.
         */
        int state;

        public void setState(int state) {
            this.state = state;
            if (state == 1) {
                applyRoute();
            } else if (state == 2) {
                AudioManager audioManager = getAudioManager();
                audioManager.setSpeakerphoneOn(false);
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
                // Forgets the route so that the next state 1 reports again.
                currentRoute = -1;
            }
        }
    }

    /**
     * Follows headset plugs and Bluetooth headset connections; isRegistered tells whether it may
     * be unregistered.
     */
    public final class DeviceReceiver extends BroadcastReceiver {
        public boolean isRegistered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Extra state 1 means plugged in. A missing extra counts as unplugged.
                wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                // Only a connected event keeps the device; connecting, disconnecting and
                // disconnected all clear it.
                headsetDevice = state == BluetoothProfile.STATE_CONNECTED
                        ? (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) : null;
            }
            // Device state is always recorded, but the route changes only while monitoring.
            if (monitoring) {
                applyRoute();
            }
        }
    }

    private final class ProfileListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            headsetProxy = proxy;
            try {
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                // With several headsets connected, the first one listed is used.
                headsetDevice = devices.isEmpty() ? null : devices.get(0);
            } catch (SecurityException e) {
                AudioRoutingLog.error("[ARoute]no bluetooth permission: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Routing is not redone here; the Bluetooth route drops out at the next applyRoute.
            headsetProxy = null;
            headsetDevice = null;
        }
    }
}

/*
 * Lets callers list and select capture devices through a native device bridge, passing the
 * bridge's results straight back. It keeps only an initialized flag, so destroy has no handler or
 * other state to release.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.bridge.SccVideoDeviceMgrBridge;
import tb.sccengine.scc.util.NativeLoader;

public final class VideoDeviceMgrKitImpl implements SccVideoDeviceMgrKit {
    boolean isInitialized = false;
    private SccVideoDeviceMgrBridge deviceBridge = new SccVideoDeviceMgrBridge();

    /**
     * Only sets the flag: 0 on the first call, 8 on any repeat.
     */
    private int initialize() {
        if (isInitialized) {
            return 8;
        } else {
            isInitialized = true;
            return 0;
        }
    }

    public synchronized int destroy() {
        if (!isInitialized) {
            return 6;
        }
        isInitialized = false;
        return 0;
    }

    /**
     * 获取本设备已连接摄像头/麦克风个数
     *
     * @return 摄像头/麦克风设备个数
     */
    @Override
    public int getDevicesCount() {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            // Reports 0 devices rather than code 6 when not initialized, so callers cannot tell
            // this case from having no devices.
            return 0;
        }
        return deviceBridge.getDevicesCount();
    }

    /**
     * 获取摄像头/麦克风设备信息
     *
     * @param index      设备下标
     * @param deviceName 设备名称
     * @param deviceId   设备id
     * @return 0：获取成功, >0:错误码
     */
    @Override
    public int getDeviceInfo(int index, StringBuffer deviceName, StringBuffer deviceId) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // Both buffers go to the bridge unchanged; whatever fills them happens there. On the early
        // 6 return they are left untouched.
        return deviceBridge.getDeviceInfo(index, deviceName, deviceId);
    }

    /**
     * 根据deviceId选择待使用的摄像头/麦克风设备
     *
     * @param deviceId   设备id
     * @param deviceType 设备类型
     * @return 0：设置成功, >0:错误码
     */
    @Override
    public int setDevice(String deviceId, String deviceType) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        return deviceBridge.setDevice(deviceId, deviceType);
    }

    /**
     * 获取deviceId选择待使用的摄像头/麦克风设备
     *
     * @param deviceId   设备id
     * @param deviceType 设备类型
     * @return 0：获取成功, >0:错误码
     */
    @Override
    public int getDevice(StringBuffer deviceId, String deviceType) {
        NativeLoader.ensureLoaded();
        if (!isInitialized) {
            return 6;
        }
        // As with getDeviceInfo, the buffer is passed straight to the bridge and left untouched
        // when 6 is returned.
        return deviceBridge.getDevice(deviceId, deviceType);
    }

}

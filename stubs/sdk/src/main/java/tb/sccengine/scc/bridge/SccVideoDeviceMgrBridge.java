// Stand-in for the tb.sccengine native engine (JNI, video device manager): lists the host's cameras through android.hardware.Camera and keeps the chosen one for the whole process; opens no camera.
package tb.sccengine.scc.bridge;

import android.hardware.Camera;

public class SccVideoDeviceMgrBridge {
    /** The camera in use, shared like the device itself; null until one is chosen. */
    private static String sCurrentDeviceId;

    public int getDevicesCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Writes the name and id of the camera at index; 502 for an index out of range.
     */
    public int getDeviceInfo(int index, StringBuffer deviceName, StringBuffer deviceId) {
        if (index < 0 || index >= Camera.getNumberOfCameras()) {
            return 502;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        deviceName.setLength(0);
        deviceName.append(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front camera" : "back camera");
        deviceId.setLength(0);
        deviceId.append(index);
        return 0;
    }

    /**
     * 500 when no camera has this id.
     */
    public int setDevice(String deviceId, String deviceType) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (String.valueOf(i).equals(deviceId)) {
                sCurrentDeviceId = deviceId;
                return 0;
            }
        }
        return 500;
    }

    /**
     * The chosen camera, else the first one; 500 on a host without cameras.
     */
    public int getDevice(StringBuffer deviceId, String deviceType) {
        if (Camera.getNumberOfCameras() == 0) {
            return 500;
        }
        deviceId.setLength(0);
        deviceId.append(sCurrentDeviceId != null ? sCurrentDeviceId : "0");
        return 0;
    }
}

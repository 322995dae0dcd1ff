/*
 * Contract for audio devices: a routing event handler plus reading, setting and listing playback
 * devices by int id.
 */
package tb.sccengine.scc;

import java.util.Set;

/** 音频设备管理接口 */
public interface SccAudioDeviceMgrKit {

    public void setAudioDevicesEvHandler(ISccAudioDevicesEvHandler handler);

    public int getPlaybackDevice();

    public int setPlaybackDevice(int deviceId);

    public Set<Integer> getPlaybackDevicesList();
}

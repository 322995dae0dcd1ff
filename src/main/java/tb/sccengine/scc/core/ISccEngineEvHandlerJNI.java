/*
 * Declares the event callbacks that SccEngineEvHandlerJNIImpl implements and forwards to the app.
 * They cover room join, leave and disconnect, users, audio, video, snapshots, devices, network
 * quality and messages. Every method returns void, so information flows only outward through the
 * arguments.
 */
package tb.sccengine.scc.core;

import tb.sccengine.scc.dataformat.SccVideoFormat;

public interface ISccEngineEvHandlerJNI {
    /**
     * The implementation passes result on as engineCode. The internal join listener gets it with
     * elapsed but without roomId; the app handler gets all three.
     */
    void onJoinRoom(long roomId, int result, int elapsed);

    void onLeaveRoom(int reason);

    void onFirstVideoFrame(String streamId, int videoType, int elapsed, int rotation);

    void onVideoSizeChanged(String streamId, int width, int height, int rotation);

    /**
     * The implementation names the fourth argument snapError and passes all five arguments to
     * ISccEngineEvHandler.onSnapshot in the same order.
     */
    void onSnapshot(int type, String filePath, byte[] byteArray, int index, SccVideoFormat format);

    void onRoomReady();

    void onUserAudioVolumeIndication(int userId, int volume);

    void onUserJoin(int sourceId, String streamId, String extra);

    void onUserInfo(int sourceId, String streamId, String extra);

    void onUserLeave(int userId, int reason);

    void onUserAudioStart(int userId);

    void onUserAudioStop(int userId);

    void onUserVideoStart(int userId, String streamId);

    void onUserVideoStop(int userId, String streamId);

    void onUserFirstVideoFrame(int userId, String streamId, int width, int height, int elapsed);

    void onUserVideoSizeChanged(int userId, String streamId, int width, int height, int rotation);

    void onVideoDeviceStateChange(String deviceName, int deviceId, int deviceType);

    void onNetworkQuality(int quality, int rtt);

    void onMessage(int code, byte[] message, int size);

    void onDisconnect(int reason);

    void onRecordVolumeIndication(int __volume);

    void onPlaybackVolumeIndication(int __volume);
}

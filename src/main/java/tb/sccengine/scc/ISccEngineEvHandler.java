/*
 * Base class for engine event listeners: every callback has an empty body, so a subclass overrides
 * only the events it needs. Events cover peers joining, leaving and updating their info, peer
 * audio and video starting and stopping, volume and network quality reports, snapshots, local
 * video device state and frames, joining, readiness, leaving and disconnecting from the room, and
 * raw messages.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.dataformat.SccVideoFormat;

public abstract class ISccEngineEvHandler {
    public void onUserJoin(int dwPeerUid, String strPeerName, String strPeerInfo) {
    }

    public void onUserLeave(int uid, int reason) {
    }

    public void onUserInfo(int uid, String peerName, String peerInfo) {
    }

    public void onUserAudioStart(int uid) {
    }

    public void onUserAudioStop(int uid) {
    }

    public void onUserAudioVolumeIndication(int uid, int volume) {
    }

    public void onUserVideoStart(int userId, String deviceId) {
    }

    public void onUserVideoStop(int uid, String deviceId) {
    }

    public void onUserVideoSizeChanged(int uid, String deviceId, int width, int height, int mode) {
    }

    public void onUserFirstVideoFrame(int uid, String deviceId, int width, int height, int type) {
    }

    public void onRecordVolumeIndication(int volume) {
    }

    public void onPlaybackVolumeIndication(int volume) {
    }

    public void onNetworkQuality(int uid, int quality) {
    }

    /**
     * Hands over the snapshot bytes together with a result code and their SccVideoFormat.
     */
    public void onSnapshot(int uid, String devId, byte[] data, int result, SccVideoFormat fmt) {
    }

    public void onVideoDeviceStateChange(String deviceId, int state, int errorCode) {
    }

    public void onFirstVideoFrame(String strDeviceId, int width, int height, int fps) {
    }

    public void onVideoSizeChanged(String deviceId, int width, int height, int mode) {
    }

    public void onJoinRoom(long cid, int dwSelfUid, int reason) {
    }

    public void onRoomReady() {
    }

    public void onLeaveRoom(int reason) {
    }

    public void onDisconnect(int errorCode) {
    }

    /**
     * Carries a command number with its raw payload and a result code.
     */
    public void onMessage(int cmd, byte[] data, int result) {

    }



}

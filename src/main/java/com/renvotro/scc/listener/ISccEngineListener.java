/*
 * Declares engine callbacks: the room-join result code, disconnects, peers joining and leaving,
 * per-stream video start and stop, audio start, stop and volume, and network quality.
 * SccMasterP2PModuleImpl overrides several with these signatures.
 */
package com.renvotro.scc.listener;

public interface ISccEngineListener {
    void onJoinRoom(long roomid, int peerId, int code);

    void onDisconnect(int err);

    void onUserJoin(int peerId, String name, String extra);

    void onUserLeave(int peerId, int err);

    void onUserVideoStart(int peerId, String streamId);

    void onUserVideoStop(int peerId, String streamId);

    void onUserAudioStart(int peerId);

    void onUserAudioVolumeIndication(int peerId, int volune);

    void onRecordVolumeIndication(int vol);

    void onUserAudioStop(int peerId);

    void onNetworkQuality(int peerId, int quality);

    void onLeaveRoom(int reason);
}

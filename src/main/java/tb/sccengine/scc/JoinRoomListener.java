/*
 * Reacts to the result of joining a room. On success, meaning result 0, it optionally starts audio
 * routing monitoring, then stores the own uid on the engine and on the whiteboard and marks the
 * whiteboard session active; any other result changes nothing.
 */
package tb.sccengine.scc;

import android.media.AudioManager;

import tb.sccengine.scc.common.audio.AudioRoutingMgr;
import tb.sccengine.scc.common.AudioRoutingLog;
import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.whiteboard.SccWhiteBoardKitImpl;

final class JoinRoomListener
        implements SccEngineEvHandlerJNIImpl.IJoinRoomListener {
    JoinRoomListener(SccEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onJoinRoom(int selfUid, int result) {
        if (result == 0) {
            // Runs only when the engine asks for routing monitoring; the steps match
            // SccAudioDeviceMgrImpl's private start, so a repeated join only logs an error instead
            // of setting the mode again.
            if (this.engine.mbMonitorAudioRouting) {
                AudioRoutingMgr routingMgr = this.engine.mSccAudioDeviceMgrImpl.routingMgr;
                if (routingMgr.monitoring) {
                    AudioRoutingLog.error("[ARoute]monitor ,has start");
                }
                else {
                    routingMgr.monitoring = true;
                    AudioManager audioManager = routingMgr.getAudioManager();

                    AudioRoutingLog.info("[ARoute]startMonitoring mode[" + AudioRoutingMgr.modeToString(audioManager.getMode()) + "], mic phone status =" + audioManager.isMicrophoneMute());
                    // The mode is logged before and after the switch, so the change shows in the
                    // log.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    AudioRoutingLog.info("[ARoute]startMonitoring modify mode[" + AudioRoutingMgr.modeToString(audioManager.getMode()) + "] ");
                    routingMgr.routeState.setState(1);
                }
            }

            this.engine.mSelfUid = selfUid;

            SccWhiteBoardKitImpl whiteBoard = this.engine.mSccWhiteBoardImpl;
            whiteBoard.sessionActive = true;
            whiteBoard.mSelfUid = selfUid;
        }
    }

    final SccEngine engine;
}

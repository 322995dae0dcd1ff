/*
 * Forwards a routing mode to the audio device manager's AudioRoutingMgr as parameter 22, the same
 * key SccAudioDeviceMgrImpl.setRouteMode uses.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.common.audio.AudioRoutingMgr;
import tb.sccengine.scc.common.routing.RoutingListener;

final class EngineRoutingListener
        implements RoutingListener {
    EngineRoutingListener(SccEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onRoutingSetting(int mode) {
        // Skipped when the engine has no audio device manager.
        if (this.engine.mSccAudioDeviceMgrImpl != null) {
            AudioRoutingMgr routingMgr = this.engine.mSccAudioDeviceMgrImpl.routingMgr;
            routingMgr.setParam(22, mode);
        }
    }

    final SccEngine engine;
}

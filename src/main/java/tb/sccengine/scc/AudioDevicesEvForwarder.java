/*
 * Passes audio routing events from an AudioRoutingMgr on to the handler currently set on its
 * SccAudioDeviceMgrImpl.
 */
package tb.sccengine.scc;

final class AudioDevicesEvForwarder extends ISccAudioDevicesEvHandler {
    AudioDevicesEvForwarder(SccAudioDeviceMgrImpl deviceMgr) {
        this.outer = deviceMgr;
    }

    @Override
    public final void onAudioRoutingChanged(int route) {
        // The handler is read at each event, so one set or cleared later takes effect at once, and
        // events are dropped while none is set.
        if (this.outer.handler != null) {
            this.outer.handler.onAudioRoutingChanged(route);
        }
    }

    @Override
    public final void onAudioRoutingError(int error) {
        if (this.outer.handler != null) {
            this.outer.handler.onAudioRoutingError(error);
        }
    }

    /** 外部类对象 */
    final SccAudioDeviceMgrImpl outer;
}

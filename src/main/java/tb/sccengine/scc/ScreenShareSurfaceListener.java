/*
 * Subscribes the view's uid at its stored profile when its surface is created, and unsubscribes
 * when the surface is destroyed. This happens only for views whose render info has inputRenderData
 * set.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.core.render.SccVideoRenderView;

final class ScreenShareSurfaceListener implements SccVideoRenderView.IVideoRenderSurfaceViewListener {
    final SccScreenShareKitImpl owner;

    ScreenShareSurfaceListener(SccScreenShareKitImpl owner) {
        this.owner = owner;
    }

    @Override
    public void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(SccVideoRenderView.MtgRenderInfo info) {
        if (info.inputRenderData == true) {
            owner.mMtgScreenShareBridge.subscribeScreenShare(info.uid, info.profile);
        }
    }

    @Override
    public void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(SccVideoRenderView.MtgRenderInfo info) {
        if (info.inputRenderData == true) {
            owner.mMtgScreenShareBridge.unsubscribeScreenShare(info.uid);
        }
    }
}

/*
 * Ties a render view's surface lifecycle to native renders. On start it creates a render for the
 * surface and registers it with the bridge. On a surface change it swaps the render and resets the
 * zoom. On stop it unregisters the render. The render handle lives in the view's render info,
 * which all three callbacks share.
 */
package tb.sccengine.scc;

import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import tb.sccengine.scc.core.render.SccVideoRenderView;
import tb.sccengine.scc.core.render.Zoomer;

final class ScreenSharePlayListener implements SccVideoRenderView.IVideoRenderPlayListener {
    final SccScreenShareKitImpl owner;
    final Zoomer zoomer;
    final ViewGroup container;

    ScreenSharePlayListener(SccScreenShareKitImpl owner, Zoomer zoomer, ViewGroup container) {
        this.owner = owner;
        this.zoomer = zoomer;
        this.container = container;
    }

    @Override
    public void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, SccVideoRenderView.MtgRenderInfo info) {
        Log.d("surface", "pANativeWindow--------11surface" + surface);
        // The new handle is stored in info before the canvas is registered, with an empty scheme
        // string.
        info.render = owner.mMtgScreenShareBridge.createRender(surface);
        owner.mMtgScreenShareBridge.addOrUpdateCanvas(info.render, info.uid,
                info.renderMode, "");
    }

    @Override
    public void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, SccVideoRenderView.MtgRenderInfo info) {
        Log.d("surface", "pANativeWindow--------12surface" + surface);
        // The old render is unregistered before a new one is built for the new surface. Zoom then
        // returns to its reset scale, and the handler, if one is set, is told that scale and the
        // container.
        owner.mMtgScreenShareBridge.removeCanvas(info.render);
        info.render = 0;
        info.render = owner.mMtgScreenShareBridge.createRender(surface);
        owner.mMtgScreenShareBridge.addOrUpdateCanvas(info.render, info.uid,
                info.renderMode, "");
        zoomer.resetScale();
        if (owner.handler != null)
            owner.handler.onScreenShareScaleReset(zoomer.getCurrentScale(), container);
    }

    @Override
    public void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, SccVideoRenderView.MtgRenderInfo info) {
        Log.d("surface", "pANativeWindow--------13surface" + surface);
        owner.mMtgScreenShareBridge.removeCanvas(info.render);
        // Zeroing leaves the info without a render until the next start.
        info.render = 0;
    }
}

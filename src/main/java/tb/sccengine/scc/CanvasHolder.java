/*
 * Groups one caller container, the render view placed in it, and the remote uid that view shows.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

import tb.sccengine.scc.core.render.SccVideoRenderView;

final class CanvasHolder {
    ViewGroup viewGroup;
    SccVideoRenderView renderView;
    int uid;
}

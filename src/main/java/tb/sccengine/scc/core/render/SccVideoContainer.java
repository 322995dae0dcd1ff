package tb.sccengine.scc.core.render;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The engine's canvas: put into the caller's ViewGroup, it holds the SccVideoRenderView that
 * frames are drawn on. Its background shows while no frame is drawn.
 */
public class SccVideoContainer extends FrameLayout {

    public SccVideoContainer(Context context) {
        super(context);
    }
}

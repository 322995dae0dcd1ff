// Stand-in for the tb.sccengine native engine (JNI, screen-share receiver and its renderer): keeps renders, their canvases and transforms, and the subscribed sharers in Java; draws nothing, and no one shares, so no screen-share event is sent.
package tb.sccengine.scc.bridge;

import android.util.SparseIntArray;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

import tb.sccengine.scc.core.screenshare.ISccScreenShareEvHandlerJNI;

public class SccScreenShareBridge {
    private ISccScreenShareEvHandlerJNI mHandler;
    private long mNextRender = 1;
    private final Map<Long, RenderCanvas> mRenders = new HashMap<Long, RenderCanvas>();
    private final SparseIntArray mSubscribed = new SparseIntArray();

    public void setSccScreenShareHandler(ISccScreenShareEvHandlerJNI handler) {
        mHandler = handler;
    }

    /**
     * A render on the given surface; 0 without a surface.
     */
    public long createRender(Surface surface) {
        if (surface == null) {
            return 0;
        }
        long render = mNextRender++;
        mRenders.put(render, new RenderCanvas());
        return render;
    }

    public void addOrUpdateCanvas(long render, int uid, int renderMode, String flag) {
        RenderCanvas canvas = mRenders.get(render);
        if (canvas != null) {
            canvas.uid = uid;
            canvas.renderMode = renderMode;
        }
    }

    public void removeCanvas(long render) {
        mRenders.remove(render);
    }

    public int subscribeScreenShare(int uid, int profile) {
        mSubscribed.put(uid, profile);
        return 0;
    }

    public int unsubscribeScreenShare(int uid) {
        if (mSubscribed.indexOfKey(uid) < 0) {
            return 3;
        }
        mSubscribed.delete(uid);
        return 0;
    }

    /**
     * Scale and offset the render draws with; 600 for an unknown render.
     */
    public int setRenderTransform(long render, int renderMode, float scale, float offsetX, float offsetY) {
        RenderCanvas canvas = mRenders.get(render);
        if (canvas == null) {
            return 600;
        }
        canvas.renderMode = renderMode;
        canvas.scale = scale;
        canvas.offsetX = offsetX;
        canvas.offsetY = offsetY;
        return 0;
    }

    private static final class RenderCanvas {
        int uid;
        int renderMode;
        float scale = 1.0f;
        float offsetX;
        float offsetY;
    }
}

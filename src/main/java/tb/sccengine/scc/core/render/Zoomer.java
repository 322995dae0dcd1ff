package tb.sccengine.scc.core.render;

import tb.sccengine.scc.bridge.SccScreenShareBridge;

/**
 * Zoom and pan of one screen-share render, between 1x and 4x. The scale and offset are worked out
 * here and handed to the renderer through the bridge.
 */
public final class Zoomer {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    private final SccScreenShareBridge mBridge;
    private int mRenderMode;
    private int mFrameWidth;
    private int mFrameHeight;
    private float mScale = MIN_SCALE;
    private float mOffsetX;
    private float mOffsetY;

    public Zoomer(SccScreenShareBridge bridge) {
        mBridge = bridge;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void resetScale() {
        mScale = MIN_SCALE;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    public float getCurrentScale() {
        return mScale;
    }

    /**
     * Multiplies the scale by the given factor, keeping the focus point where it is on screen.
     */
    public int zoom(long render, float focusX, float focusY, float scale) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * scale));
        float ratio = newScale / mScale;
        mOffsetX = focusX - (focusX - mOffsetX) * ratio;
        mOffsetY = focusY - (focusY - mOffsetY) * ratio;
        mScale = newScale;
        return mBridge.setRenderTransform(render, mRenderMode, mScale, mOffsetX, mOffsetY);
    }

    public int zoomCenter(long render, float scale) {
        return zoom(render, mFrameWidth / 2f, mFrameHeight / 2f, scale);
    }

    public int move(long render, float offsetX, float offsetY) {
        mOffsetX += offsetX;
        mOffsetY += offsetY;
        return mBridge.setRenderTransform(render, mRenderMode, mScale, mOffsetX, mOffsetY);
    }

    /**
     * A new frame size starts unzoomed.
     */
    public void onVideoFrameSizeChanged(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        resetScale();
    }
}

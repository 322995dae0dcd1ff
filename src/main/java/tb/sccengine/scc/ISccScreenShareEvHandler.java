package tb.sccengine.scc;

import android.view.ViewGroup;

/**
 * Every callback is empty; override only the screen-share events to be handled.
 */
public abstract class ISccScreenShareEvHandler {
    public void onScreenShareScaleReset(float minScale, ViewGroup uiContainer) {
    }

    public void onScreenShareStart(int userId, long addr) {
    }

    public void onScreenShareStop(int userId) {
    }

    public void onFirstVideoFrame(int width, int height, int mode) {
    }

    public void onScreenSizeChanged(int width, int height, int mode) {
    }
}

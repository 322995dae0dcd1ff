/*
 * Hooks that CanvasThread runs on its worker: isReady is polled before a queued pass, and
 * onBeforeDraw and onAfterDraw wrap drawing.
 */
package tb.sccengine.scc.wb.canvas.thread;

import tb.sccengine.scc.wb.core.canvas.CanvasMode;


public interface CanvasCallback {
    void onBeforeDraw(CanvasMode model);

    void onAfterDraw(CanvasMode model);

    boolean isReady();

    void onPause();

    void onResume();
}

/*
 * Connects a CanvasThread to a DrawSurfaceView. It always reports ready and renders one frame
 * through drawFrame before each draw. The after-draw, pause and resume callbacks do nothing.
 */
package tb.sccengine.scc.wb.surface;

import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.canvas.thread.CanvasCallback;

final class ViewCallback implements CanvasCallback {

    final DrawSurfaceView view;

    ViewCallback(final DrawSurfaceView view) {
        super();
        this.view = view;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onBeforeDraw(final CanvasMode mode) {
        DrawSurfaceView.drawFrame(this.view);
    }

    @Override
    public void onAfterDraw(final CanvasMode canvasMode) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

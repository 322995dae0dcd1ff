/*
 * Adapts CanvasCallback events to a DrawingSurfaceView: the readiness check delegates to
 * fitToParent, the before and after draw events are forwarded with their mode to static hooks on
 * the owner, and pause and resume do nothing.
 */
package tb.sccengine.scc.wb.surface;

import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.canvas.thread.CanvasCallback;

final class OwnerListener implements CanvasCallback {

    final DrawingSurfaceView owner;

    OwnerListener(final DrawingSurfaceView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isReady() {
        return this.owner.fitToParent();
    }

    @Override
    public void onBeforeDraw(final CanvasMode mode) {
        DrawingSurfaceView.beforeDraw(this.owner, mode);
    }

    @Override
    public void onAfterDraw(final CanvasMode canvasMode) {
        DrawingSurfaceView.afterDraw(this.owner, canvasMode);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

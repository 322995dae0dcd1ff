/*
 * Loop run by CanvasThread's worker thread until stopRequested is set.
 */
package tb.sccengine.scc.wb.canvas.thread;

final class CanvasRunnable implements Runnable {
    final CanvasThread thread;

    CanvasRunnable(CanvasThread thread) {
        this.thread = thread;
    }

    // Polls until a draw is queued and the callback reports it is ready
    @Override
    public final void run() {
        while (!thread.stopRequested) {
            if (thread.drawQueued && thread.callback != null) {
                if (!thread.callback.isReady()) {
                    // continue rechecks stopRequested, so exit still ends a loop that is waiting
                    // on isReady.
                    continue;
                }
                if (thread.pendingRedraw) {
                    // Cleared first so that finishDraw requeues only if another redraw was
                    // requested meanwhile.
                    thread.pendingRedraw = false;
                    thread.finishDraw();
                } else {
                    thread.drawFrame();
                }
            }
        }
    }
}

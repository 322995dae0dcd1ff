/*
 * Runs draw passes for a CanvasMode target on a worker thread through CanvasCallback. requestDraw
 * and queueDraw set drawQueued and start the worker or wake it. The CanvasRunnable loop then calls
 * drawFrame or finishDraw, which clear drawQueued and, if pauseRequested is set, park the worker
 * on lock in pauseThread. threadState is guarded by lock and is RUNNING or PAUSED once started.
 */
package tb.sccengine.scc.wb.canvas.thread;

import android.os.Looper;
import android.util.Log;

import tb.sccengine.scc.wb.core.canvas.CanvasMode;


public class CanvasThread {
    private static final String TAG = "a";

    private Thread drawThread;
    private Runnable drawRunnable;

    CanvasCallback callback;
    public CanvasMode target;

    /**
     * drawFrame switches this to DRAW_ONCE after a forced pass, so later queueDraw calls run in
     * once mode.
     */
    public int mode = DrawMode.DRAW_CONTINUOUS;

    /**
     * Decides whether drawFrame calls onAfterDraw; it is set by requestDraw(DRAW_ONCE) or by
     * refreshPending in continuous mode, and cleared after every frame.
     */
    boolean forceDraw;
    volatile boolean drawQueued;
    public boolean pendingRedraw;
    public boolean pauseRequested;
    public boolean refreshPending;

    private int threadState = CanvasState.STATE_IDLE;
    // Guards threadState and is used to park the drawing thread while paused
    private final Object lock = new Object();

    volatile boolean stopRequested;

    public CanvasThread(CanvasCallback callback) {
        this.callback = callback;
    }

    private void setTarget(CanvasMode target) {
        this.target = target;
    }

    private int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void requestRedraw() {
        pendingRedraw = true;
    }

    private boolean isDrawQueued() {
        return drawQueued;
    }

    private void setDrawQueued(boolean queued) {
        this.drawQueued = queued;
    }

    private boolean isPauseRequested() {
        return pauseRequested;
    }

    private void setPauseRequested(boolean requested) {
        this.pauseRequested = requested;
    }

    private boolean isRefreshPending() {
        return refreshPending;
    }

    private void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    private int getThreadState() {
        return threadState;
    }

    public final void exit() {
        // Does nothing if the worker never started or has ended; the worker is not joined, so it
        // may still be drawing when this returns.
        if (drawThread == null || !drawThread.isAlive()) {
            Log.d(TAG, "ArtCanvasThread --> exit() 线程未启动或者已经停止.");
        } else {
            Log.d(TAG, "ArtCanvasThread --> stopDrawingThread() 结束线程.");
            synchronized (lock) {
                switch (threadState) {
                    case CanvasState.STATE_RUNNING:
                        stopRequested = true;
                        break;
                    case CanvasState.STATE_PAUSED:
                        stopRequested = true;
                        // A paused worker is waiting on lock and would never see the flag without
                        // this wake-up.
                        lock.notifyAll();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void requestDraw(int drawMode) {
        // forceDraw is set even when a pass is already queued, while mode changes only when
        // nothing was queued.
        if (drawMode == DrawMode.DRAW_ONCE) {
            forceDraw = true;
        }
        if (!drawQueued) {
            drawQueued = true;
            setMode(drawMode);
            resumeOrStart();
        }
    }

    public final void queueDraw() {
        if (!drawQueued) {
            drawQueued = true;
            resumeOrStart();
        }
    }

    /**
     * Called after a pass marked by pendingRedraw: it runs onAfterDraw without onBeforeDraw,
     * requeues if yet another redraw arrived, and otherwise honours a pause request.
     */
    void finishDraw() {
        callback.onAfterDraw(target);
        drawQueued = false;
        if (pendingRedraw) {
            queueDraw();
            return;
        }
        if (pauseRequested) {
            pauseRequested = false;
            pauseThread();
        }
    }

    void drawFrame() {
        // In continuous mode onBeforeDraw runs each pass and onAfterDraw runs only on refresh,
        // while once mode always runs onAfterDraw. Continuous mode with refreshPending calls both
        // and leaves mode at DRAW_ONCE.
        switch (mode) {
            case DrawMode.DRAW_CONTINUOUS:
                callback.onBeforeDraw(target);
                if (refreshPending) {
                    forceDraw = true;
                }
                break;
            case DrawMode.DRAW_ONCE:
                forceDraw = true;
                break;
            default:
                break;
        }
        if (forceDraw) {
            mode = DrawMode.DRAW_ONCE;
            callback.onAfterDraw(target);
        }
        // A queueDraw made during the callbacks finds drawQueued still true, so it is absorbed
        // into this pass rather than starting another.
        drawQueued = false;
        refreshPending = false;
        forceDraw = false;
        if (pauseRequested) {
            pauseRequested = false;
            pauseThread();
        }
    }

    private void startThread() {
        drawRunnable = new CanvasRunnable(this);
        // Reset before the worker starts so that an earlier exit does not end the new loop at
        // once.
        stopRequested = false;
        synchronized (lock) {
            threadState = CanvasState.STATE_RUNNING;
        }
        drawThread = new Thread(drawRunnable);
        drawThread.start();
    }

    private void stopThread() {
        Log.d(TAG, "ArtCanvasThread --> stopDrawingThread() 结束线程.");
        synchronized (lock) {
            switch (threadState) {
                case CanvasState.STATE_RUNNING:
                    stopRequested = true;
                    break;
                case CanvasState.STATE_PAUSED:
                    stopRequested = true;
                    lock.notifyAll();
                    break;
                default:
                    break;
            }
        }
    }

    // Wakes the drawing thread if it is alive, otherwise starts a new one
    private void resumeOrStart() {
        if (drawThread == null || !drawThread.isAlive()) {
            startThread();
            return;
        }
        synchronized (lock) {
            if (threadState != CanvasState.STATE_RUNNING) {
                Log.d(TAG, "ArtCanvasThread --> resumeCanvasThread() 唤醒线程.");
                threadState = CanvasState.STATE_RUNNING;
                lock.notifyAll();
            }
        }
    }


    /**
     * Parks the calling worker until resumeOrStart or a stop wakes it, and releases lock while
     * waiting. On the main thread it throws IllegalThreadStateException, and it skips waiting if
     * the worker is already paused or a draw is queued. An interrupt ends the wait with the state
     * left PAUSED.
     */
    final void pauseThread() {
        synchronized (lock) {
            try {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    throw new IllegalThreadStateException("you can't do this operation --> " +
                            "pauseCanvasThread()) in UI thread! pauseCanvasThread was a custom thread");
                }
                if (threadState != CanvasState.STATE_PAUSED && !drawQueued) {
                    Log.d(TAG, "ArtCanvasThread --> pauseCanvasThread() 暂停线程.");
                    threadState = CanvasState.STATE_PAUSED;
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

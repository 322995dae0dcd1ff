/*
 * State constants for CanvasThread's worker, which moves between RUNNING and PAUSED under its
 * lock; getStates returns a copy, so callers cannot change the shared array.
 */
package tb.sccengine.scc.wb.canvas.thread;


final class CanvasState {

    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    private static final int[] allStates = new int[]{
            STATE_IDLE, STATE_RUNNING, STATE_PAUSED, STATE_STOPPED
    };

    private CanvasState() {
    }

    public static int[] getStates() {
        return allStates.clone();
    }
}

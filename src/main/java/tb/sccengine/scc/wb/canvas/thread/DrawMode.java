/*
 * Mode constants for CanvasThread.requestDraw; getModes hands back a fresh copy of the array on
 * each call.
 */
package tb.sccengine.scc.wb.canvas.thread;


public final class DrawMode {

    public static final int DRAW_ONCE = 1;
    public static final int DRAW_CONTINUOUS = 2;

    private static final int[] allModes = new int[]{
            DRAW_ONCE, DRAW_CONTINUOUS
    };

    private DrawMode() {
    }

    public static int[] getModes() {
        return allModes.clone();
    }
}

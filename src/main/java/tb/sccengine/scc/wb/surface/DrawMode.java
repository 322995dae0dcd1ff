/*
 * Integer constants that pick between drawing and erasing, with a private array that holds both
 * values in that order.
 */
package tb.sccengine.scc.wb.surface;

public final class DrawMode {
    public static final int MODE_DRAW;
    public static final int MODE_ERASE;
    private static final int[] modeValues;

    static {
        MODE_DRAW = 1;
        MODE_ERASE = 2;
        modeValues = new int[]{MODE_DRAW, MODE_ERASE};
    }

    private DrawMode(final String s, final int n) {
        super();
    }

    private static int[] copyValues() {
        return DrawMode.modeValues.clone();
    }
}

/*
 * Lists the canvas interaction modes. copyValues returns a fresh array each call, and fromName
 * looks a mode up by its exact constant name.
 */
package tb.sccengine.scc.wb.core.canvas;

public enum CanvasMode {
    MODE_FREE,
    MODE_PAINT,
    MODE_INSERT_BITMAP_AS_BACKGROUND,
    MODE_INSERT_BITMAP,
    MODE_SCALE_CANVAS,
    MODE_MOVE_CANVAS,
    MODE_DRAGGING_ELEMENT,
    MODE_TRANSFORM_ELEMENT;

    public static CanvasMode[] copyValues() {
        return values().clone();
    }
    private static CanvasMode fromName(String name) {
        return Enum.valueOf(CanvasMode.class, name);
    }

}

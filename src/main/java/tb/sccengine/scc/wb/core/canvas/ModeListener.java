/*
 * Declares callbacks for mode updates, mode selection, redraw requests and pan offsets.
 */
package tb.sccengine.scc.wb.core.canvas;

public interface ModeListener {

    void onModeUpdated(CanvasMode mode, int width, boolean enableHighlightWidth, boolean selected);

    void onModeSelected(CanvasMode mode);

    void onRedraw();

    void onPanned(float dx, float dy);
}

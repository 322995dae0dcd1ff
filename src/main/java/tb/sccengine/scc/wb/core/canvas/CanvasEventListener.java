package tb.sccengine.scc.wb.core.canvas;

import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokeEvent;

/**
 * onCanvasMoved receives the owner and id of a stroke that the canvas erases, before it is removed.
 */
public interface CanvasEventListener {
    void onScaleChanged(float scale);

    void onElementSelected(StrokeEvent event, Selection selection, CanvasMode mode);

    void onPressed();

    void onReleased();

    void onCancelled();

    void onCanvasMoved(int prevTx, int prevTy);
}

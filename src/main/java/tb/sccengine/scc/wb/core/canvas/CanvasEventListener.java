package tb.sccengine.scc.wb.core.canvas;

import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokeEvent;

/**
 * onCanvasMoved receives the translation in place before the move, as whole pixels.
 */
public interface CanvasEventListener {
    void onScaleChanged(float scale);

    void onElementSelected(StrokeEvent event, Selection selection, CanvasMode mode);

    void onPressed();

    void onReleased();

    void onCancelled();

    void onCanvasMoved(int prevTx, int prevTy);
}

package tb.sccengine.scc.wb.surface;

import tb.sccengine.scc.wb.core.canvas.CanvasMode;
import tb.sccengine.scc.wb.crop.ItemType;

/**
 * Case numbers for DrawingSurfaceView's switches. touchModeCases is indexed by CanvasMode
 * ordinal: 1 painting, 2 committing an inserted picture, 3 dragging, 4 transforming, 5 panning or
 * zooming; MODE_FREE stays 0 and draws nothing. elementTypeCases is indexed by ItemType value
 * minus 1, the same as TypeMap: LAYER 1, REGION 2, SHAPE 3.
 */
final class SwitchMaps {
    static final int[] touchModeCases = new int[CanvasMode.values().length];
    static final int[] elementTypeCases = new int[ItemType.getValues().length];

    static {
        touchModeCases[CanvasMode.MODE_PAINT.ordinal()] = 1;
        touchModeCases[CanvasMode.MODE_INSERT_BITMAP_AS_BACKGROUND.ordinal()] = 2;
        touchModeCases[CanvasMode.MODE_INSERT_BITMAP.ordinal()] = 2;
        touchModeCases[CanvasMode.MODE_DRAGGING_ELEMENT.ordinal()] = 3;
        touchModeCases[CanvasMode.MODE_TRANSFORM_ELEMENT.ordinal()] = 4;
        touchModeCases[CanvasMode.MODE_SCALE_CANVAS.ordinal()] = 5;
        touchModeCases[CanvasMode.MODE_MOVE_CANVAS.ordinal()] = 5;

        elementTypeCases[ItemType.LAYER - 1] = 1;
        elementTypeCases[ItemType.REGION - 1] = 2;
        elementTypeCases[ItemType.SHAPE - 1] = 3;
    }
}

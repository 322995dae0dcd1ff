/*
 * Receives offsets, then raw sizes, after createBitmapCache2 builds its bitmaps.
 */
package tb.sccengine.scc.wb.core.canvas;

public interface CacheCallback {
    void onOffsetChanged(float offsetX, float offsetY);

    void onBoundsChanged(int boardWidth, int boardHeight, int imageWidth, int imageHeight);
}

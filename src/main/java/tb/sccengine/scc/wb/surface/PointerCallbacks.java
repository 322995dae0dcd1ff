/*
 * Callback contract for pointer down, move and up events, with no event data.
 */
package tb.sccengine.scc.wb.surface;

public interface PointerCallbacks {
    void onPointerMove();

    void onPointerUp();

    void onPointerDown();
}

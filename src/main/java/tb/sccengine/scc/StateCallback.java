/*
 * Callback receiving a new state with one extra integer.
 */
package tb.sccengine.scc;

public interface StateCallback {
    void onStateChanged(int state, int extra);
}

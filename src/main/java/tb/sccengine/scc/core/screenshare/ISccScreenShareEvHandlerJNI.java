/*
 * Declares four screen-share event callbacks, each naming the affected user by an int uid.
 */
package tb.sccengine.scc.core.screenshare;

public interface ISccScreenShareEvHandlerJNI {
 
    void onScreenShareStart(int uid, long timestampStart);
    void onScreenShareStop(int uid);
    void onFirstVideoFrame(int uid, int width, int height);
    void onScreenSizeChanged(int uid, int width, int height);
}

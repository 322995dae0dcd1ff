/*
 * Shows, hides and releases the self preview, the local video, and a remote video picked by uid
 * and stream id.
 */
package com.renvotro.scc.listener;

public interface ISccVideoKit {

    void showSelfPreview(boolean start);

    void releaseVideoView();

    void showLocalVideoView(boolean visible);

    void showRemoteVideoView(boolean visible, int uid, String streamId);

    void releaseLocalVideoView();

}

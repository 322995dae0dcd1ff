/*
 * Controls a floating call window: audio and video variants to show and update it, a release call,
 * and a query for whether it is showing.
 */
package com.renvotro.scc.listener;

import com.renvotro.scc.videoview.SccBaseVideoView;

public interface ISccServiceListener {
    public void showAudioFloatWindow();

    public void updateAudioFloatWindow();

    public void releaseFlaotWindow();

    public void showVideoFloatWindow(SccBaseVideoView videoView);

    public void updateVideoFloatWindow(SccBaseVideoView videoView);

    public boolean isFloatWindowShow();

}

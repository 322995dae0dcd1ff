/*
 * Declares the commands a call screen sends toward the engine: camera and microphone toggles,
 * preview, room join, and attaching or removing video canvases in a given ViewGroup. Remote video
 * is addressed by uid plus stream id, audio by peer id alone, and only switchVideoDevice returns a
 * result.
 */
package com.renvotro.scc.listener;

import android.view.ViewGroup;

public interface ISccEngineActionListener {
    boolean switchVideoDevice();

    void startVideo(boolean open);

    void onOpenAudio(boolean open);

    void onExitVideo();

    void setLoudspeakerStatus();

    void onSwitchToAudio();

    void startPreview(boolean show);

    void joinRoom();

    void addOrUpdateVideoCanvas(ViewGroup localVideoViewContainer, int uid, int visibility, String streamId, String visPage);

    void subscribeVideo(int uid, String streamId);

    void unSubscribeVideo(int uid, String streamId);

    void removeVideoCanvas(ViewGroup layout);

    void addOrUpdatePreviewCanvas(ViewGroup localVideoViewContainer, int visibility);

    void removePreviewCanvas(ViewGroup localVideoViewContainer);

    void subscribeAudio(int peerId);

    void unSubscribeAudio(int peerId);

    void finishActivity();

}

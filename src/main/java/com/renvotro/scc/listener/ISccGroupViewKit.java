/*
 * Declares group-call view hooks: an ISccUserActionKit for button presses, a timer started from a
 * given time, and on/off backgrounds for camera, microphone and speaker.
 */
package com.renvotro.scc.listener;

public interface ISccGroupViewKit {

    void setIAVSccUserActionListener(ISccUserActionKit listener);

    void initView();

    void initViewListener();

    void setBottomHint(String text, long start);

    void showOnline();

    void startChronometer(long start);

    void stopChronometer();

    void setCameraBg(boolean isVideo);

    void setOpenAudioBg(boolean isOpen);

    void setLoudSpeakerBg(boolean opened);

}

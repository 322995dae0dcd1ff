/*
 * Declares the lifecycle of a call module: setup with a Context and parent ViewGroup and a
 * matching teardown, paired listener registration, audio start, and prompt-sound create, play,
 * stop and release.
 */
package com.renvotro.scc.listener;

import android.content.Context;
import android.view.ViewGroup;

public interface ISccModuleKit {

    void initModule(Context context, ViewGroup parentView);

    void unInitModule();

    void initChatView();

    void initStatusAndShow();

    void updateUI();

    void registerListeners();

    void unRegisterListeners();

    void addChatView();

    void startAudio();

    void createPlaySound();

    void releasePlaySound();

    void startPlaySound();

    void stopPlaySound();
}

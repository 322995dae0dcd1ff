/*
 * Holds one process-wide SccMediaKit and forwards sound calls to it, building an SccMediaPlayer in
 * createSound when none was set. resumeSound picks start or resume from isAlreadyStarted.
 * releaseSound stops, releases and drops the player, so a later createSound builds a fresh
 * SccMediaPlayer even if another one was injected before.
 */
package com.renvotro.scc.audio;

import android.content.Context;

/**
 * 音频播放管理类
 *
 */
public class SccMediaManager {

    private SccMediaKit mSccMediaPlayer;

    public static SccMediaManager getInstance() {
        return SccMediaManagerHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation runs that only once.
     */
    private static class SccMediaManagerHolder {
        private static SccMediaManager instance = new SccMediaManager();
    }

    public void setMediaPlayer(SccMediaKit player) {
        mSccMediaPlayer = player;
    }

    public final void createSound(Context context, int resId) {
        if (mSccMediaPlayer == null) {
            mSccMediaPlayer = new SccMediaPlayer();
        }
        mSccMediaPlayer.initSccMedia(context, resId);
    }

    public final void resumeSound() {
        if (mSccMediaPlayer != null) {
            if (mSccMediaPlayer.isAlreadyStarted()) {
                mSccMediaPlayer.resume();
            } else {
                mSccMediaPlayer.start();
            }
        }
    }

    public final void pauseSound() {
        if (mSccMediaPlayer != null) {
            mSccMediaPlayer.pause();
        }
    }

    public final void releaseSound() {
        if (mSccMediaPlayer != null) {
            mSccMediaPlayer.stop();
            mSccMediaPlayer.release();
            mSccMediaPlayer = null;
        }
    }

}

/*
 * Wraps one android MediaPlayer that plays a raw resource on a loop. initSccMedia must come first;
 * until it succeeds, every other call finds no player and returns quietly. Each call catches and
 * logs any exception instead of throwing, so an illegal-state error from MediaPlayer only shows in
 * the log. mIsAlreadyPlayed records whether start has run since the last stop or release, which
 * lets a caller choose between start and resume.
 */
package com.renvotro.scc.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 音频播放实现类
 *
 */
public class SccMediaPlayer implements SccMediaKit, MediaPlayer.OnCompletionListener{

    private final static String TAG = "SccMediaPlayer";
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by start and cleared by stop and release; initSccMedia leaves it as it was.
     */
    private boolean mIsAlreadyPlayed;


    /**
     * 初始化音频播放
     * @param context
     * @param resId
     */
    @Override
    public void initSccMedia(Context context, int resId) {
        Log.d(TAG, "initWYAudio enter...");
        try {
            // Releasing the old player first means a repeated init call, for example with a new
            // resId, never leaves two native players alive.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // MediaPlayer.create returns null when creation fails, which is why the null branch
            // below only logs.
            mMediaPlayer = MediaPlayer.create(context, resId);
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(true);

                mMediaPlayer.setOnCompletionListener(this);

            } else {
                Log.e(TAG, "initSccMedia mediaPlayer is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "initSccMedia error:" + e.getMessage());
        }
    }

    /**
     * 启动音频播放
     */
    @Override
    public void start() {
        Log.d(TAG, "start enter...");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                mIsAlreadyPlayed = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "resume error:" + e.getMessage());
        }
    }

    /**
     * 恢复音频播放
     */
    @Override
    public void resume() {
        Log.d(TAG, "resume enter...");
        try {
            if (mMediaPlayer != null) {
                // Same MediaPlayer.start call as start(), but the started flag is left untouched.
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "resume error:" + e.getMessage());
        }
    }

    /**
     * 暂停音频播放
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause enter...");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e(TAG, "pause error:" + e.getMessage());
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        Log.d(TAG, "stop enter...");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mIsAlreadyPlayed = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "stop error:" + e.getMessage());
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        Log.d(TAG, "release enter...");
        try {
            if (mMediaPlayer != null) {
                // Stopped only while playing, then released and nulled so later calls see no
                // player.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mIsAlreadyPlayed = false;
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "release error:" + e.getMessage());
        }
    }

    @Override
    public boolean isAlreadyStarted() {
        return mIsAlreadyPlayed;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion enter...");
    }

}

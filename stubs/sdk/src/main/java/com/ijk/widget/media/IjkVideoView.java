// Stand-in for the ijkplayer video widget (com.ijk.widget.media.IjkVideoView): one shared FrameLayout player over IjkMediaPlayer, with the playback states, speed, a sleep timer and audio-focus reports its callers use.
package com.ijk.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    // 播放状态，getCurrentState 的返回值
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private static IjkVideoView sInstance;

    private Uri mUri;
    private IjkMediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mSeekWhenPrepared;
    private SurfaceHolder mSurfaceHolder;

    private float mSpeed = 1.0f;
    private long mSleepTime;
    private boolean mPlayCurrent;
    private CountDownTimer mCountDownTimer;
    private SleepTimeCountDown mSleepTimeCountDown;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPlayerFocusChangeListener mOnPlayerFocusChangeListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mOnPlayerFocusChangeListener != null) {
                mOnPlayerFocusChangeListener.onPlayerFocusChange(focusChange);
            }
        }
    };

    private IjkVideoView(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 全局共用一个播放器 view（每个应用进程一个）；release 之后再取会得到新的。
     */
    public static IjkVideoView getInstance(Context context) {
        if (sInstance == null || sInstance.getContext() != context.getApplicationContext()) {
            sInstance = new IjkVideoView(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public String getVideoURI() {
        return mUri == null ? null : mUri.toString();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        releasePlayer();
        final IjkMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: " + what + ", " + extra);
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        try {
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.setDataSource(getContext(), mUri);
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // 打不开的地址和真播放器准备失败一样，稍后回调 onError
            Log.w(TAG, "Unable to open content: " + mUri, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer == player && mOnErrorListener != null) {
                        mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.start();
            applySpeed();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * 只暂停有画面的视频，纯音频继续播放。
     */
    public void pauseVideo() {
        if (isInPlaybackState() && mMediaPlayer.getVideoWidth() > 0) {
            pause();
        }
    }

    /**
     * 重新打开当前地址。
     */
    public void resume() {
        openVideo();
    }

    /**
     * 停止并释放播放器，当前地址也一并清掉。
     */
    public void stopPlayback() {
        releasePlayer();
        mUri = null;
        mTargetState = STATE_IDLE;
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    /**
     * 释放播放器和定时器，之后 getInstance 会创建新的播放器 view。
     */
    public void release() {
        stopPlayback();
        stopCountDown();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 毫秒；还没准备好时为 0。
     */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    private void applySpeed() {
        try {
            mMediaPlayer.setSpeed(mSpeed);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "setSpeed " + mSpeed, e);
        }
    }

    /**
     * 定时关闭：time 毫秒后暂停播放，期间每秒回调剩余秒数；0 取消定时。
     */
    public void setSleepTime(long time) {
        stopCountDown();
        mSleepTime = time;
        if (time <= 0) {
            return;
        }
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mSleepTimeCountDown != null) {
                    mSleepTimeCountDown.onTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                mCountDownTimer = null;
                mSleepTime = 0;
                pause();
                if (mSleepTimeCountDown != null) {
                    mSleepTimeCountDown.onFinish();
                }
            }
        }.start();
    }

    public long getSleepTime() {
        return mSleepTime;
    }

    public void clearCountDownTimer() {
        stopCountDown();
        mSleepTime = 0;
    }

    /**
     * 正在倒计时的定时被取消时回调 SleepTimeCountDown.cancel。
     */
    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            if (mSleepTimeCountDown != null) {
                mSleepTimeCountDown.cancel();
            }
        }
    }

    public void setSleepTimeCountDown(SleepTimeCountDown sleepTimeCountDown) {
        mSleepTimeCountDown = sleepTimeCountDown;
    }

    /**
     * 为 true 时播完当前这一条就停（由调用方在完成回调里判断）。
     */
    public void setPlayCurrent(boolean playCurrent) {
        mPlayCurrent = playCurrent;
    }

    public boolean getPlayCurrent() {
        return mPlayCurrent;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnPlayerFocusChangeListener(OnPlayerFocusChangeListener listener) {
        mOnPlayerFocusChangeListener = listener;
    }

    public interface OnPlayerFocusChangeListener {
        void onPlayerFocusChange(int focusChange);
    }

    public abstract static class SleepTimeCountDown {
        /** time：剩余秒数 */
        public abstract void onTick(long time);

        public abstract void onFinish();

        public void cancel() {
        }
    }
}

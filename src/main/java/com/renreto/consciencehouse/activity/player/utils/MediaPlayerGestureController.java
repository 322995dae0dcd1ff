/*
 * Turns raw touch events into player gestures. The caller feeds each event through
 * handleTouchEvent to a GestureDetector, whose listener passes taps and presses straight to the
 * helper. Each drag is classified once, on its first scroll callback, and from then on its offsets
 * are passed on as fractions of the player size. The chosen type lives in mAdjustType, which
 * onDown clears so that every new touch is classified again. setMediaPlayer is optional; without
 * it, horizontal drags are never blocked for lacking a duration.
 */
package com.renreto.consciencehouse.activity.player.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ijk.widget.media.IjkVideoView;

/**
 * 播放器手势：单击、双击、按下，以及拖动。一次拖动的种类在开始时定下：横向为快进快退，
 * 纵向在左半边为亮度、右半边为音量。onScroll 的偏移是本次移动量占播放器宽（横向）或高（纵向）的比例，
 * 与 GestureDetector 同号（向右、向下拖为负）
 */
public class MediaPlayerGestureController {

    private final FrameLayout mPlayerView;
    private final GestureOperationHelper mHelper;
    private final GestureDetector mGestureDetector;
    /**
     * Stays null until setMediaPlayer is called; the duration check in onScroll is skipped while
     * it is null.
     */
    private IjkVideoView mMediaPlayer;
    /**
     * Kind of adjustment for the current drag; null means the drag has not been classified yet.
     */
    private AdjustType mAdjustType;

    public MediaPlayerGestureController(Context context, FrameLayout playerView, GestureOperationHelper helper) {
        this.mPlayerView = playerView;
        this.mHelper = helper;
        this.mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Cleared here so that a new touch does not inherit the previous drag's type.
                mAdjustType = null;
                if (mHelper != null) {
                    mHelper.onDown();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mHelper != null) {
                    mHelper.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mHelper != null) {
                    mHelper.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int width = mPlayerView.getWidth();
                int height = mPlayerView.getHeight();
                // Guards the divisions below against a zero width or height before the view is
                // laid out.
                if (mHelper == null || width <= 0 || height <= 0) {
                    return false;
                }
                if (mAdjustType == null) {
                    // Falls back to the current event when the detector gives no start event.
                    float startX = e1 != null ? e1.getX() : e2.getX();
                    // Ties go to seeking: distanceX -12 with distanceY 5 chooses
                    // FastBackwardOrForward, while distanceX 3 with distanceY -9 chooses by start
                    // side.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mAdjustType = AdjustType.FastBackwardOrForward;
                    } else if (startX < width / 2f) {
                        mAdjustType = AdjustType.Brightness;
                    } else {
                        mAdjustType = AdjustType.Volume;
                    }
                }
                // A stream without a duration (live) cannot be sought.
                if (mAdjustType == AdjustType.FastBackwardOrForward && mMediaPlayer != null && mMediaPlayer.getDuration() <= 0) {
                    // The type stays set, so every later scroll of the same drag is dropped too.
                    return false;
                }
                // Example: a 1000 px wide player dragged 20 px to the right gives distanceX -20
                // and offsetX -0.02.
                mHelper.onScroll(mAdjustType, distanceX / width, distanceY / height);
                return true;
            }
        });
    }

    /**
     * 手势作用的播放器；设了之后，没有时长的（直播）不做快进快退
     */
    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    /**
     * 交给手势识别，调用方在播放器的 OnTouchListener 里传入每个事件
     */
    public void handleTouchEvent(MotionEvent event) {
        // The detector's return value is dropped, so whether the touch is consumed is left to the
        // caller's listener.
        mGestureDetector.onTouchEvent(event);
    }

    public enum AdjustType {
        Volume,
        Brightness,
        FastBackwardOrForward
    }

    public interface GestureOperationHelper {
        void onSingleTap();

        void onDoubleTap();

        /**
         * @param offsetX 横向移动量 / 播放器宽
         * @param offsetY 纵向移动量 / 播放器高
         */
        void onScroll(AdjustType type, float offsetX, float offsetY);

        void onDown();
    }
}

package com.renreto.consciencehouse.callback;

/**
 * Implement to follow audio play state; onPlayStateChange describes the flag values.
 */
public interface PlaystateListener {

    /**
     * 音频播放状态变化的回调
     * @param isPlaying true 播放 ，false 暂停、停止
     */
    void onPlayStateChange(boolean isPlaying);
}

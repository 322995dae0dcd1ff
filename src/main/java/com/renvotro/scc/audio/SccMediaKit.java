package com.renvotro.scc.audio;

import android.content.Context;

/**
 * 音频播放核心接口
 *
 */
public interface SccMediaKit {

    /**
     * 初始化音频播放
     * @param context
     * @param resId
     */
    void initSccMedia(Context context, int resId);

    /**
     * 启动音频播放
     */
    void start();

    /**
     * 恢复音频播放
     */
    void resume();

    /**
     * 暂停音频播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 此音频是否已播放
     * @return
     */
    boolean isAlreadyStarted();


}

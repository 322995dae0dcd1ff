/*
 * Declares four no-argument view hooks: three set backgrounds for enabled video, speaker and
 * microphone, and one starts the timer.
 */
package com.renvotro.scc.listener;

public interface ISccViewKit {
    /**
     * 设置视频的背景图片，代表启用视频
     */
    public void setVideoBg();

    /**
     * 启动计时器
     */
    public void startChronometer();

    /**
     * 设置扬声器背景图片，代表开启扬声器
     */
    public void setLoudSpeakerBg();

    /**
     * 设置开启麦克风图片，代表"不"静音
     *
     */
    public void setOpenAudioBg();
}

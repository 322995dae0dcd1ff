/*
 * Receives call actions from the user and the peer: cancel, hang-up, accept or reject, moving to
 * the floating window, camera, speaker and mute toggles, switching to audio, adding users and
 * exiting video. SccMasterP2PModuleImpl overrides onCancel and onHungUp to record statuses 9 and
 * 13, and calls onTurnHandsFree itself when a video call comes online.
 */
package com.renvotro.scc.listener;

public interface ISccUserActionKit {
    /**
     * 用户执行了取消
     */
    public void onCancel();

    /**
     * 通话过程中，用户挂断了
     */
    public void onHungUp();

    /**
     * 用户切换到后台
     */
    public void onSwitchToFlaotWindow();

    /**
     * 接收者接受了ACTION_USER_DO_ACCEPT
     *
     */
    public void onAccept();

    /**
     * 接收者拒绝了ACTION_USER_DO_REJECT
     *
     */
    public void onReject();


    /**
     * 切换摄像头
     */
    public void onSwitchCamera();

    /**
     * 转到免提
     */
    public void onTurnHandsFree();

    /**
     * 打开摄像头
     */
    public void onOpenCamera();

    /**
     * 静音
     */
    public void onTurnMute();

    /**
     * 被叫方执行了切换到音频
     */
    public void onSwitchToAudio(boolean fromWifi2GPrompt);

    /**
     * 加视频/音频
     */
    public void addSccUser();

    /**
     * 服务端发来的 对方点击了挂断
     */
    public void onUserHungUp();

    /**
     * 退出视频
     */
    public void onExitVideo();

}

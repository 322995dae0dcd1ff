/*
 * Turns call-engine callbacks and user button actions of a one-to-one call into status codes,
 * engine-manager calls and view updates. Room, disconnect, user and call-control events are mapped
 * to numeric codes passed to setSccStatus, which subclasses implement. Media events subscribe or
 * unsubscribe remote audio and video through the shared SccChatEngineManager singleton. The
 * preview, local and remote show methods attach canvases to the views supplied by
 * SccP2PViewKitImpl, and each does nothing unless isMediaVideo() is true. mContext must be set
 * before the toast, permission and float-window actions run.
 */
package com.renvotro.scc.p2p.kitimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccEngineListener;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.listener.ISccVideoKit;
import com.renvotro.scc.p2p.SccP2PActivity;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.SccFloatPermissionManager;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;

public abstract class SccP2PEngineAndActionImpl extends SccP2POtherImpl implements
        ISccEngineListener, ISccUserActionKit, ISccVideoKit {
    /**
     * Context for toasts, the permission check and the float-window intent; onSwitchToFlaotWindow
     * casts it to Activity, so there it must be one.
     */
    public Context mContext;

    @Override
    public void onJoinRoom(long channel, int uid, int elapsed) {
    }

    @Override
    public void onLeaveRoom(int duration) {
        // Reports status 13, the same code onHungUp uses, then hands teardown to the subclass's
        // closeRoom.
        setSccStatus(13);
        closeRoom();
    }

    @Override
    public void onDisconnect(int reason) {

        // Reasons 300, 301 and 302 each get their own status; any other reason, including 0, falls
        // through to 15.
        if (reason == 300) {
            setSccStatus(16);
        } else if (reason == 301) {
            setSccStatus(18);
        } else if (reason == 302) {
            setSccStatus(19);
        } else {
            setSccStatus(15);
        }

    }

    @Override
    public void onUserJoin(int uid, String name, String userExt) {
        setSccStatus(11);
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        // A reason of 0 leaves the status unchanged; any nonzero reason sets 17.
        if (reason != 0) {
            setSccStatus(17);
        }
    }


    /**
     * onUserVideoStart 显示远端视频并把本地、远端视频加入布局
     *
     * @param uid
     */
    @Override
    public void onUserVideoStart(int uid, String sourceID) {
        // The remote canvas is bound and subscribed first, then the preview is stopped and
        // removed, then both views are placed in the full and small containers, and the z-order is
        // applied last, after the views have been re-added.
        showRemoteVideoView(true, uid, sourceID);
        showSelfPreview(false);
        addLocalRemoteVideoViewToLayout();
        switchTopVideoSurfaceView();
    }

    @Override
    public void onUserVideoStop(int uid, String sourceID) {

    }

    @Override
    public void onUserAudioStart(int uid) {
        // Remote audio subscription follows the remote user's audio start and stop one-to-one.
        SccChatEngineManager.getInstance().subscribeAudio(uid);
    }

    @Override
    public void onUserAudioStop(int uid) {
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
    }

    @Override
    public void onRecordVolumeIndication(int volume) {

    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {

    }


    @Override
    public void onNetworkQuality(int downQuality, int upQuality) {
        // A value below 2 starts the matching bad-net handler and 2 or more stops it; down quality
        // drives the local handler and up quality the remote one. For example, down 1 and up 3
        // start the local handler and stop the remote one.
        if (downQuality < 2) {
            NetQualityWatcher.getInstance().startLocalBadNetHandler();
        } else {
            NetQualityWatcher.getInstance().stopLocalBadNetHandler();
        }

        if (upQuality < 2) {
            NetQualityWatcher.getInstance().startRemoteBadNetHandler();
        } else {
            NetQualityWatcher.getInstance().stopRemoteBadNetHandler();
        }
    }

    @Override
    public void onCancel() {
        SccLog.e("SccLog", "SccP2PEngineAndActionImpl onCancel()");
        setSccStatus(9);
    }

    @Override
    public void onHungUp() {
        SccLog.e("SccLog", " onHungUp()");
        setSccStatus(13);
    }

    @Override
    public void onReject() {
        SccLog.e("SccLog", " onReject()");
        setSccStatus(10);
    }

    @Override
    public void onAccept() {
        SccLog.e("SccLog", " onAccept()");
        setSccStatus(5);
    }

    @Override
    public void onUserHungUp() {
        SccLog.e("SccLog", " onUserHungUp()");
        setSccStatus(14);
    }

    /**
     * 切换到语音
     */
    @Override
    public void onSwitchToAudio(boolean isSendNotify) {
        SccLog.d("SccLog", " onSwitchToAudio() mIsUserJoin " + SccChatEngineManager.getInstance().getSccChatSession().isUserJoin());
        // Local video is stopped whether or not the other user has joined; remote video and audio
        // are only switched once the user has joined.
        showLocalVideoView(false);
        if (SccChatEngineManager.getInstance().getSccChatSession().isUserJoin()) { //如果已经建立连接，说明已经在通话，关闭远端视频并开启音频
            showRemoteVideoView(false, SccChatEngineManager.getInstance().getSccChatSession().getRemoteSccUid(),
                    SccChatEngineManager.getInstance().getSccChatSession().getSourceId());
            startAudio();
        }
        // The session is marked as switched and given media type 0 before the audio view is built.
        SccChatEngineManager.getInstance().getSccChatSession().setSwitchAudio(true);
        SccChatEngineManager.getInstance().getSccChatSession().setMediaType(0);
        switchToAudioView();
        Toast toast = Toast.makeText(mContext, "已切换到语音通话,请使用听筒接听", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);

        // Custom notification type 206 is sent only when the caller passes true.
        if (isSendNotify) {
            sendCustomNotifi(206);
        }
    }

    @Override
    public void onSwitchCamera() {
        SccLog.d("SccLog", " onSwitchCamera()");
        SccChatEngineManager.getInstance().switchVideoDevice();
    }

    @Override
    public void onTurnMute() {
        SccLog.d("SccLog", " onTurnMute()");
        // The engine manager's startAudio is called, then the button background is redrawn from
        // the session's isOpenAudio flag.
        SccChatEngineManager.getInstance().startAudio();
        setOpenAudioBg();
    }


    @Override
    public void onTurnHandsFree() {
        SccLog.d("SccLog", " onTurnHandsFree()");
        // The engine manager updates the loudspeaker state, then the button background is redrawn
        // from the session's isLoudSpeaker flag.
        SccChatEngineManager.getInstance().setLoudspeakerStatus();
        setLoudSpeakerBg();

    }

    @Override
    public void onExitVideo() {
        SccLog.d("SccLog", " onExitVideo()");
        SccChatEngineManager.getInstance().onExitVideo();
    }

    @Override
    public void onSwitchToFlaotWindow() {
        SccLog.d("SccLog", " onSwitchToFlaotWindow()");
        // With overlay permission, the activity intent carries the float flag and a new-task flag,
        // goes to showFloatWindow, the preview is stopped and the local view detached, then the
        // current activity finishes. Without permission, only the permission request is made and
        // the screen stays. stopPlaySound runs in both cases.
        if (SccFloatPermissionManager.getInstance().checkPermission(mContext)) {
            Intent intent = new Intent(mContext, SccP2PActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String concatPushString = "key_is_from_float"; //表明是从悬浮球来的
            intent.putExtra(concatPushString, true);
            SccChatEngineManager.getInstance().showFloatWindow(intent);
            showSelfPreview(false);
            SccVideoUtils.removeFromParent(getLocalVideoView());
            ((Activity) mContext).finish();
        } else {
            SccFloatPermissionManager.getInstance().applyPermission(mContext);
        }
        stopPlaySound();
    }

    /**
     * 显示预览
     */
    @Override
    public void showSelfPreview(boolean isShow) {
        SccLog.d("SccLog", " showSelfPreview isShow : " + isShow);
        if (isMediaVideo()) {
            if (isShow) {
                // The preview view is attached to its layout before its canvas is registered and
                // the preview is started; hiding reverses this by stopping the preview before
                // detaching the view.
                mSccView.addPreviewVideoToPreLayout();
                SccChatEngineManager.getInstance().addOrUpdatePreviewCanvas(getPreviewVideoView(), 2);
                SccChatEngineManager.getInstance().startPreview();
            } else {
                SccChatEngineManager.getInstance().stopPreview();
                SccVideoUtils.removeFromParent(getPreviewVideoView());
            }
        }
    }

    /**
     * 显示本地视频
     */
    @Override
    public void showLocalVideoView(boolean isShow) {
        SccLog.d("SccLog", " showLocalVideoView isShow : " + isShow + " mIsLocalVideoShow : " + mIsLocalVideoShow);
        if (isMediaVideo()) {
            if (isShow) {
                // The local canvas is bound to the session's local uid with mode 2, colour
                // "#80000000" and source "video-default" before video starts; hiding stops video
                // before the canvas is removed.
                SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(getLocalVideoView(), SccChatEngineManager.getInstance().getSccChatSession().getLocalSccUid(),
                        2, "#80000000", "video-default");
                SccChatEngineManager.getInstance().startVideo();
            } else {
                SccChatEngineManager.getInstance().stopVideo();
                SccChatEngineManager.getInstance().removeVideoCanvas(getLocalVideoView());
            }
        }
    }

    /**
     * 显示远端视频
     *
     * @param isShow
     * @param remoteId
     */
    @Override
    public void showRemoteVideoView(boolean isShow, int remoteId, String sourceID) {

        SccLog.d("SccLog", " showRemoteVideoView isShow : " + isShow + " mIsRemoteVideoShow : " + mIsRemoteVideoShow + " remoteSccUid : " + remoteId + " sourceID : " + sourceID);
        if (isMediaVideo()) {
            if (isShow) {
                // Showing binds the canvas before subscribing to the remote stream; hiding
                // detaches the view, unsubscribes with the same uid and source, then removes the
                // canvas.
                SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(getRemoteVideoView(), remoteId,
                        2, "#80000000", sourceID);
                SccChatEngineManager.getInstance().subscribeVideo(remoteId, sourceID);
            } else {
                SccVideoUtils.removeFromParent(getRemoteVideoView());
                SccChatEngineManager.getInstance().unSubscribeVideo(remoteId, sourceID);
                SccChatEngineManager.getInstance().removeVideoCanvas(getRemoteVideoView());
            }
        }
    }

    @Override
    public void releaseVideoView() {
        if (isMediaVideo()) {
            // Removes the local canvas on any video call, unlike releaseLocalVideoView, which also
            // requires mIsLocalVideoShow.
            SccChatEngineManager.getInstance().removeVideoCanvas(getLocalVideoView());
        }
    }

    /**
     * 释放本地的LocalVideoView
     */
    @Override
    public void releaseLocalVideoView() {
        // mIsLocalVideoShow is set only by addLocalRemoteVideoViewToLayout, so before both views
        // are laid out this does nothing.
        if (isMediaVideo() && mIsLocalVideoShow) {
            SccChatEngineManager.getInstance().removeVideoCanvas(getLocalVideoView());
        }
    }

    /**
     * Hooks for the subclass: sending a typed notification, starting audio, building the
     * audio-only view and saying whether the call is video.
     */
    protected abstract void sendCustomNotifi(int type);

    protected abstract void startAudio();

    protected abstract void switchToAudioView();

    protected abstract boolean isMediaVideo();

    @Override
    public void addSccUser() {

    }
}

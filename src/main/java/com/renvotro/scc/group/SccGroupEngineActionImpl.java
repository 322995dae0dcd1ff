/*
 * Carries out the group call page's user actions and engine callbacks on top of the view layer:
 * mute, speaker, float window, adding members, and binding local or remote video views to engine
 * canvases. Call state lives in the session and group list held by SccChatEngineManager, so each
 * method reads and writes through that singleton. A Handler defers closing the page, joining the
 * room and removing busy users; subclasses supply fiinshActivity, intoRoom and stopPlaySound,
 * which the handler and the float switch call.
 */
package com.renvotro.scc.group;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvotro.scc.choose.ChooseGroupActivity;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccEngineListener;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.listener.ISccVideoKit;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccFloatPermissionManager;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;

public abstract class SccGroupEngineActionImpl extends SccGroupViewImpl implements ISccUserActionKit, ISccEngineListener, ISccVideoKit {

    public static final int FINISH_UI = 1;

    public static final int JOIN_ROOM = 2;

    public static final int USER_BUSY_LEAVE = 3;

    /**
     * Bound to the looper of the thread that constructs the instance; returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_UI:
                    fiinshActivity();
                    break;
                case JOIN_ROOM:
                    intoRoom();
                    break;
                case USER_BUSY_LEAVE:
                    // The position is looked up when the message is delivered, not when it was
                    // sent, so it reflects the group list as it stands at that moment.
                    int pos = GroupInfoListUtil.getPostionBySccUid(msg.arg1, SccChatEngineManager.getInstance().getSccGroupInfoList());
                    notifyItemRemove(pos);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onTurnMute() {
        SccLog.d("SccLog", "SccGroupEngineActionImpl onTurnMute()");
        SccChatEngineManager.getInstance().startAudio();
        setOpenAudioBg();
        //修改session的状态
        GroupInfoListUtil.updateGroupInfoAudio(SccUserUtil.getLocalSccUid(),
                SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio(),
                SccChatEngineManager.getInstance().getSccGroupInfoList());
        //更新视图
        notifyItemChangedPayload(
                GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(),
                        SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void onTurnHandsFree() {
        SccLog.d("SccLog", "SccGroupEngineActionImpl onTurnHandsFree()");
        SccChatEngineManager.getInstance().setLoudspeakerStatus();
        setLoudSpeakerBg();
    }

    @Override
    public void onExitVideo() {
        SccLog.d("SccLog", "SccGroupEngineActionImpl onExitVideo()");
        SccChatEngineManager.getInstance().onExitVideo();
    }

    @Override
    public void onSwitchToFlaotWindow() {
        stopPlaySound();
        SccLog.d("SccLog", "SccGroupEngineActionImpl onSwitchToFlaotWindow()");
        if (SccFloatPermissionManager.getInstance().checkPermission(mContext)) {
            Intent intent = new Intent(mContext, SccGroupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_is_from_float", true);
            SccChatEngineManager.getInstance().showFloatWindow(intent);
            fiinshActivity();
        } else {
            SccFloatPermissionManager.getInstance().applyPermission(mContext);
        }
    }

    @Override
    public void addSccUser() {
        ChooseGroupActivity.startActivityForResult(((SccGroupActivity) mContext),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                SccChatEngineManager.getInstance().getSccUserInfoList(), 4);
    }

    /**
     * Returns 0 when no session exists; setSccStatus likewise does nothing without a session.
     */
    public int getSccStatus() {
        if (SccChatEngineManager.getInstance().getSccChatSession() != null) {
            return SccChatEngineManager.getInstance().getSccChatSession().getSccStatus();
        }
        return 0;
    }

    public void setSccStatus(int sccState) {
        if (SccChatEngineManager.getInstance().getSccChatSession() != null) {
            SccChatEngineManager.getInstance().getSccChatSession().setSccStatus(sccState);
        }
    }


    /**
     * 关闭开启视频窗口
     *
     * @param isShow
     */
    @Override
    public void showLocalVideoView(boolean isShow) {
        SccLog.d("SccLog", "showLocalVideoView isShow : " + isShow + " mGroupInfoList ："
                + (null == SccChatEngineManager.getInstance().getSccGroupInfoList() ? "null " : SccChatEngineManager.getInstance().getSccGroupInfoList().size()));
        // Returns early when the group list is empty or holds no local view; in those cases
        // setVideoBg is not reached.
        if (ListUtils.isEmpty(SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            return;
        }
        SccLocalVideoView localVideoView = GroupInfoVideoViewUtil.getLocalVideoView(SccChatEngineManager.getInstance().getSccGroupInfoList());
        if (null == localVideoView) {
            SccLog.d("SccLog", "showRemoteVideoView null == localVideoView !");
            return;
        }
        // Showing binds the canvas to the local uid before starting video; hiding stops video
        // before removing the canvas.
        if (isShow) {
            //设置本地视图
            SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(
                    localVideoView,
                    SccChatEngineManager.getInstance().getSccChatSession().getLocalSccUid(),
                    2,
                    "#80000000",
                    "video-default");
            SccChatEngineManager.getInstance().startVideo();
        } else {
            SccChatEngineManager.getInstance().stopVideo();
            SccChatEngineManager.getInstance().removeVideoCanvas(localVideoView);
        }
        //设置背景颜色
        setVideoBg();
    }

    @Override
    public void showRemoteVideoView(boolean isShow, int sccUid, String sourceId) {
        SccLog.d("SccLog", "showRemoteVideoView isShow : " + isShow + " remoteSccUid : " + sccUid + " sourceID : " + sourceId);
        if (null == SccChatEngineManager.getInstance().getSccGroupInfoList() || SccChatEngineManager.getInstance().getSccGroupInfoList().size() <= 0) {
            return;
        }
        SccRemoteVideoView remoteVideoView =
                GroupInfoVideoViewUtil.getRemoteVideoViewByInfo(
                        GroupInfoListUtil.getGroupInfoBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
        if (null == remoteVideoView) {
            SccLog.d("SccLog", "showRemoteVideoView null == remoteVideoView !");
            return;
        }
        // The canvas is attached before subscribing to the remote stream, and the subscription is
        // dropped before the canvas is removed.
        if (isShow) {
            SccChatEngineManager.getInstance().addOrUpdateVideoCanvas(
                    remoteVideoView,
                    sccUid,
                    2,
                    "#80000000",
                    sourceId);
            SccChatEngineManager.getInstance().subscribeVideo(sccUid, sourceId);
        } else {
            SccChatEngineManager.getInstance().unSubscribeVideo(sccUid, sourceId);
            SccChatEngineManager.getInstance().removeVideoCanvas(remoteVideoView);
        }
    }

    @Override
    public void releaseVideoView() {

    }

    @Override
    public void showSelfPreview(boolean isShow) {

    }

    @Override
    public void releaseLocalVideoView() {
        // Does nothing unless the session has video open; otherwise the local view is detached
        // from its parent.
        if (!SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo()) {
            return;
        }
        SccVideoUtils.removeFromParent(GroupInfoVideoViewUtil.getLocalVideoView(SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /****************************Handler工具类  start***************************************/
    public void sendFinisHandlerMsg() {
        // Dropping any pending finish first means repeated calls restart the 3000 ms delay instead
        // of queueing several closes.
        mHandler.removeMessages(FINISH_UI);
        mHandler.sendEmptyMessageDelayed(FINISH_UI, 3000L);
        //防止快速点击，设置按钮不可点击
        setControlViewNoClickable();
    }

    /**
     * 向主线程的Handler发送更新UI信息
     * FINISH_UI = 1 关闭页面
     * JOIN_ROOM = 2 加入房间
     * USER_BUSY_LEAVE = 3 用户忙线或离开，从列表中移除
     */
    public void sendHandlerMsg(int what, long delayTimeMills) {
        // Replaces any pending message with the same what, so only the latest request for that
        // action runs.
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delayTimeMills);
    }

    /**
     * 当收到对方用户通话忙线的时候，从Handler发送信息到主线程开始清除Item 3秒后执行
     */
    public void sendUserBusyLeaveMsg(int sccUid) {
        SccLog.d("SccLog", "sendUserBusyLeaveMsg " + sccUid);
        // Earlier busy messages are not removed, so each uid gets its own removal 3000 ms later.
        Message message = mHandler.obtainMessage();
        message.what = USER_BUSY_LEAVE;
        message.arg1 = sccUid;
        mHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * 释放Handler消息，防止泄露
     */
    public void removeHandlerMessages() {
        // Clears every pending message and callback and then nulls mHandler, so it must be the
        // last handler call; the send methods need mHandler to be non-null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
    /****************************Handler工具类 end ***************************************/

    public abstract void fiinshActivity();

    /**
     * Run by the handler when a JOIN_ROOM message is delivered.
     */
    public abstract void intoRoom();

    /**
     * Called before the switch to the float window.
     */
    public abstract void stopPlaySound();

}

/*
 * Drives the calling side of a one-to-one call: it picks an audio or video layout, joins a room
 * (after a mobile-data confirmation for video), and renders the screen from a single numeric call
 * status. Engine callbacks (onJoinRoom, onUserLeave) and user actions (onCancel, onHungUp) mostly
 * just set a new status. updateUI and showFromFloat each switch on getSccStatus() to show text,
 * send a summary through sendCustomMsg, close the room and run commonExistOperate. Fields such as
 * mSccView, mContext and isCancel, and all behaviour not overridden here, are inherited from
 * SccP2PModuleBase.
 */
package com.renvotro.scc.p2p;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.p2p.view.MasterAudioLayout;
import com.renvotro.scc.p2p.view.MasterVideoLayout;
import com.renvotro.scc.tool.NetWorkUtils;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

/**
 * @Describe 主叫方点对点通话模块
 */
@SuppressWarnings("ALL")
public class SccMasterP2PModuleImpl extends SccP2PModuleBase {

    /**
     * Builds mSccView from the media type: a video call gets MasterVideoLayout with this module as
     * its gesture listener, and an audio call gets MasterAudioLayout with none. With no chat
     * session it returns before creating any view or logging.
     */
    @Override
    public void initChatView() {
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        if (isMediaVideo()) {
            mSccView = new MasterVideoLayout(mContext, mParentView);
            mSccView.setGestureListener(this);
        } else {
            mSccView = new MasterAudioLayout(mContext, mParentView);
        }
        SccLog.d("SccLog", "AVSccMasterP2PModuleImpl initChatView()");

    }


    /**
     * 从悬浮窗切换过来时调用,需要根据当前状态，来初始化各种views
     */
    @Override
    public void showFromFloat() {
        // Runs before the switch for every status, so the remote user info is refreshed even for
        // statuses that then end the call; case 0 calls it a second time.
        setRemoteUserInfoUI();
        // Statuses with no case here, such as 1, 12 and 19, do nothing beyond the user info
        // refresh. updateUI handles 1 and 19 but not 18, and neither method handles 12.
        switch (getSccStatus()) {
            case 0: {//首次拨打
                setRemoteUserInfoUI();
                showSelfPreview(true);
                startPlaySound();
                break;
            }
            case 2: {//对方忙线中
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_BUSY ");
                showMiddleInfo("对方忙线中");
                sendCustomMsg("对方忙线中", "", getTimeStr(), false);
                closeRoom();
                commonExistOperate();
                break;
            }
            case 3: {//正在等待对方接受邀请
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_WAITING ");
                showHeadInfo("正在等待对方接受邀请...", 0);
                // Here the waiting states 3 and 4 also show the self preview again, because the
                // screen is being rebuilt after the floating window.
                showSelfPreview(true);
                break;
            }
            case 4: {//正在等待对方接受邀请
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_WAITING_LONG ");
                showMiddleInfo("对方手机可能不在身边，建议稍后再次尝试");
                showSelfPreview(true);
                break;
            }
            case 5://有人加入房间
            {
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_JOIN ");
                break;
            }
            case 6: {//创建会议失败
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_CREATE_ROOM_FAIL ");
                showMiddleInfo("创建会议失败");
                sendCustomMsg("连接失败", "连接失败", "", false);
                closeRoom();
                commonExistOperate();
                break;
            }
            case 7: {//加入会议失败
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_JOIN_ROOM_FAIL ");
                showMiddleInfo("加入会议失败");
                sendCustomMsg("连接失败", "连接失败", "");
                closeRoom();
                commonExistOperate();
                break;
            }
            case 8: {//对方无应答
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_WAIT_TIMEOUT ");
                showMiddleInfo("对方无应答");
                sendCustomMsg("对方无应答", "已取消", "");
                closeRoom();
                commonExistOperate();
                break;
            }
            case 9: {//通话已取消
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_CANCEL ");
                showMiddleInfo("通话已取消");
                sendCustomMsg("已取消", "对方已取消", "");
                commonExistOperate();
                break;
            }
            case 10: {//对方已挂断，通话结束
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_REJECT ");
                showMiddleInfo("对方已挂断，通话结束");
                commonExistOperate();
                break;
            }
            case 11: {//通话状态
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ONLINE ");
                // Returning to a call that is already online hides the head text, stops the prompt
                // sound, restarts the timer and re-attaches both local and remote video views to
                // the new layout. Audio is not started here, unlike the online case in updateUI.
                setHeadInfoVisible(View.GONE);
                stopPlaySound();
                showOnline();
                startChronometer();//开启计时器
                addLocalRemoteVideoViewToLayout();
                switchTopVideoSurfaceView();
                break;
            }
            case 13: {//已挂断
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_HUNGUP ");
                showMiddleInfo("通话结束");
                sendCustomMsg("通话时长", "通话时长", getTimeStr());
                commonExistOperate();
                break;
            }
            case 14: {//对方已挂断
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_HUNGUP ");
                showMiddleInfo("对方已挂断，通话结束");
                commonExistOperate();
                break;
            }
            case 15:
            // Statuses 15 and 16 share one branch, which reports an abnormal call together with
            // its duration string.
            case 16: {//通话异常
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ERROR_CLOSE ");
                showMiddleInfo("网络异常");
                sendCustomMsg("通话异常", "通话异常", getTimeStr());
                commonExistOperate();
                break;
            }
            case 17: {//通话异常
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_NETERO_CLOSE ");
                showMiddleInfo("通话中断");
                sendCustomMsg("通话时长", "通话时长", getTimeStr());
                closeRoom();
                commonExistOperate();
                break;
            }
            case 18: {//账号异常断开
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_NETERO_CLOSE ");
                showMiddleInfo("账号异常");
                sendCustomMsg("通话异常", "通话异常", getTimeStr());
                commonExistOperate();
                break;
            }
        }
    }

    /**
     * On a video call without Wi-Fi, joining waits for the user to confirm. Declining ends the
     * session and closes the screen without joining any room.
     */
    @Override
    public void initStatusAndShow() {
        super.initStatusAndShow();
        // Only a video call on a non-Wi-Fi network asks first; audio calls, and video calls over
        // Wi-Fi, join straight away through the else branch.
        if (!NetWorkUtils.isWifiConnected(HouseApplication.getContext()) && isMediaVideo()) {
            CommomDialog dialog = new CommomDialog(mContext, "在数据网络环境下会影响视频通话质量，并产生手机流量。确认继续？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // The join waits for the confirm click, so no room join starts until the
                        // user agrees.
                        batchJoinRoom();
                    } else {
                        onExitVideo();
                        fiinshActivity();
                    }
                }
            }).setTitle("提示").setPositiveButton("继续");
            dialog.show();
            // The dialog is shown first and then passed to VdsAgent.showDialog from the GrowingIO
            // SDK.
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            batchJoinRoom();
        }
    }

    @Override
    public void updateUI() {
        // The main renderer of the call status. Each case sets the visible text, and ending cases
        // may also send a summary, close the room and exit. For example, when this side hangs up,
        // onHungUp sets 13, and the next updateUI lands in case 13: it shows "通话结束", sends the
        // duration from getTimeStr(), closes the room and runs commonExistOperate.
        switch (getSccStatus()) {
            case 0: {//首次拨打
                setRemoteUserInfoUI();
                showSelfPreview(true);
                startPlaySound();
                break;
            }
            case 1: {//主动结束
                // Ending by this side's own choice only closes the screen: no text, no summary
                // message and no closeRoom call in this branch.
                fiinshActivity();
                break;
            }
            case 2: {//对方忙线中
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_BUSY ");
                showMiddleInfo("对方忙线中");
                sendCustomMsg("对方忙线中", "", "", false);
                closeRoom();
                commonExistOperate();
                break;
            }
            case 3: {//正在等待对方接受邀请
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_WAITING ");
                showHeadInfo("正在等待对方接受邀请...", 0);
                break;
            }
            case 4: {//正在等待对方接受邀请
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_WAITING_LONG ");
                showMiddleInfo("对方手机可能不在身边，建议稍后再次尝试");
                break;
            }
            case 5://有人加入房间
            {
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_JOIN ");
                break;
            }
            case 6: {//创建会议失败
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_CREATE_ROOM_FAIL ");
                showMiddleInfo("创建会议失败");
                sendCustomMsg("连接失败", "连接失败", "");
                commonExistOperate();
                break;
            }
            case 7: {//加入会议失败
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_JOIN_ROOM_FAIL ");
                showMiddleInfo("加入会议失败");
                sendCustomMsg("连接失败", "连接失败", "");
                commonExistOperate();
                break;
            }
            case 8: {//对方无应答
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_WAIT_TIMEOUT ");
                showMiddleInfo("对方无应答");
                sendCustomMsg("对方无应答", "已取消", "");
                closeRoom();
                commonExistOperate();
                break;
            }
            case 9: {//通话已取消
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_CANCEL ");
                showMiddleInfo("通话已取消");
                sendCustomMsg("已取消", "对方已取消", "");
                closeRoom();
                commonExistOperate();
                break;
            }
            case 10: {//对方已挂断，通话结束
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_REJECT ");
                showMiddleInfo("对方已挂断，通话结束");
                commonExistOperate();
                break;
            }
            // Status 15, and 16 together with 19, show the same network error text and exit
            // without sending a summary or closing the room.
            case 15: {//通话异常
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ERROR_CLOSE ");
                showMiddleInfo("网络错误");
                commonExistOperate();
                break;
            }
            case 19:
            case 16: {//通话异常
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ERROR_CLOSE ");
                showMiddleInfo("网络错误");
                commonExistOperate();
                break;
            }
            case 17: {//连接断开
                SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_NETERO_CLOSE ");
                showMiddleInfo("连接断开");
                sendCustomMsg("通话时长", "通话时长", getTimeStr());
                closeRoom();
                commonExistOperate();
                break;
            }
            case 11: {//通话状态
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ONLINE ");
                setHeadInfoVisible(View.GONE);
                // "已接通" appears only while the session has not switched to audio. A call that
                // became audio skips that text but otherwise takes the same online steps.
                if (!SccChatEngineManager.getInstance().getSccChatSession().isSwitchAudio()) {
                    showMiddleInfo("已接通");
                }
                stopPlaySound();
                showOnline();
                startChronometer();//开启计时器
                startAudio();//启动音频
                showLocalVideoView(true);
                // Only video calls switch to the loudspeaker automatically; audio calls leave the
                // speaker setting untouched here.
                if (isMediaVideo()) {
                    //开启扬声器
                    onTurnHandsFree();
                }
                break;
            }
            case 13: {//已挂断
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_HUNGUP ");
                showMiddleInfo("通话结束");
                sendCustomMsg("通话时长", "通话时长", getTimeStr());
                closeRoom();
                commonExistOperate();
                break;
            }
            case 14: {//对方已挂断
                SccLog.d("SccLog", "AVSccMasterP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_HUNGUP ");
                showMiddleInfo("对方已挂断，通话结束");
                commonExistOperate();
                break;
            }
        }
    }


    @Override
    public void initModule(Context context, ViewGroup parentView) {
        SccLog.d("SccLog", "AVSccMasterP2PModuleImpl initModule() ");
        super.initModule(context, parentView);
        isCancel = 1;
    }

    @Override
    public void unInitModule() {
        SccLog.d("SccLog", "AVSccMasterP2PModuleImpl unInitModule() ");
        super.unInitModule();
    }

    @Override
    public void onDisconnect(int err) {
        super.onDisconnect(err);
    }

    //加入房间后的事件
    @Override
    public void onJoinRoom(long roomid, int peerId, int code) {
        super.onJoinRoom(roomid, peerId, code);
        if (code != 0) {
            showSelfPreview(false);
            setSccStatus(7);
        } else {
            //加入房间后开始播放提示音
            startPlaySound();
            setSccStatus(3);
        }
    }

    @Override
    public void onUserJoin(int peerId, String name, String extra) {
        super.onUserJoin(peerId, name, extra);
    }

    @Override
    public void onUserLeave(int peerId, int err) {
        super.onUserLeave(peerId, err);
        if (err == 0) {
            setSccStatus(14);
        }
    }

    /**
     * 本方执行了取消
     */
    @Override
    public void onCancel() {
        // Sets 9 after the base onCancel runs. In updateUI, status 9 shows the cancel text, sends
        // "已取消" with "对方已取消", closes the room and exits.
        super.onCancel();
        SccLog.d("SccLog", "AVSccMasterP2PModuleImpl onCancel()");
        setSccStatus(9);
    }

    /**
     * 挂断
     */
    @Override
    public void onHungUp() {
        // Sets 13 after the base hang-up runs. In updateUI, status 13 sends the duration from
        // getTimeStr() as the summary, then closes the room.
        super.onHungUp();
        SccLog.d("SccLog", "AVSccMasterP2PModuleImpl onHungUp()");
        setSccStatus(13);
    }

}

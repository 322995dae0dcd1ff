/*
 * Drives the invited member's side of a group audio/video call, turning engine callbacks into
 * numeric call statuses and redrawing the screen for each one. Callbacks such as onAccept,
 * onJoinRoom, onUserJoin, onUserLeave and onDisconnect call setSccStatus, which stores the status
 * and runs updateUI at once, so each status change immediately picks its branch of screen and
 * teardown steps. The per-member rows live in the group info list held by the SccChatEngineManager
 * singleton. Each audio, video and volume callback edits one row through GroupInfoListUtil and
 * then refreshes that row's position in the list view. showFromFloat replays the current status
 * when the call screen returns from its floating window.
 */
package com.renvotro.scc.group;

import android.app.Dialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.NetWorkUtils;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

/**
 * Ending statuses share one teardown order: a message line, the finish message, a stop of the
 * chronometer where it runs, leaving or cleaning the room, the end tip, and exiting the video.
 */
public class SccGroupSlaveModuleImpl extends SccGroupModuleBase {

    @Override
    public void initChatView() {
        initSlaveGroupLayout();
    }

    @Override
    public void initStatusAndShow() {
        // Starts the ringing state: it sends the start tip, shows the caller's info, plays the
        // sound and sets the slave cancel mode before any status arrives from the engine.
        sendGroupStartCustomTip();
        showMasterUserInfo();
        startPlaySound();
        setCancel(SLAVE_CANCEL);

        // Only a non-Wi-Fi connection shows the data-usage dialog; on Wi-Fi the call goes on with
        // no prompt.
        if (!NetWorkUtils.isWifiConnected(HouseApplication.getContext())) {
            CommomDialog commomDialog = new CommomDialog(mContext, "在数据网络环境下会影响音视频通话质量，并产生手机流量。确认继续？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Confirming does nothing, so the call keeps ringing; declining leaves the
                    // room, sends the end tip and closes the activity.
                    if (!confirm) {
                        exitRoom();
                        sendGroupEndCustomTip();
                        fiinshActivity();
                    }
                }
            }).setTitle("提示").setPositiveButton("继续");
            commomDialog.show();
            // The dialog is shown first and then handed to the GrowingIO agent, so the SDK records
            // it as displayed.
            VdsAgent.showDialog(commomDialog);
        }
    }

    @Override
    public void showFromFloat() {
        // 从悬浮窗恢复时按通话状态显示
        setCancel(SLAVE_CANCEL);
        // The list view is rebuilt before the switch, because several branches below refresh rows
        // or read member info.
        initRecycleView();
        SccLog.d("SccLog", "showFromFloat SccStatus" + getSccStatus());
        switch (getSccStatus()) {
            // Status 4 is set by onWaitTimeLong, and updateUI has no branch for it, so on return
            // from the float it looks the same as status 0: caller info and ringing again.
            case 0:
            case 4:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_DEFAULT");
                showMasterUserInfo();
                startPlaySound();
                break;
            // Restoring an online call (11) restarts the chronometer and stops the ring, matching
            // what updateUI did when the call first went online.
            case 11:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ONLINE");
                startChronometer();
                showOnline();
                stopPlaySound();
                break;
            case 7:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ON_JOIN_FAIL");
                // Unlike updateUI, a join failure seen after the float shows its text in the head
                // area rather than the bottom area.
                showHeadInfo("加会失败");
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                break;
            case 8:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_WAIT_TIMEOUT");
                showHeadInfo("通话结束");
                stopChronometer();
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                break;
            // Statuses 14, 17 and 20 only log here, so a call restored from the float in one of
            // these states shows no message and starts no teardown from this method.
            case 14:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ON_HUNGUP");
                break;
            case 13:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_HUNGUP");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                stopChronometer();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                break;
            case 17:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ON_NETERO_CLOSE");
                break;
            case 15:
            case 16:
            case 18:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_NETERO_CLOSE | AVSCC_STATUS_ERROR_CLOSE | AVSCC_STATUS_KICKOUT_CLOSE");
                showBottomInfo("网络异常");
                sendFinisHandlerMsg();
                stopChronometer();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                break;
            case 19:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ROOM_CLOSE");
                showBottomInfo("通话结束");
                stopChronometer();
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                break;
            // Status 19 tears down with cleanRoom instead of exitRoom, as updateUI does for 19 and
            // 20.
            case 20:
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ROOM_ALL_LEVAE");
                break;
            // Any status not listed, including 5 (joining), falls back to the ringing screen.
            default:
                showMasterUserInfo();
                startPlaySound();
                break;
        }

    }

    @Override
    public void updateUI() {
        // 更新UI状态
        switch (getSccStatus()) {
            // Reached each time status 11 is set, and onUserJoin sets it once per joining member,
            // so startChronometer and showOnline may run several times in one call.
            case 11:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ONLINE");
                startChronometer();
                showOnline();
                // 通话中取消提示音
                stopPlaySound();
                break;
            case 7:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ON_JOIN_FAIL");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 5:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ON_JOIN");
                // Joining (5) shows a notice for 1500 ms and posts JOIN_ROOM after 500 ms, so the
                // room join runs through the handler rather than directly in this callback.
                showBottomInfo("连接中", 1500L);
                sendHandlerMsg(JOIN_ROOM, 500L);
                break;
            case 8:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_WAIT_TIMEOUT");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 10:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ON_REJECT");
                showBottomInfo("通话结束");

                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // A cancel ends the call without exitRoom or cleanRoom, unlike the other ending states.
            case 9:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_CANCEL");
                showBottomInfo("通话已取消");
                sendFinisHandlerMsg();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // Status 14 comes from onUserLeave with reason 0 and only logs; whether the whole call
            // ends is decided afterward by the all-left check there, which sets 20.
            case 14:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ON_HUNGUP");
                break;
            case 13:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_HUNGUP");
                showBottomInfo("通话结束");
                stopChronometer();
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 15:
            case 16:
            case 18:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_NETERO_CLOSE | AVSCC_STATUS_ERROR_CLOSE | AVSCC_STATUS_KICKOUT_CLOSE");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                stopChronometer();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 19:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ROOM_CLOSE");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                stopChronometer();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // All joined members have left (20): the room is cleaned and the screen closed, the
            // same steps as for room close (19).
            case 20:
                SccLog.d("SccLog", "SccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ROOM_ALL_LEVAE");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                stopChronometer();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // Statuses 0, 4 and 17 reach here and change nothing on screen.
            default:
                break;
        }

    }


    /**
     * 主动离开房间
     *
     * @param reason
     */
    @Override
    public void onLeaveRoom(int reason) {
        // Any reason leads to the same hang-up status 13, so updateUI runs the full hang-up
        // teardown.
        setSccStatus(13);
    }

    /**
     * 被动离开房间
     *
     * @param reason
     */
    @Override
    public void onDisconnect(int reason) {
        // Disconnect reasons map to statuses: 300 → 16, 301 → 18, 302 → 19, anything else → 15.
        // Reason 302 is the one that leads to cleanRoom instead of exitRoom in updateUI.
        if (reason == 300) {
            setSccStatus(16);
        } else if (reason == 301) {
            setSccStatus(18);
        } else if (reason == 302) {
            setSccStatus(19);
        } else {
            setSccStatus(15);
        }
        // The ring is stopped again after setSccStatus; status 19's branch already stops it, and
        // this also covers any status whose branch does not.
        stopPlaySound();
    }

    /**
     * 加入房间结果
     *
     * @param room_id
     * @param uid
     * @param error_code
     */
    @Override
    public void onJoinRoom(long room_id, int uid, int error_code) {
        // Only a non-zero error code changes status (to 7). A successful join sets nothing here;
        // the online status 11 comes from onUserJoin.
        if (error_code != 0) {
            setSccStatus(7);
        }
    }

    /**
     * 用户加入事件
     *
     * @param uid
     * @param name
     * @param account
     */
    @Override
    public void onUserJoin(int uid, String name, String account) {
        // 开始自己的语音
        startAudio();
        // Audio is started before status 11 is set, so the local row already shows audio on when
        // updateUI marks the call online.
        setSccStatus(11);
        // A member missing from the list gets a row built from the account, the name and the IM
        // avatar, so a late joiner is added only once.
        if (!GroupInfoListUtil.isGroupInfoListContainUser(account, SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            GroupInfoListUtil.addMemberGroupInfoList(new SccUserInfo(account, name, IMManager.getUserAvatar(account)), SccChatEngineManager.getInstance().getSccGroupInfoList(), mContext);
        }
        // Rows are marked joined and refreshed by the engine uid, so the row must carry that uid
        // for getPostionBySccUid to find its position.
        GroupInfoListUtil.updateGroupInfoJoin(uid, SccChatEngineManager.getInstance().getSccGroupInfoList());
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(uid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 设置通话状态
     */
    @Override
    public void setSccStatus(int sccStatus) {
        // The base class stores the status first; updateUI then reads it back with getSccStatus,
        // so this order matters.
        super.setSccStatus(sccStatus);
        updateUI();
    }

    /**
     * 打开自己的语音
     */
    @Override
    public void startAudio() {
        SccLog.d("SccLog", "SccGroupSlaveModuleImpl startAudio");
        // The session's audio flag is the guard, so repeated calls from each onUserJoin start the
        // engine audio once.
        if (SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio()) { //如果已经打开语音  return 避免重复打开
            return;
        }
        SccChatEngineManager.getInstance().startAudio();
        GroupInfoListUtil.updateGroupInfoAudio(SccUserUtil.getLocalSccUid(), true, SccChatEngineManager.getInstance().getSccGroupInfoList());
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(), SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 打开关闭自己的视频
     */
    @Override
    public void onOpenCamera() {
        // Video is toggled from the session flag read before anything changes it here: if video is
        // off, the local row and the local view are both set to on, and the reverse when it is on.
        GroupInfoListUtil.updateGroupInfoVideo(SccUserUtil.getLocalSccUid(), !SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo(), SccChatEngineManager.getInstance().getSccGroupInfoList());
        showLocalVideoView(!SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo());
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(), SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 切换视频语音
     *
     * @param isAudio
     */
    @Override
    public void onSwitchToAudio(boolean isAudio) {

    }

    /**
     * 切换摄像头
     */
    @Override
    public void onSwitchCamera() {

    }

    /**
     * 关闭摄像头
     */

    @Override
    public void onCloseCamera() {

    }


    /**
     * 用户打开语音
     *
     * @param sccUid
     */
    @Override
    public void onUserAudioStart(int sccUid) {
        // Rows use the full notifyItemChangedPayload refresh only for audio and volume; video
        // changes below call notifyItemChanged.
        GroupInfoListUtil.updateGroupInfoAudio(sccUid, true, SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().subscribeAudio(sccUid);
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 用户关闭语音
     *
     * @param sccUid
     */
    @Override
    public void onUserAudioStop(int sccUid) {
        GroupInfoListUtil.updateGroupInfoAudio(sccUid, false, SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().unSubscribeAudio(sccUid);
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 用户打开视频
     *
     * @param sccUid
     */
    @Override
    public void onUserVideoStart(int sccUid, String sourceId) {
        GroupInfoListUtil.updateGroupInfoVideo(sccUid, true, SccChatEngineManager.getInstance().getSccGroupInfoList());
        showRemoteVideoView(true, sccUid, sourceId);
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    /**
     * 用户关闭视频
     *
     * @param sccUid
     */
    @Override
    public void onUserVideoStop(int sccUid, String sourceId) {
        GroupInfoListUtil.updateGroupInfoVideo(sccUid, false, SccChatEngineManager.getInstance().getSccGroupInfoList());
        showRemoteVideoView(false, sccUid, sourceId);
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));

    }


    /**
     * 用户离开
     *
     * @param uid
     * @param reason
     */
    @Override
    public void onUserLeave(int uid, int reason) {
        // The leaving member's remote view is closed with an empty source id, since the leave
        // event carries none.
        showRemoteVideoView(false, uid, "");
        setGroupUserLeaveState(uid);
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
        // A non-zero reason gives 17 and zero gives 14; neither has an ending branch in updateUI,
        // so this alone does not end the call.
        if (reason != 0) {
            setSccStatus(17);
        } else {
            setSccStatus(14);
        }
        // Checked after the status above, so when the last joined member leaves updateUI runs
        // twice: first for 14 or 17, then for 20, which ends the call.
        if (GroupInfoListUtil.isAllJoinUserLeave(SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            setSccStatus(20);
        }
    }

    /**
     * 网络质量
     *
     * @param local
     * @param remote
     */
    @Override
    public void onNetworkQuality(int local, int remote) {
        // A quality value below 2 starts the bad-net handler and 2 or more stops it, e.g. local 1
        // starts the local handler and local 3 stops it; local and remote are handled on their
        // own.
        if(local < 2) {
            NetQualityWatcher.getInstance().startLocalBadNetHandler();
        }else {
            NetQualityWatcher.getInstance().stopLocalBadNetHandler();
        }
        if(remote < 2) {
            NetQualityWatcher.getInstance().startRemoteBadNetHandler();
        }else {
            NetQualityWatcher.getInstance().stopRemoteBadNetHandler();
        }
    }

    /**
     * 自己音量
     *
     * @param volume
     */
    @Override
    public void onRecordVolumeIndication(int volume) {
        SccGroupInfo groupInfo = GroupInfoListUtil.getGroupInfoBySccUid(SccUserUtil.getLocalSccUid(),SccChatEngineManager.getInstance().getSccGroupInfoList());
        if(groupInfo==null){
            return;
        }
        // The stored volume changes only when it crosses 45: stored 30 and new 50 updates and
        // refreshes the row, stored 50 and new 60 does nothing, and a new value of exactly 45
        // never counts, so the row redraws only between quiet and speaking.
        if(groupInfo.getVolume() < 45 && volume > 45 || groupInfo.getVolume() > 45 && volume < 45) {
            groupInfo.setVolume(volume);
            notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(), SccChatEngineManager.getInstance().getSccGroupInfoList()));
        }

    }

    /**
     * 远端音量
     *
     * @param sccUid
     * @param volume
     */
    @Override
    public void onUserAudioVolumeIndication(int sccUid, int volume) {
        // Remote volume uses the same 45 crossing rule as the local one. A uid with no row is
        // ignored, which also covers events that come in before the member's row exists.
        SccGroupInfo groupInfo = GroupInfoListUtil.getGroupInfoBySccUid(sccUid,SccChatEngineManager.getInstance().getSccGroupInfoList());
        if(groupInfo==null){
            return;
        }
        if(groupInfo.getVolume() < 45 && volume > 45  || groupInfo.getVolume() > 45 && volume < 45) {
            groupInfo.setVolume(volume);
            notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
        }
    }

    /**
     * 网络质量差
     */
    @Override
    public void onBadNetQuality() {

    }

    /**
     * 远端网络质量差
     */
    @Override
    public void onRemoteBadNet() {
    }

    /**
     * 手机来电铃声
     */
    @Override
    public void systemPhoneRing() {

    }

    /**
     * 手机来电开始接听
     */
    @Override
    public void systemPhoneStart() {

    }

    /**
     * 手机来电挂断
     */
    @Override
    public void systemPhoneEnd() {

    }

    /**
     * 等待通话时间过长
     */

    @Override
    public void onWaitTimeLong() {
        SccLog.d("SccLog", " SccGroupSlaveModuleImpl onWaitTimeLong()");
        // Status 4 has no updateUI branch, so a long wait only changes the stored status;
        // showFromFloat is what treats it like ringing.
        setSccStatus(4);
    }

    /**
     * 等待通话超时
     */

    @Override
    public void onWaitTimeOut() {
        SccLog.d("SccLog", " SccGroupSlaveModuleImpl onWaitTimeOut()");
        // Status 8 ends the call through updateUI: it leaves the room, sends the end tip and stops
        // the ring.
        setSccStatus(8);
    }

    /**
     * 取消通话
     */

    @Override
    public void onCancel() {
        // Only logs; no status is set, so no updateUI branch runs from this callback.
        SccLog.d("SccLog", " SccGroupSlaveModuleImpl onCancel()");

    }

    /**
     * 挂断通话
     */

    @Override
    public void onHungUp() {
        // Only logs, like onCancel; the hang-up steps run from onUserHungUp or onLeaveRoom, which
        // set status 13.
        SccLog.d("SccLog", "SccGroupSlaveModuleImpl onHungUp()");

    }

    /**
     * 拒绝
     */

    @Override
    public void onReject() {
        SccLog.e("SccLog", " SccGroupSlaveModuleImpl onReject()");
        // Reject (10) ends the call with exitRoom, using the same steps as a wait timeout.
        setSccStatus(10);

    }

    /**
     * 接听
     */
    @Override
    public void onAccept() {
        SccLog.e("SccLog", "SccGroupSlaveModuleImpl onAccept()");
        // Accepting only sets status 5; the room join follows through the delayed JOIN_ROOM
        // message posted in updateUI.
        setSccStatus(5);

    }

    /**
     * 监听用户挂断
     */
    @Override
    public void onUserHungUp() {
        SccLog.e("SccLog", "SccGroupSlaveModuleImpl onUserHungUp()");
        // When no joined member is left the result is status 20, which uses cleanRoom; otherwise
        // 13, which uses exitRoom.
        if (GroupInfoListUtil.isAllJoinUserLeave(SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            setSccStatus(20);
        } else {
            setSccStatus(13);
        }
    }
}

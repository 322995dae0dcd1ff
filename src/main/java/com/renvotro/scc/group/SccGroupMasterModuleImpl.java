/*
 * Drives the calling side of a group audio/video call. Engine callbacks such as join, leave,
 * disconnect and the wait timers become integer statuses through setSccStatus, which stores the
 * status and then runs updateUI to show a bottom message, stop the ringing and tear the call down.
 * Member rows live in the group info list held by SccChatEngineManager. Each callback updates the
 * matching entry through GroupInfoListUtil and then refreshes that row by its position.
 * showFromFloat runs the same kind of status handling when the view comes back from its floating
 * state, without storing a new status.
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
 * 描述：视频通话者 主叫方功能实现类
 */

public class SccGroupMasterModuleImpl extends SccGroupModuleBase {

    @Override
    public void initChatView() {
        initMasterGroupLayout();
    }

    @Override
    public void initStatusAndShow() {
        startPlaySound();
        setCancel(MASTER_CANCEL);
        // On a non-Wi-Fi connection the user must confirm before joining. Declining ends the
        // session and closes the activity, and the ringing sound started above is already
        // playing while the dialog is open.
        if(!NetWorkUtils.isWifiConnected(HouseApplication.getContext())){
            // The listener decides the whole outcome: only a confirm reaches batchJoinRoom, so
            // nothing is joined while the dialog is open.
            CommomDialog dialog = new CommomDialog(mContext, "在数据网络环境下会影响音视频通话质量，并产生手机流量。确认继续？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if(confirm){
                        batchJoinRoom();
                    }else{
                        onExitVideo();
                        fiinshActivity();
                    }
                }
            }).setTitle("提示").setPositiveButton("继续");
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }else {
            batchJoinRoom();
        }
    }

    @Override
    public void showFromFloat() {
        SccLog.d("SccLog", "showFromFloat sccChatSession  "
                + SccChatEngineManager.getInstance().getSccChatSession().toString());
        setCancel(MASTER_CANCEL);
        initRecycleView();
        // This switch acts on the status already stored. It is not a call to updateUI, so it
        // handles statuses updateUI ignores, such as 3 and 4, and handles some shared ones
        // differently.
        switch (getSccStatus()) {
            case 11://AVSCC_STATUS_ONLINE
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ONLINE");
                startChronometer();
                showOnline();
                stopPlaySound();
                break;
            case 2://AVSCC_STATUS_BUSY
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_BUSY ");
                break;
            // Statuses 15, 16 and 18 share one network-error teardown. Unlike the matching branch
            // in updateUI, this one also stops the chronometer before leaving the room.
            case 18:
            case 16:
            case 15:
                showBottomInfo("网络异常");
                sendFinisHandlerMsg();
                stopChronometer();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 14://AVSCC_STATUS_ON_HUNGUP
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ON_HUNGUP ");
                break;
            case 17://AVSCC_STATUS_ON_NETERO_CLOSE
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ON_NETERO_CLOSE ");
                break;
            case 13://AVSCC_STATUS_HUNGUP
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_HUNGUP ");
                sendFinisHandlerMsg();
                stopChronometer();
                showBottomInfo("通话结束");
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 20://AVSCC_STATUS_ROOM_ALL_LEVAE
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ROOM_ALL_LEVAE ");
                break;
            case 19://AVSCC_STATUS_ROOM_CLOSE 房间已关闭
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_ROOM_CLOSE ");
                sendFinisHandlerMsg();
                showBottomInfo("通话结束");
                stopChronometer();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // Both waiting statuses restart the ringing tone, so the caller keeps hearing it after
            // returning from the float while nobody has joined yet.
            case 3:
            case 4://等待中，继续播放呼叫音
                startPlaySound();
                break;
            case 8://AVSCC_STATUS_WAIT_TIMEOUT 等待时长超出设定，音视频呼叫取消。
                SccLog.d("SccLog", "showFromFloat SccStatus.AVSCC_STATUS_WAIT_TIMEOUT ");
                showBottomInfo("通话已取消");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
        }
    }

    @Override
    public void onDisconnect(int errCode) {
        // Maps disconnect codes to statuses: 300 becomes 16, 301 becomes 18, 302 becomes 19, and
        // any other code becomes 15. In updateUI, 16, 18 and 15 all take the network-error path
        // with exitRoom, while 19 takes the room-closed path with cleanRoom.
        if(errCode == 300) {
            setSccStatus(16);
        }else if (errCode == 301){
            setSccStatus(18);
        }else if (errCode == 302){
            setSccStatus(19);
        }else{
            setSccStatus(15);
        }
    }

    @Override
    public void onJoinRoom(long roomId, int uid, int result) {
        // Any nonzero result stores 7, and success stores 3. Neither status has a case in
        // updateUI, so this callback only records the status and changes nothing on screen.
        if (result != 0) {
            setSccStatus(7);
        }else{
            setSccStatus(3);
        }
    }

    @Override
    public void onLeaveRoom(int result) {
        //本地会议挂断
        setSccStatus(13);
    }

    @Override
    public void onUserJoin(int sccUid, String name, String operUserGuid) {
        // startAudio returns early once the session audio is open, so it only takes effect for the
        // first user who joins.
        startAudio();
        // The status is set before the list is touched, so updateUI starts the chronometer, shows
        // the online state and stops the ringing before the joining row is refreshed.
        setSccStatus(11);
        // The membership check keeps a user who rejoins from being added to the shared list twice.
        // The join flag is then set whether or not the entry was new.
        if (!GroupInfoListUtil.isGroupInfoListContainUser(operUserGuid,SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            GroupInfoListUtil.addMemberGroupInfoList(new SccUserInfo(operUserGuid, name, IMManager.getUserAvatar(operUserGuid)),
                    SccChatEngineManager.getInstance().getSccGroupInfoList(), mContext);
        }
        GroupInfoListUtil.updateGroupInfoJoin(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList());
        // The row position is looked up after the list has been updated, so a member added just
        // above refreshes at its new index.
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        // The remote video view is removed and the leave state is marked before the status
        // changes, so the list is already up to date when isAllJoinUserLeave checks it below.
        showRemoteVideoView(false,uid,"");
        setGroupUserLeaveState(uid);
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
        // A nonzero reason stores 17 and zero stores 14. updateUI has no case for either, so a
        // single departure only records the status.
        if (reason != 0) {
            setSccStatus(17);
        }else{
            setSccStatus(14);
        }
        // The all-left check runs after every departure. When no joined user remains, status 20
        // replaces 14 or 17 and triggers the full teardown in updateUI.
        if(GroupInfoListUtil.isAllJoinUserLeave(SccChatEngineManager.getInstance().getSccGroupInfoList())){
            setSccStatus(20);
        }
    }

    @Override
    public void onUserVideoStart(int uid, String sourceId) {
        // Video start and stop follow the same order: the list flag first, then the remote view,
        // then a full row refresh. This differs from the audio callbacks, which use a payload
        // refresh.
        GroupInfoListUtil.updateGroupInfoVideo(uid,true,SccChatEngineManager.getInstance().getSccGroupInfoList());
        showRemoteVideoView(true, uid, sourceId);
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(uid,SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void onUserVideoStop(int uid, String sourceId) {
        GroupInfoListUtil.updateGroupInfoVideo(uid,false,SccChatEngineManager.getInstance().getSccGroupInfoList());
        showRemoteVideoView(false, uid, sourceId);
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(uid,SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void setSccStatus(int sccStatus) {
        // The parent stores the status first because updateUI reads it back through getSccStatus.
        // Reversing these two lines would act on the previous status.
        super.setSccStatus(sccStatus);
        updateUI();
    }

    @Override
    public void updateUI() {
        // Only the statuses listed here have an effect. Any other value passed to setSccStatus,
        // such as 3, 4, 7, 14 or 17, is stored without touching the UI.
        switch (getSccStatus()) {
            case 11://AVSCC_STATUS_ONLINE
                SccLog.d("SccLog", "AVSccGroupSlaveModuleImpl SccStatus.AVSCC_STATUS_ONLINE");
                startChronometer();
                showOnline();
                stopPlaySound();
                break;
            case 2://AVSCC_STATUS_BUSY
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_BUSY ");
                break;
            // The network-error statuses leave through exitRoom, the same as a normal hang-up
            // (13). Most other ending statuses below use cleanRoom instead.
            case 18:
            case 16:
            case 15:
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_NETERO_CLOSE|AVSCC_STATUS_ERROR_CLOSE ");
                showBottomInfo("网络异常");
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            // The setup failure (6), cancel (9), room closed (19), wait timeout (8) and all-left
            // (20) statuses each run the same five-step ending with cleanRoom. They differ only in
            // the message shown.
            case 6://AVSCC_STATUS_CREATE_ROOM_FAIL
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_CREATE_ROOM_FAIL ");
                showBottomInfo("创建会议失败");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 9://AVSCC_STATUS_CANCEL
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_CANCEL ");
                showBottomInfo("通话已取消");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 13://AVSCC_STATUS_HUNGUP
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_HUNGUP ");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                exitRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 19://AVSCC_STATUS_ROOM_CLOSE 房间已关闭
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_ROOM_CLOSE ");
                showBottomInfo("服务异常");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 8://AVSCC_STATUS_WAIT_TIMEOUT 等待时长超出设定，音视频呼叫取消。
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_WAIT_TIMEOUT ");
                showBottomInfo("通话已取消");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
            case 20://AVSCC_STATUS_ROOM_ALL_LEVAE 所有用户已离开
                SccLog.d("SccLog", "SccGroupMasterModuleImpl SccStatus.AVSCC_STATUS_ROOM_ALL_LEVAE ");
                showBottomInfo("通话结束");
                sendFinisHandlerMsg();
                cleanRoom();
                sendGroupEndCustomTip();
                onExitVideo();
                stopPlaySound();
                break;
        }
    }


    @Override
    public void startAudio() {
        // The session audio flag is the guard here. Once audio is open, repeated joins neither
        // restart audio nor refresh the local row again.
        if (SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio()) {
            return;
        }
        SccChatEngineManager.getInstance().startAudio();
        // After audio starts, the local user's own entry is marked as having audio and its row
        // gets a payload refresh.
        GroupInfoListUtil.updateGroupInfoAudio(SccUserUtil.getLocalSccUid(), true, SccChatEngineManager.getInstance().getSccGroupInfoList());
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(),SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }


    @Override
    public void onWaitTimeLong() {
        SccLog.d("SccLog", " SccGroupMasterModuleImpl onWaitTimeLong()");
        // Status 4 has no case in updateUI, so here it is only recorded. showFromFloat is what
        // acts on it, by restarting the ringing.
        setSccStatus(4);
    }

    @Override
    public void onWaitTimeOut() {
        SccLog.d("SccLog", " SccGroupMasterModuleImpl onWaitTimeOut()");
        // Status 8 does reach updateUI, which shows the cancelled message and tears the call down
        // with cleanRoom.
        setSccStatus(8);
    }

    @Override
    public void onCancel() {
        SccLog.e("SccLog", " SccGroupMasterModuleImpl onCancel()");
    }

    @Override
    public void onHungUp() {
        SccLog.d("SccLog", "SccGroupMasterModuleImpl onHungUp()");
        // If someone has joined, the hang-up ends as all-left (20) when every joined user has
        // gone, or as a hang-up (13) otherwise. If nobody ever joined, it counts as a cancel (9).
        if (SccChatEngineManager.getInstance().getSccChatSession().isUserJoin()) {
            if (GroupInfoListUtil.isAllJoinUserLeave(SccChatEngineManager.getInstance().getSccGroupInfoList())) {
                setSccStatus(20);
            }else{
                setSccStatus(13);
            }
        } else {
            setSccStatus(9);
        }
    }

    @Override
    public void onReject() {
        SccLog.e("SccLog", " SccGroupMasterModuleImpl onReject()");
    }

    @Override
    public void onAccept() {
        SccLog.e("SccLog", "SccGroupMasterModuleImpl onAccept()");
    }

    @Override
    public void onUserHungUp() {
        SccLog.e("SccLog", "SccGroupMasterModuleImpl onUserHungUp()");
    }

    @Override
    public void onSwitchCamera() {
    }

    @Override
    public void onSwitchToAudio(boolean isSendNotify) {
    }

    @Override
    public void onCloseCamera() {

    }

    @Override
    public void onOpenCamera() {
        // The list entry and the local view are both set to the inverse of the session's current
        // video flag. Nothing here changes that flag itself.
        GroupInfoListUtil.updateGroupInfoVideo(SccUserUtil.getLocalSccUid(),!SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo(),SccChatEngineManager.getInstance().getSccGroupInfoList());
        showLocalVideoView(!SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo());
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(),SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void systemPhoneStart() {

    }

    @Override
    public void systemPhoneRing() {

    }

    @Override
    public void systemPhoneEnd() {

    }

    @Override
    public void onNetworkQuality(int localQuality, int remoteQuality) {
        // A quality below 2 starts the matching bad-network handler, and 2 or above stops it. For
        // example, local 1 and remote 3 start the local handler and stop the remote one. Each side
        // is checked on its own.
        if (localQuality < 2) {
            NetQualityWatcher.getInstance().startLocalBadNetHandler();
        } else {
            NetQualityWatcher.getInstance().stopLocalBadNetHandler();
        }

        if (remoteQuality < 2) {
            NetQualityWatcher.getInstance().startRemoteBadNetHandler();
        }else{
            NetQualityWatcher.getInstance().stopRemoteBadNetHandler();
        }
    }

    @Override
    public void onBadNetQuality() {

    }

    @Override
    public void onRemoteBadNet() {
    }

    @Override
    public void onUserAudioStart(int sccUid) {
        // The list flag and the audio subscription change together, and only the row payload is
        // refreshed. The stop callback below mirrors this exactly, with false and unsubscribe.
        GroupInfoListUtil.updateGroupInfoAudio(sccUid,true,SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().subscribeAudio(sccUid);
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid,SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void onUserAudioStop(int sccUid) {
        GroupInfoListUtil.updateGroupInfoAudio(sccUid,false,SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().unSubscribeAudio(sccUid);
        notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid,SccChatEngineManager.getInstance().getSccGroupInfoList()));
    }

    @Override
    public void onRecordVolumeIndication(int volume) {
        // The local user has no entry until they are in the list. In that case the reading is
        // dropped and nothing is refreshed.
        SccGroupInfo sccGroupInfo =GroupInfoListUtil.getGroupInfoBySccUid(SccUserUtil.getLocalSccUid(),SccChatEngineManager.getInstance().getSccGroupInfoList());
        if(sccGroupInfo==null){
            return;
        }
        // 只在音量越过阈值时刷新
        if(sccGroupInfo.getVolume()<45&&volume>45||sccGroupInfo.getVolume()>45&&volume<45){
            // For example, a stored 30 with a new reading of 60 passes the first test, so 60 is
            // stored and the row refreshes. A following reading of 50 fails both tests, so the
            // stored value stays 60 and no refresh happens.
            sccGroupInfo.setVolume(volume);
            notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getLocalSccUid(),SccChatEngineManager.getInstance().getSccGroupInfoList()));
        }
    }

    @Override
    public void onUserAudioVolumeIndication(int sccUid, int volume) {
        SccGroupInfo sccGroupInfo =GroupInfoListUtil.getGroupInfoBySccUid(sccUid,SccChatEngineManager.getInstance().getSccGroupInfoList());
        if(sccGroupInfo==null){
            return;
        }
        // Remote volumes follow the same 45 crossing rule as the local reading, applied to the
        // entry for sccUid. A member missing from the list is skipped.
        if(sccGroupInfo.getVolume()<45&&volume>45||sccGroupInfo.getVolume()>45&&volume<45){
            sccGroupInfo.setVolume(volume);
            notifyItemChangedPayload(GroupInfoListUtil.getPostionBySccUid(sccUid,SccChatEngineManager.getInstance().getSccGroupInfoList()));
        }
    }
}

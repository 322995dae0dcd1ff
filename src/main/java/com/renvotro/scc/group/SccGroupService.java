/*
 * Runs a group call by reacting to room-engine callbacks and to IM custom notifications, and keeps
 * the group info list held by SccChatEngineManager in step with who has joined or left and whose
 * audio or video is on. Outcomes become numeric codes passed to setSccStatus. Ending paths share
 * one teardown order: exit or clean the room, send the group-end tip, remove the float view, then
 * call onExitVideo on the engine manager. dispatchNotification parses JSON content, drops notices
 * with no room id, and answers invitations for other rooms with a 210 reply carrying the current
 * room id.
 */
package com.renvotro.scc.group;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.renvotro.scc.SccBaseService;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.customnotification.CustomNotificationContent;
import com.renvotro.scc.customnotification.CustomNotificationManager;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.manager.IMManager;

/**
 * group Service
 */
public class SccGroupService extends SccBaseService {

    private static final String TAG = "SccGroupService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start command is reported to VdsAgent first; the base class return value then
        // decides how the system treats the started service.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onJoinRoom(long rid, int uid, int elapsed) {
        // Any non-zero elapsed value takes the failure path with status 7 and a full teardown.
        // Only zero counts as a successful join, with status 3.
        if (elapsed != 0) {
            setSccStatus(7);
            exitRoom();
            sendGroupEndCustomTip();
            removeFloatView();
            SccChatEngineManager.getInstance().onExitVideo();
        } else {
            setSccStatus(3);
        }
    }

    @Override
    public void onLeaveRoom(int reason) {
        // Leaving sets no status, unlike the other ending paths. It is also the only callback that
        // stops the chronometer.
        exitRoom();
        sendGroupEndCustomTip();
        stopChronometer();
        removeFloatView();
        SccChatEngineManager.getInstance().onExitVideo();
    }

    @Override
    public void onDisconnect(int reason) {
        // Reasons 300, 301 and 302 map to statuses 16, 18 and 19, and every other reason maps to
        // 15. For example, reason 301 gives status 18, and reason 500 gives 15. The teardown runs
        // for all reasons.
        if (reason == 300) {
            setSccStatus(16);
        } else if (reason == 301) {
            setSccStatus(18);
        } else if (reason == 302) {
            setSccStatus(19);
        } else {
            setSccStatus(15);
        }
        exitRoom();
        sendGroupEndCustomTip();
        removeFloatView();
        SccChatEngineManager.getInstance().onExitVideo();
    }

    @Override
    public void onUserJoin(int uid, String userId, String userName) {
        // This runs on every remote join, not only the first. Status 11, the chronometer and audio
        // are therefore restarted each time before the uid is marked joined in the list.
        setUserJoin();
        setSccStatus(11);
        startChronometer();
        startAudio();
        GroupInfoListUtil.updateGroupInfoJoin(uid, SccChatEngineManager.getInstance().getSccGroupInfoList());
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        setSccStatus(14);
        // The list must be updated before the all-left check below, so that the departing uid
        // already counts as gone when that check runs.
        GroupInfoListUtil.updateGroupInfoLeave(uid, SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
        SccChatEngineManager.getInstance().unSubscribeVideo(uid, "video-default");
        // When no joined user is left, the call ends with status 20. This path uses cleanRoom
        // where other endings use exitRoom.
        if (GroupInfoListUtil.isAllJoinUserLeave(SccChatEngineManager.getInstance().getSccGroupInfoList())) {
            setSccStatus(20);
            sendGroupEndCustomTip();
            cleanRoom();
            removeFloatView();
            SccChatEngineManager.getInstance().onExitVideo();
        }
    }

    @Override
    public void onUserVideoStart(int uid, String videoType) {
        // Remote video is subscribed through subscribeLowVideo for the reported type, and the
        // uid's video flag is then set.
        SccChatEngineManager.getInstance().subscribeLowVideo(uid, videoType);
        GroupInfoListUtil.updateGroupInfoVideo(uid, true, SccChatEngineManager.getInstance().getSccGroupInfoList());
    }

    @Override
    public void onUserVideoStop(int uid, String videoType) {
        // The unsubscribe uses the same type the engine reported. This differs from onUserLeave,
        // which always uses "video-default".
        SccChatEngineManager.getInstance().unSubscribeVideo(uid, videoType);
        GroupInfoListUtil.updateGroupInfoVideo(uid, false, SccChatEngineManager.getInstance().getSccGroupInfoList());
    }

    @Override
    public void onUserAudioStart(int uid) {
        GroupInfoListUtil.updateGroupInfoAudio(uid, true, SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().subscribeAudio(uid);
    }

    @Override
    public void onUserAudioStop(int uid) {
        GroupInfoListUtil.updateGroupInfoAudio(uid, false, SccChatEngineManager.getInstance().getSccGroupInfoList());
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
    }

    @Override
    public void onNetworkQuality(int quality, int mediaQuality) {
        // Quality below 2 (0 or 1) starts the local bad-net handler, and 2 or higher stops it.
        // mediaQuality drives the remote handler in the same way, independently. For example,
        // quality 1 with mediaQuality 3 starts the local handler and stops the remote one.
        if (quality < 2) {
            NetQualityWatcher.getInstance().startLocalBadNetHandler();
        } else {
            NetQualityWatcher.getInstance().stopLocalBadNetHandler();
        }
        if (mediaQuality < 2) {
            NetQualityWatcher.getInstance().startRemoteBadNetHandler();
        } else {
            NetQualityWatcher.getInstance().stopRemoteBadNetHandler();
        }
    }

    /**
     * Volume indications for the local recording and for remote users are received but not acted
     * on.
     */
    @Override
    public void onRecordVolumeIndication(int volume) {

    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {

    }

    @Override
    public void dispatchNotification(CustomNotification customNotification) {
        SccLog.d("SccLog", "dispatchNotification 【SccGroupService】");
        // Any exception thrown while parsing or handling is only logged. A malformed notice
        // therefore stops at the point where it fails, and the state changes already made stay in
        // place.
        try {
            CustomNotificationContent content = new Gson().fromJson(customNotification.getContent(),
                    CustomNotificationContent.class);
            SccLog.i("SccLog", "【SccGroupService】 dispatchNotification 【content】\n " + content.toString());
            // Returning on an empty room id means every case below can compare room ids without
            // checking for an empty value first.
            if (TextUtils.isEmpty(content.getRoomId())) {
                return;
            }
            switch (content.getMsgType()) {
                case 201:
                    SccLog.d("SccLog", "【SccGroupService】 收到【音频邀请】 ");
                    // An audio invite for a room other than the current one is answered with 210
                    // to the sender's session, with the current room id attached. An invite for
                    // the current room gets no reply.
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession()
                            .getRoomId())) {
                        CustomNotificationManager.getInstance()
                                .sendCustomNotification(customNotification.getSessionId(),
                                        SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                        210,
                                        customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 202:
                    SccLog.d("SccLog", "【SccGroupService】 收到【视频邀请】 ");
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession()
                            .getRoomId())) {
                        CustomNotificationManager.getInstance()
                                .sendCustomNotification(customNotification.getSessionId(),
                                        SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                        210,
                                        customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 205:
                    SccLog.d("SccLog", "【SccGroupService】 收到【群聊邀请】");
                    // A group invite is answered with 210 only if its user list includes the local
                    // user and it names a different room.
                    if (!TextUtils.equals(content.getRoomId(),
                            SccChatEngineManager.getInstance().getSccChatSession().getRoomId()) &&
                            GroupInfoListUtil.isSccUserInfoContainSelf(content.getUserInfo())) {
                        CustomNotificationManager.getInstance()
                                .sendCustomNotification(customNotification.getSessionId(),
                                        SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                        210,
                                        customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 207:
                    SccLog.d("SccLog", "【SccGroupService】 收到【群聊取消】通知 ");
                    // A cancel notice only matters for the current room. It sets status 9 and runs
                    // the standard teardown.
                    if (!TextUtils.equals(content.getRoomId(),
                            SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    setSccStatus(9);
                    exitRoom();
                    sendGroupEndCustomTip();
                    removeFloatView();
                    SccChatEngineManager.getInstance().onExitVideo();
                    break;
                case 208:
                    SccLog.d("SccLog", "【SccGroupService】 收到【群聊拒绝】邀请   ");
                    // A plain equals call is enough here because the empty room id check above
                    // guarantees a room id. Only the first listed user is removed. For example, a
                    // reject listing [A, B] removes only A.
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    if (!ListUtils.isEmpty(content.getUserInfo())) {
                        String userId = content.getUserInfo().get(0).getUserId();
                        if (GroupInfoListUtil.isGroupInfoListContainUser(userId, SccChatEngineManager.getInstance()
                                .getSccGroupInfoList())) {
                            GroupInfoListUtil.removeGroupInfoByUserId(userId, SccChatEngineManager.getInstance()
                                    .getSccGroupInfoList());
                        }
                    }
                    break;
                case 209:
                    SccLog.d("SccLog", "【SccGroupService】 收到【群聊增加用户】通知   ");
                    // An add-member notice that names the local user for another room is answered
                    // with 210 and goes no further. Only a notice for this room merges the listed
                    // users into the group list.
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession()
                            .getRoomId()) && GroupInfoListUtil.isSccUserInfoContainSelf(content.getUserInfo())) {
                        CustomNotificationManager.getInstance()
                                .sendCustomNotification(customNotification.getSessionId(),
                                        SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                        210,
                                        customNotification.getSessionType(), content.getUserInfo());
                        return;
                    }
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession()
                            .getRoomId())) {
                        return;
                    }
                    // The listed users are merged through the engine manager, which receives this
                    // service as its second argument.
                    SccChatEngineManager.getInstance().addMemberGroupInfoList(content.getUserInfo(), this);
                    break;
                case 210:
                    SccLog.d("SccLog", "【SccGroupService】 收到接收方【忙线】 ");
                    // A 210 notice carrying this room's id is ignored. Any other room id leads to
                    // the sender being removed from the group list.
                    if (content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    // The from-account is passed through removeNimAccount so that it matches the
                    // user ids stored in the group list.
                    String fromUserId = IMManager.removeNimAccount(customNotification.getFromAccount());
                    SccLog.d("SccLog", "【SccGroupService】 收到接收方【忙线】 fromUserId " + fromUserId);
                    if (GroupInfoListUtil.isGroupInfoListContainUser(fromUserId,
                            SccChatEngineManager.getInstance().getSccGroupInfoList())) {
                        GroupInfoListUtil.removeGroupInfoByUserId(fromUserId, SccChatEngineManager.getInstance()
                                .getSccGroupInfoList());
                    }
                    break;
                // Message types that have no case here are ignored.
                default:
                    break;
            }

        } catch (Exception e) {
            SccLog.d("SccLog", "【SccGroupService】 dispatchNotification " + e.getMessage());
        }
    }
}

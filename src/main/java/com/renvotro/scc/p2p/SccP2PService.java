/*
 * Keeps a one-to-one call alive while it is shown only in the float window: engine callbacks and
 * peer notifications are mapped to numeric statuses through setSccStatus, and every ending goes
 * through endCall. endCall adds the chat record when asked, stops the timer, closes the room,
 * removes the float window and lets the engine exit, in that order. Call state is read from the
 * session that SccChatEngineManager holds.
 */
package com.renvotro.scc.p2p;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.renvotro.scc.SccBaseService;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.customnotification.CustomNotificationContent;
import com.renvotro.scc.customnotification.CustomNotificationManager;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.SccLog;

/**
 * p2p Service: keeps a one-to-one call going while it is shown in the float window, and ends it
 * there when the peer or the network does.
 */
public class SccP2PService extends SccBaseService {

    private static final String TAG = "SccP2PService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reports the start to VdsAgent, then returns the base class's start mode.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends the call from the float window: the chat record (when given), the room, the window and
     * the engine.
     */
    private void endCall(String content, String secondContent, boolean withRecord) {
        if (withRecord) {
            // The time text is read before stopChronometer runs.
            sendCustomMsg(content, secondContent, getTimeStr());
        }
        stopChronometer();
        closeRoom();
        removeFloatView();
        SccChatEngineManager.getInstance().onExitVideo();
    }

    @Override
    public void onJoinRoom(long rid, int uid, int elapsed) {
        // A non-zero elapsed value is a failed join (status 7); zero waits for the peer (status 3).
        if (elapsed != 0) {
            setSccStatus(7);
            // Both record texts are the connection-failed message.
            endCall("连接失败", "连接失败", true);
        } else {
            setSccStatus(3);
        }
    }

    @Override
    public void onLeaveRoom(int reason) {
        // Leaving the room ends the call as status 13, with a duration record.
        setSccStatus(13);
        endCall("通话时长", "通话时长", true);
    }

    @Override
    public void onDisconnect(int reason) {
        // Same status mapping as the call screen: 300, 301 and 302 have their own, the rest 15.
        if (reason == 300) {
            setSccStatus(16);
        } else if (reason == 301) {
            setSccStatus(18);
        } else if (reason == 302) {
            setSccStatus(19);
        } else {
            setSccStatus(15);
        }
        // Every disconnect reason ends the call with the call-error record.
        endCall("通话异常", "通话异常", true);
    }

    @Override
    public void onUserJoin(int uid, String userId, String userName) {
        // The peer joining marks the session, shows status 11, starts the timer and opens audio.
        setUserJoin();
        setSccStatus(11);
        startChronometer();
        startAudio();
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        // Reason 0 is the peer hanging up (14); any other reason is a broken connection (17).
        setSccStatus(reason == 0 ? 14 : 17);
        // Both reasons end the call with a duration record.
        endCall("通话时长", "通话时长", true);
    }

    @Override
    public void onUserVideoStart(int uid, String sourceId) {
        showRemoteVideoView(true, uid, sourceId);
    }

    @Override
    public void onUserVideoStop(int uid, String sourceId) {

    }

    @Override
    public void onUserAudioStart(int uid) {
        SccChatEngineManager.getInstance().subscribeAudio(uid);
    }

    @Override
    public void onUserAudioStop(int uid) {
        SccChatEngineManager.getInstance().unSubscribeAudio(uid);
    }

    @Override
    public void onNetworkQuality(int downQuality, int upQuality) {
        // Each direction is checked alone: a value below 2 starts its bad-network handler, 2 or
        // more stops it; down 1 and up 3 start the local handler and stop the remote one.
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
    public void onRecordVolumeIndication(int volume) {

    }

    @Override
    public void onUserAudioVolumeIndication(int uid, int volume) {

    }

    /**
     * Handles the peer's call notifications while the call is in the float window. Invitations
     * for another room are answered busy (210).
     */
    @Override
    public void dispatchNotification(CustomNotification customNotification) {
        SccLog.d("SccLog", "dispatchNotification 【SccP2PService】");
        try {
            // A parse error, or a null result for empty content, throws into the catch below, so
            // the notification is only logged.
            CustomNotificationContent content = new Gson().fromJson(customNotification.getContent(),
                    CustomNotificationContent.class);
            SccLog.i("SccLog", "【SccP2PService】 dispatchNotification 【content】\n " + content.toString());
            // Notifications without a room id, or arriving after the call has ended, are ignored.
            if (TextUtils.isEmpty(content.getRoomId()) || SccChatEngineManager.getInstance().getSccChatSession() == null) {
                return;
            }
            // True only when the notification names the room this call is in.
            boolean isCurrentRoom = TextUtils.equals(content.getRoomId(),
                    SccChatEngineManager.getInstance().getSccChatSession().getRoomId());
            switch (content.getMsgType()) {
                case 201:
                case 202:
                case 205:
                    SccLog.d("SccLog", "【SccP2PService】 收到【邀请】 ");
                    if (!isCurrentRoom) {
                        // The busy reply goes back to the sender's session with this call's room
                        // id and the sender's userInfo list.
                        CustomNotificationManager.getInstance()
                                .sendCustomNotification(customNotification.getSessionId(),
                                        SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                        210,
                                        customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 203:
                    SccLog.d("SccLog", "【SccP2PService】 收到【取消】 ");
                    // Cancel (203) gives status 9 and reject (204) gives status 10; both end with
                    // no chat record, and only for this room.
                    if (isCurrentRoom) {
                        setSccStatus(9);
                        endCall("", "", false);
                    }
                    break;
                case 204:
                    SccLog.d("SccLog", "【SccP2PService】 收到【拒绝】 ");
                    if (isCurrentRoom) {
                        setSccStatus(10);
                        endCall("", "", false);
                    }
                    break;
                case 210:
                    SccLog.d("SccLog", "【SccP2PService】 收到接收方【忙线】 ");
                    // Busy is handled whatever room it names: status 2 and a record saying the
                    // peer is busy.
                    setSccStatus(2);
                    endCall("对方忙线中", "", true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SccLog.d("SccLog", "【SccP2PService】 dispatchNotification " + e.getMessage());
        }
    }
}

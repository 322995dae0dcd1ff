/*
 * Builds and sends NIM custom notifications whose payload is a Gson-encoded
 * CustomNotificationContent, and routes the ones received. Both send methods fill the same content
 * object (message type, room id, group id, user list), use its JSON as both the push text and the
 * content, and send it through MsgService, only logging the result. On receipt,
 * handleCustomNotifier drops anything SccTimeUtil.isNearOneMin rejects, then passes it to the
 * registered listener, or else to the delegate. Only when neither is set does it parse the content
 * itself and open the P2P or group call screen. Listener and delegate are single slots on the
 * shared instance, so a later registration replaces an earlier one.
 */
package com.renvotro.scc.customnotification;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.group.GroupInfoListUtil;
import com.renvotro.scc.group.SccGroupActivity;
import com.renvotro.scc.p2p.SccP2PActivity;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccTimeUtil;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.List;

/**
 * 自定义通知管理
 */

public class CustomNotificationManager {

    private static CustomNotificationManager manager;

    /**
     * Creates the shared instance on first use, so all callers share the same listener and
     * delegate slots.
     */
    public static CustomNotificationManager getInstance(){
        if (manager == null){
            synchronized (CustomNotificationManager.class){
                manager = new CustomNotificationManager();
            }
        }
        return manager;
    }


    /**
     * 注册自定义通知监听者
     */
    private CustomNotificationListener mNotifyListener;
    /**
     * Holds one listener only, replacing any earlier one; when set it takes priority over the
     * delegate in handleCustomNotifier.
     */
    public void registerListener(CustomNotificationListener listener){
        SccLog.d("SccLog","CustomNotificationManager registerListener "+listener);
        mNotifyListener = listener;
    }

    /**
     * 反注册自定义通知监听者
     */
    public void unRegisterListener(CustomNotificationListener listener){
        SccLog.d("SccLog","CustomNotificationManager registerListener "+listener);
        // The argument is not compared with the stored listener, so any call clears the slot.
        mNotifyListener = null;
    }

    /**
     * 注册通知回调接口
     */
    private CustomNotificationListener mNotifyDelegate;
    /**
     * The delegate is used only while no listener is registered.
     */
    public void registerDelegate(CustomNotificationListener delegate){
        SccLog.d("SccLog","CustomNotificationManager registerDelegate "+delegate);
        mNotifyDelegate = delegate;
    }

    /**
     * 反注册通知回调接口
     */
    public void unRegisterDelegate(CustomNotificationListener delegate){
        SccLog.d("SccLog","CustomNotificationManager unRegisterDelegate "+delegate);
        // Clears the slot whatever delegate is passed in.
        mNotifyDelegate = null;
    }

    /**
     * 发送自定义通知
     * @param toAccid 会话ID
     * @param msgType 自定义通知类型
     * @param roomId 房间号
     * @param infoList 用户列表
     */
    public void sendCustomNotification(final String toAccid, String roomId, int msgType,
                                       SessionTypeEnum sessionTypeEnum, List<SccUserInfo> infoList){
        SccLog.d("SccLog","sendCustomNotification: sessionId : " + toAccid +
                " roomId : " + roomId +" msgType: "+ msgType + "; userInfo==null "+(infoList==null));

        // Nothing is sent when the user list or the target account is empty.
        if (ListUtils.isEmpty(infoList) || TextUtils.isEmpty(toAccid)){
            return;
        }
        try {
            CustomNotificationContent com = new CustomNotificationContent();
            com.setMsgType(msgType);
            com.setRoomId(roomId);
            // This overload leaves the group id empty; the session-based overload fills it with
            // the session id.
            com.setGroupId("");
            com.setUserInfo(infoList);

            CustomNotification notification = new CustomNotification();
            // The sender is the current user id from UserInfoManager.
            notification.setFromAccount(UserInfoManager.getUserID());
            notification.setSessionId(toAccid);
            // False means the notification is also delivered to users who are offline, not only to
            // those online.
            notification.setSendToOnlineUserOnly(false);
            notification.setSessionType(sessionTypeEnum);
            // The same JSON goes into the push text and the content, so the receiver parses
            // exactly what was serialized here.
            notification.setApnsText(new Gson().toJson(com));
            notification.setContent(new Gson().toJson(com));
            SccLog.d("SccLog","sendCustomNotification: notification content=>"+new Gson().toJson(com));
            // The send is asynchronous and every callback only logs, so the caller never learns
            // whether delivery failed.
            NIMClient.getService(MsgService.class).sendCustomNotification(notification)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            SccLog.d("SccLog","sendCustomNotification onSuccess");
                        }
                        @Override
                        public void onFailed(int code) {
                            SccLog.d("SccLog","sendCustomNotification onFailed code : " + code);
                        }
                        @Override
                        public void onException(Throwable exception) {
                            SccLog.d("SccLog","sendCustomNotification onException exception : " + exception.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Errors while building or serializing are logged and swallowed; the caller gets no
            // signal.
            SccLog.d("SccLog","sendCustomNotification: catch Exception=>"+e.getMessage());
        }
    }

    /**
     * 按会话发送自定义通知
     * @param msgType 自定义通知类型
     * @param sccChatSession 会话信息
     */

    public void sendCustomNotification(int msgType, SccChatSession sccChatSession){
        // A null session or an empty user list sends nothing.
        if (sccChatSession == null || ListUtils.isEmpty(sccChatSession.getUserInfoList())){
            return;
        }
        SccLog.d("SccLog","sendCustomNotification: chatOption=>"+sccChatSession.toString());
        try {
            CustomNotificationContent com = new CustomNotificationContent();
            com.setMsgType(msgType);
            com.setRoomId(sccChatSession.getRoomId());
            // Here the group id carries the session id, so the receiver sees which session the
            // invite belongs to.
            com.setGroupId(sccChatSession.getSessionId());
            com.setUserInfo(sccChatSession.getUserInfoList());

            CustomNotification notification = new CustomNotification();
            notification.setFromAccount(UserInfoManager.getUserID());
            notification.setSessionId(sccChatSession.getSessionId());
            notification.setSendToOnlineUserOnly(false);
            // A room type of 1 maps to P2P and any other value maps to Team; for example, room
            // type 2 is sent as Team.
            notification.setSessionType(sccChatSession.getRoomType()==1?SessionTypeEnum.P2P:SessionTypeEnum.Team);
            notification.setApnsText(new Gson().toJson(com));
            notification.setContent(new Gson().toJson(com));
            SccLog.d("SccLog","sendCustomNotification: notification content=>"+new Gson().toJson(com));
            NIMClient.getService(MsgService.class).sendCustomNotification(notification)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            SccLog.d("SccLog","sendCustomNotification onSuccess");
                        }
                        @Override
                        public void onFailed(int code) {
                            SccLog.d("SccLog","sendCustomNotification onFailed code : " + code);
                        }
                        @Override
                        public void onException(Throwable exception) {
                            SccLog.d("SccLog","sendCustomNotification onException exception : " + exception.getMessage());
                        }
                    });
        } catch (Exception e) {
            SccLog.d("SccLog","sendCustomNotification: catch Exception=>"+e.getMessage());
        }

    }

    /**
     * 解析接收到的自定义通知
     * @param customNotification
     */
    public void handleCustomNotifier(CustomNotification customNotification, Context context){

        // This substituted value feeds only the two log lines; the freshness check below reads
        // getTime() directly.
        long time =  customNotification.getTime()==0?27100800L:customNotification.getTime();
        SccLog.i("SccLog","handleCustomNotifier 【time】:  "+TimeUtil.getTime(time));
        SccLog.i("SccLog","handleCustomNotifier 【currentTime】:   "+TimeUtil.getTime(System.currentTimeMillis()));
        // Notifications that fail the check are dropped before dispatch, so neither the listener,
        // the delegate nor the default handling sees them.
        if (!SccTimeUtil.isNearOneMin(customNotification.getTime())){
            SccLog.i("SccLog","CustomNotificationManager CustomNotification timeout:  ");
            return;
        }

        // When a listener is present, the delegate and the default handling below are both
        // skipped.
        if (mNotifyListener != null){
            SccLog.i("SccLog","CustomNotificationManager null != mNotifyListener :  ");
            mNotifyListener.dispatchNotification(customNotification);
        }else if (mNotifyDelegate != null){
            SccLog.i("SccLog","CustomNotificationManager null != mNotifyDelegate :  ");
            mNotifyDelegate.dispatchNotification(customNotification);
        }else {
            // The default handling runs only when neither a listener nor a delegate is registered.
            try {
                // Malformed JSON throws, and null content makes Gson return null so the toString
                // below throws; both cases end in the catch.
                CustomNotificationContent content = new Gson().fromJson(customNotification.getContent(),CustomNotificationContent.class);
                SccLog.i("SccLog","handleCustomNotifier 【content】:  "+content.toString());
                // Without a room id no screen is opened.
                if (TextUtils.isEmpty(content.getRoomId())){
                    return;
                }
                // Only audio invites, video invites, group invites and group additions open a
                // screen; cancel, reject, busy and the other types fall through to default and are
                // ignored here.
                switch (content.getMsgType()){
                    case SccCustomConstants.AVSCC_CUSTOM_NOTIFICATION_AUDIO_ON_CALL://音频邀请
                        SccLog.d("SccLog","收到【音频】邀请 -------");
                        // The third argument is 0 here and 1 in the video case; the other
                        // arguments are the same in both cases.
                        SccP2PActivity.startActivity(context,customNotification.getSessionId(), 0,
                                0,content.getRoomId(),content.getUserInfo());
                        break;
                    case SccCustomConstants.AVSCC_CUSTOM_NOTIFICATION_VIDEO_ON_CALL://视频邀请
                        SccLog.d("SccLog","收到【视频】邀请 -------");
                        SccP2PActivity.startActivity(context,customNotification.getSessionId(), 1,
                                0,content.getRoomId(),content.getUserInfo());
                        break;
                    case SccCustomConstants.AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_CALL://群聊邀请
                        SccLog.d("SccLog","收到【群聊】邀请 ------- ");
                        // The group screen opens only when
                        // GroupInfoListUtil.isSccUserInfoContainSelfNoMaster accepts the invited
                        // user list.
                        if (GroupInfoListUtil.isSccUserInfoContainSelfNoMaster(content.getUserInfo())){
                            SccGroupActivity.startActivity(context,customNotification.getSessionId(), 0,
                                    0,content.getRoomId(),false,content.getUserInfo());
                        }

                        break;
                    case SccCustomConstants.AVSCC_CUSTOM_NOTIFICATION_GROUP_ON_ADD://群聊增加用户
                        SccLog.d("SccLog","收到【群聊增加用户】通知  ------- ");
                        if (GroupInfoListUtil.isSccUserInfoContainSelf(content.getUserInfo())){

                            // The added user is built from the content's top-level avatar, name
                            // and id fields and is passed along with the full user list.
                            SccUserInfo userInfo = new SccUserInfo();
                            userInfo.setAvatarUrl(content.getAvatarUrl());
                            userInfo.setDisplayName(content.getDisplayName());
                            userInfo.setUserId(content.getUserId());

                            SccGroupActivity.startActivity(context,customNotification.getSessionId(), 0,
                                    0,content.getRoomId(),false,userInfo,content.getUserInfo());
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A parse failure or a failure to start a screen is logged at error level and
                // otherwise ignored.
                SccLog.e("SccLog","handleCustomNotifier Exception "+e.getMessage());
            }
        }
    }

}

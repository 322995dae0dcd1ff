/*
 * Wraps the NIM instant-messaging SDK in one class that the app uses for SDK setup, login, event
 * observers, team administration, user lookup and message sending. Most methods are static
 * forwards to an SDK service obtained through NIMClient.getService, and results go to the caller's
 * RequestCallback. The register methods instead keep their observer in an instance field, so the
 * matching unregister call can hand the same object back to the SDK. Most peer-to-peer IDs pass
 * through getNimAccount, which adds an environment prefix chosen by EnvConfig.ENV;
 * removeNimAccount and getUserId strip it again. The send helpers build an IMMessage and all end
 * in sendMessage, while showPopupWindow and revokeMessage drive the long-press menu of a chat
 * message.
 */
package com.renreto.consciencehouse.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.nim.CustomAttachParser;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.utils.AndroidUtils;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.ToKenUtil;

public class IMManager {
    private static final String TAG = IMManager.class.getName();
    /**
     * Shared instance handed out by getInstance. The constructors are public, so other instances
     * with their own, separate observer fields can still be created.
     */
    private static IMManager imManager = null;
    static String[] avatars = new String[]{""};
    /**
     * Holds only the newest status observer, because registerMessageStatusListener overwrites it
     * on every call; unregisterMessageStatusListener can remove only that one.
     */
    private Observer<IMMessage> statusObserver;
    /**
     * Written by registerRevokeListener and passed back to the SDK by unregisterRevokeListener.
     * Unregistering does not clear it.
     */
    private Observer<RevokeMsgNotification> revokeMessageObserver;
    /**
     * Team read-receipt observer from registerReceiptListener, overwritten on each registration.
     */
    private Observer<List<TeamMessageReceipt>> receiptObserver;
    private Observer<List<RecentContact>> messageObserver; // 最近会话
    private Observer<List<MessageReceipt>> messageReceiptObserver; // 消息已读
    /**
     * Built once and then reused, so the listener captured by the first
     * registerIncomingMessageObserver call stays bound until unRegisterIncomingMessageObserver
     * clears this field.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<CustomNotification> customNotificationObserver;    // 自定义通知
    private static SendMessageListener sendMessageListener;

    public IMManager(Context context) {
    }

    public IMManager() {
    }

    /**
     * The observer fields live on an instance, so a register call and its unregister call must
     * reach the same object; this accessor gives callers that shared object and builds it on the
     * first call.
     */
    public static IMManager getInstance() {
        if (imManager == null) {
            synchronized (IMManager.class) {
                imManager = new IMManager();
            }
        }
        return imManager;
    }

    /**
     * Hands the SDK the application context, the login info from loginInfo() and the options built
     * by options(). loginInfo() returns null when either the stored user ID or the IM token is
     * empty.
     */
    public void init() {
        NIMClient.init(HouseApplication.getContext(), IMManager.loginInfo(), options());
    }


    /**
     * installation request userInfoProvider
     */
    UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String sessionId) {
            return null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String fromAccount, String sessionId, SessionTypeEnum sessionType) {
            // A few fixed sender accounts get fixed notification titles. Each one is matched both
            // bare and with the "test" prefix that getNimAccount adds under ENV 2, so "test4" and
            // "4" give the same title. Every other sender falls through to showName, which tries a
            // friend alias, then a nickname, then the raw account.
            switch (fromAccount) {
                case "test2":
                case "2":
                    return "成单案例";
                case "test4":
                case "4":
                    return "万屏汇小秘书";
                case "test8":
                case "8":
                    return "新订单提醒";

            }
            return showName(fromAccount);
        }
    };

    /**
     * installation messageNotifierCustomizationr
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage iMMessage) {
            return null;
        }
    };


    //***************************************** 消息接收 *********************************************

    /**
     * interface 消息接收
     */
    public interface IMNimReceiverLister {
        void onReceiver(List<IMMessage> list);
    }

    /**
     * 注册消息接收监听
     *
     * @param imNimReceiverLister 消息接收线程
     */
    public void registerIncomingMessageObserver(final IMNimReceiverLister imNimReceiverLister) {
        if (incomingMessageObserver == null) {
            incomingMessageObserver = new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // Null or empty batches are dropped here, so the listener only ever sees a
                    // list with at least one message.
                    if (messages != null && messages.size() > 0) {
                        if (imNimReceiverLister != null) {
                            imNimReceiverLister.onReceiver(messages);
                        }
                    }
                }
            };
        }
        // Runs on every call, even when the observer already existed, so the same object is
        // registered with the SDK again.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    public void unRegisterIncomingMessageObserver() {
        if (null != incomingMessageObserver) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
            // Clearing the field lets the next register call build a fresh observer around its new
            // listener.
            incomingMessageObserver = null;
        }
    }

    //********************************************* 消息发送状态/接收 *******************************

    //************************* 注册消息发送状态接口 ***********************

    public void registerMessageStatusListener(final MessageStatusListener listener) {
        // A new observer replaces the field on each call. Calling this twice without
        // unregisterMessageStatusListener in between leaves the earlier observer registered with
        // the SDK and no longer reachable from here.
        statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage imMessage) {
                if (listener != null) {
                    listener.onMessageStatusChanged(imMessage);
                }
            }
        };
        // The SDK calls this observer with a single message whenever that message's status
        // changes.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    public void unregisterMessageStatusListener() {
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
            statusObserver = null;
        }
    }

    /**
     * 消息发送状态
     */
    public interface MessageStatusListener {
        void onMessageStatusChanged(IMMessage message);
    }

    /**
     * Same build-once pattern as registerIncomingMessageObserver: the first listener stays bound
     * until unregisterMessageListener resets the field.
     */
    public void registerMessageListener(final RecentContactListener recentContactListener) {
        if (messageObserver == null) {
            messageObserver = new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContact) {
                    //处理新收到的消息，为了上传处理方便，SDK 保证参数不为 null。
                    if (recentContactListener != null) {
                        // Each event carries the recent-contact entries that changed, and the list
                        // is passed on as received.
                        recentContactListener.onRecentContactEvent(recentContact);
                    }
                }
            };
        }
        // 观察最近联系人变化
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
    }

    /**
     * After the SDK removal the field is set to null, so the next registerMessageListener captures
     * its new listener.
     */
    public void unregisterMessageListener() {
        if (messageObserver != null) {
            // 观察最近联系人变化
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
            messageObserver = null;
        }
    }

    /**
     * 最近联系pp
     */
    public interface RecentContactListener {
        void onRecentContactEvent(List<RecentContact> recentContact);
    }

    //****************************** 消息已读回执 ***************************************
    public interface MessageReceiptListener {
        /**
         * Gets peer-to-peer read receipts. Team receipts go to ReceiptListener instead.
         */
        void onMessageReceipt(List<MessageReceipt> messages);
    }

    /**
     * 注册消息已读监听
     *
     * @param receiptListener
     */
    public void registerMessageReceiptListener(final MessageReceiptListener receiptListener) {
        messageReceiptObserver = new Observer<List<MessageReceipt>>() {
            @Override
            public void onEvent(List<MessageReceipt> messageReceipts) {
                // Null receipt lists are filtered out before the listener is called.
                if (messageReceipts != null) {
                    if (receiptListener != null) {
                        receiptListener.onMessageReceipt(messageReceipts);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(messageReceiptObserver, true);
    }

    /**
     * 取消注册消息已读监听
     */
    public void unRegisterMessageReceiptListener() {
        // The field keeps its value after the SDK removal, unlike
        // unRegisterIncomingMessageObserver.
        if (messageReceiptObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(messageReceiptObserver, false);
        }
    }

    //*********************************************** 消息撤回 *************************************

    public interface RevokeListener {
        /**
         * Called with the SDK's notice that a message in a session was revoked.
         */
        void onRevokeListener(RevokeMsgNotification revokeMsgNotification);
    }

    /**
     * The listener is invoked without a null check, so callers must pass a non-null one.
     */
    public void registerRevokeListener(final RevokeListener listener) {
        revokeMessageObserver = new Observer<RevokeMsgNotification>() {
            @Override
            public void onEvent(RevokeMsgNotification revokeMsgNotification) {
                Log.e("nim", "registerRevokeListener() 撤回了一条消息");
                listener.onRevokeListener(revokeMsgNotification);
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, true);
    }

    public void unregisterRevokeListener() {
        // Passes whatever observer the field holds. Call it only after registerRevokeListener has
        // set the field.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, false);
    }

    //************************************* 群创建/群信息 ******************************************

    /**
     * 查询群
     *
     * @param teamId
     * @return
     */
    public static Team queryTeamBlock(final String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    /**
     * 注册群消息已读回执监听
     *
     * @param listener
     */
    public void registerReceiptListener(final ReceiptListener listener) {
        // Replaces receiptObserver on each call. Team receipts arrive only because options() turns
        // on enableTeamMsgAck and the send helpers call setMsgAck for team messages.
        receiptObserver = new Observer<List<TeamMessageReceipt>>() {
            @Override
            public void onEvent(List<TeamMessageReceipt> teamMessageReceipts) {
                if (listener != null) {
                    listener.onReceipt(teamMessageReceipts);
                }
            }
        };
        // The SDK delivers a list of receipts per event, and the list is passed on unchanged.
        NIMClient.getService(MsgServiceObserve.class).observeTeamMessageReceipt(receiptObserver, true);
    }

    public void unRegisterReceiptListener() {
        if (receiptObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeTeamMessageReceipt(receiptObserver, false);
        }
    }

    public interface ReceiptListener {
        void onReceipt(List<TeamMessageReceipt> teamMessageReceipts);
    }

    /**
     * 注册消息自定义通知
     *
     * @param receiverLister
     */
    public void registerCustomNotificationObservers(final IMCustomNotificationReceiverLister receiverLister) {
        if (customNotificationObserver == null) {
            customNotificationObserver = new Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification customNotification) {
                    if (receiverLister != null) {
                        receiverLister.onCustomNotifyReceiver(customNotification);
                    }
                }
            };
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

    }

    public void unRegisterCustomNotificationObservers() {
        if (customNotificationObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
            customNotificationObserver = null;
        }
    }

    /**
     * Receives custom notifications, which arrive through their own observer rather than as chat
     * messages.
     */
    public interface IMCustomNotificationReceiverLister {
        void onCustomNotifyReceiver(CustomNotification customNotification);
    }

    /**
     * 进入会话，为会话设置在聊的界面
     *
     * @param sessionId
     * @param sessionTypeEnum
     */
    public static void enterChat(String sessionId, SessionTypeEnum sessionTypeEnum) {
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            sessionId = IMManager.getNimAccount(sessionId);
        }
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionTypeEnum);
    }

    /**
     * Resets the chatting account to the SDK's "none" value with session type None. Pair it with
     * enterChat when the chat screen closes.
     */
    public static void quitChat() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    //******************************************** 群操作 *******************************************

    /**
     * 创建群提交
     *
     * @param teamName    群名称
     * @param introduce   群简介
     * @param verifyTypes 邀请验证
     * @param announce    群介绍
     * @param userAccount 用户账号
     * @param callback    请求回调
     */
    public static void createTeam(String teamName, String introduce, VerifyTypeEnum verifyTypes, String announce,
                                  List<String> userAccount, RequestCallback<CreateTeamResult> callback) {
        final TeamTypeEnum teamType = TeamTypeEnum.Advanced;
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        fields.put(TeamFieldEnum.Introduce, introduce);    //群简介
        fields.put(TeamFieldEnum.VerifyType, verifyTypes);    //验证方式
        // setTeamTop later reads and rewrites this same Extension field as JSON. Non-JSON announce
        // text would make that rewrite fail with a JSONException.
        fields.put(TeamFieldEnum.Extension, announce);    //群公告信息的定义
        // Lets the extension be updated by members under the All mode, which setTeamTop depends on
        // when it writes the isTop flag.
        fields.put(TeamFieldEnum.TeamExtensionUpdateMode, TeamExtensionUpdateModeEnum.All);
        // Sets the be-invited mode to NoAuth for invited members.
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        // The third argument, the invitation postscript, is always an empty string here.
        NIMClient.getService(TeamService.class)
                .createTeam(fields, teamType, "", userAccount)
                .setCallback(callback);
    }

    public static void updateTeamName(String teamId, String name, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).updateName(teamId, name).setCallback(callback);
    }

    /**
     * 查询用户的群组列表
     *
     * @param callback
     * @return
     */
    public static void queryTeamList(RequestCallback<List<Team>> callback) {
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(callback);
    }

    public static List<Team> queryTeamListBlock() {
        return NIMClient.getService(TeamService.class).queryTeamListBlock();
    }

    /**
     * 申请入群
     *
     * @param teamId
     * @param postscript
     * @return
     */
    public static void applyJoinTeam(String teamId, String postscript, RequestCallback<Team> callback) {
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, postscript).setCallback(callback);
    }

    /**
     * Compares the team creator with the current user, converted by the String overload below.
     */
    public static boolean isCreateUser(Team team) {
        return isCreateUser(team.getCreator());
    }

    public static boolean isCreateUser(String account) {
        // The stored user ID is converted with getNimAccount before comparing, so account must be
        // in the prefixed form that the SDK reports.
        return IMManager.getNimAccount(UserInfoManager.getUserID()).equals(account);
    }

    /**
     * 通过申请
     *
     * @param teamId
     * @param userId
     * @return
     */
    public static void passApply(String teamId, final String userId, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).passApply(teamId, userId).setCallback(callback);
    }

    /**
     * 拒绝申请
     *
     * @param teamId
     * @param userId
     * @return
     */
    public static void rejectApply(String teamId, final String userId, String reason, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).rejectApply(teamId, userId, reason).setCallback(callback);
    }


    /**
     * 添加团队成员
     *
     * @param teamId
     * @param ids
     * @return
     */
    public static void addMembers(final String teamId, final List<String> ids, RequestCallback<List<String>> callback) {
        // IDs are passed to the SDK exactly as given; no getNimAccount conversion happens here.
        NIMClient.getService(TeamService.class).addMembers(teamId, ids).setCallback(callback);
    }

    /**
     * 添加群成员
     *
     * @param teamId
     * @param account
     * @param postscript
     * @param attachment
     * @param callback
     */
    public static void addMembersEx(String teamId, List<String> account, String postscript, String attachment,
                                    RequestCallback<List<String>> callback) {
        // Like addMembers, but also passes a postscript and an attachment string along with the
        // invitation.
        NIMClient.getService(TeamService.class).addMembersEx(teamId, account, postscript, attachment)
                .setCallback(callback);
    }

    /**
     * 同意邀请
     *
     * @param teamId
     * @param userId
     * @return
     */
    public static void acceptInvite(String teamId, final String userId, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).acceptInvite(teamId, userId).setCallback(callback);
    }

    /**
     * 拒绝邀请
     *
     * @param teamId
     * @param invitorId
     * @return
     */
    public static void declineInvite(String teamId, final String invitorId, String reason
            , RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).declineInvite(teamId, invitorId, reason).setCallback(callback);
    }


    /**
     * 踢群成员
     *
     * @param teamId
     * @param account
     */
    public static void removeMember(String teamId, String account, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).removeMember(teamId, account).setCallback(callback);
    }

    /**
     * 踢群成员
     *
     * @param teamId
     * @param accounts
     */
    public static void removeMembers(String teamId, List<String> accounts, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).removeMembers(teamId, accounts).setCallback(callback);
    }

    /**
     * 更新群信息属性
     *
     * @param teamId
     * @param fieldEnum
     * @param value
     * @param callback
     */
    public static void updateTeam(String teamId, TeamFieldEnum fieldEnum, Serializable value,
                                  RequestCallback<Void> callback) {
        // Updates one team field. updateTeamFields sends several fields in one request.
        NIMClient.getService(TeamService.class).updateTeam(teamId, fieldEnum, value).setCallback(callback);
    }

    public static void updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields,
                                        RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).updateTeamFields(teamId, fields).setCallback(callback);
    }

    /**
     * 设置群置顶
     *
     * @param tid
     * @param isTop
     * @param callback
     */
    public static void setTeamTop(String tid, boolean isTop, RequestCallback<Void> callback) {
        // Reads the team synchronously, merges an isTop flag into its Extension JSON and writes
        // the whole Extension back. Other keys survive: {"a":1} with isTop true becomes
        // {"a":1,"isTop":true}.
        Log.e(TAG, "setTeamTop: " + tid);
        Team team = IMManager.queryTeamBlock(tid);
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        try {
            JSONObject object = null;
            // An empty Extension starts a new object, so the result is just {"isTop":...}.
            if (TextUtil.isNotEmpty(team.getExtension())) {
                object = new JSONObject(team.getExtension());
            } else {
                object = new JSONObject();
            }
            object.put("isTop", isTop);
            // Also updates the locally held Team object, so readers see the new flag before the
            // server confirms.
            team.setExtension(object.toString());
            Log.e(TAG, "setTeamTop: " + team.getExtension());
            fields.put(TeamFieldEnum.Extension, object.toString());
            IMManager.updateTeamFields(tid, fields, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理员开启关闭群消息推送
     *
     * @param teamId
     * @param extension
     */
    public static void muteTeam(String teamId, TeamMessageNotifyTypeEnum extension, RequestCallback<Void> callback) {
        // Passes the notify mode straight to the SDK; isNeedMessageNotify later treats only the
        // Mute mode as do-not-disturb.
        NIMClient.getService(TeamService.class).muteTeam(teamId, extension).setCallback(callback);
    }

    /**
     * 退群
     *
     * @param teamId
     * @return
     */
    public static void quitTeam(String teamId, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(callback);
    }

    /**
     * 移交群主
     *
     * @param teamId
     * @param account
     * @param isleave
     */
    public static void transferTeam(String teamId, String account, boolean isleave,
                                    RequestCallback<List<TeamMember>> callback) {
        // isleave is passed through as the SDK's flag for whether the old owner also leaves the
        // team.
        NIMClient.getService(TeamService.class).transferTeam(teamId, account, isleave).setCallback(callback);
    }


    public static void dismissTeam(String teamId, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(callback);
    }

    /**
     * 查询群成员
     *
     * @return
     */
    public static void queryMemberList(String teamId, RequestCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(callback);
    }

    /**
     * Gives the callback at most four avatar strings for a team, taken in the order the SDK
     * returns the members. A null member list gives the callback null. A failed query never calls
     * it.
     */
    public static void getGroupMembersAvatar(String teamId, final CallbackGroupMembersAvatar callback) {
        queryMemberList(teamId, new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                String[] avatars = null;
                if (teamMembers != null) {
                    // Seven members give four entries, three members give three; exactly four
                    // members take the else branch, which also gives four.
                    if (teamMembers.size() > 4) {
                        avatars = new String[4];
                        for (int i = 0; i < 4; i++) {
                            // getUserAvatar reads locally held user data and yields "" when a
                            // member has no cached info. An empty avatar is replaced by the
                            // string "1".
                            String icon = IMManager.getUserAvatar(teamMembers.get(i).getAccount());
                            if (!TextUtil.isNotEmpty(icon)) {
                                icon = "1";
                            }
                            avatars[i] = icon;
                        }
                    } else {
                        // Small teams get one entry per member, and an empty list gives an empty
                        // array.
                        avatars = new String[teamMembers.size()];
                        for (int i = 0; i < teamMembers.size(); i++) {
                            String icon = IMManager.getUserAvatar(teamMembers.get(i).getAccount());
                            if (!TextUtil.isNotEmpty(icon)) {
                                icon = "1";
                            }
                            avatars[i] = icon;
                        }
                    }
                }
                if (callback != null) {
                    callback.onAvatars(avatars);
                }
            }

            // Failure and exception are ignored, so a caller waiting on onAvatars gets no signal
            // when the query fails.
            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });

    }

    public interface CallbackGroupMembersAvatar {
        void onAvatars(String[] avatars);
    }


    public static void queryTeamMember(String tid, String account, RequestCallback<TeamMember> callback) {
        NIMClient.getService(TeamService.class).queryTeamMember(tid, account).setCallback(callback);
    }

    public static void updateMyTeamNick(String tid, String memberNick, RequestCallback<Void> callback) {
        NIMClient.getService(TeamService.class).updateMyTeamNick(tid, memberNick).setCallback(callback);
    }

    /**
     * 获取当前登录用户的团队信息
     *
     * @param tid
     * @param callback
     */
    public static void queryTeam(String tid, RequestCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(callback);
    }

    /**
     * 搜索群
     */
    public static void searchTeam(String tid, RequestCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(callback);
    }

    //******************************************* 用户信息 ********************************************

    public static String showName(String account) {
        Friend friend = getFriendByAccount(account);
        String name = account;
        // getFriendByAccount does not convert the account, so account must already be in SDK form
        // for the alias to be found.
        if (friend != null && TextUtil.isNotEmpty(friend.getAlias())) {
            name = friend.getAlias();
            Log.e("nim-name", "friend***" + name);
        } else {
            NimUserInfo nimUserInfo = getUserInfo(account);
            if (nimUserInfo != null) {
                String nickName = nimUserInfo.getName();
                Log.e("nim-name", "nimUserInfo***" + nimUserInfo.getAccount() + "***" + nickName);
                // An empty nickname keeps the previous fallback, the account.
                if (!TextUtil.isEmpty(nickName)) {
                    name = nickName;
                }
            }
        }
        return name;
    }

    /**
     * 解析获取用户ID
     *
     * @param account
     * @return
     */
    public static String getUserId(String account) {
        if (!TextUtils.isEmpty(account)) {
            if (EnvConfig.ENV != 3 && account.contains("test")) {
                account = account.replace("test", "");
            }
        } else {
            account = "";
        }
        return account;
    }

    public static String getUserName(String account) {
        return IMManager.showName(account);
    }

    /**
     * Returns "" when the account is empty or no local user info exists. Otherwise it returns the
     * avatar from the SDK's local user data, looking it up a second time.
     */
    public static String getUserAvatar(String account) {
        if (TextUtils.isEmpty(account) || getUserInfo(account) == null) {
            return "";
        } else {
            return IMManager.getUserInfo(account).getAvatar();
        }
    }

    public static boolean isMyMessage(RecentContact recentContact) {
        // Compares the sender with the current user's ID in SDK form, so sessions whose last
        // message came from this device count as mine.
        return TextUtil.equals(recentContact.getFromAccount(), getNimAccount(UserInfoManager.getUserID()));
    }

    /**
     * 获取对方信息，本地有
     *
     * @return
     */
    public static Friend getFriendByAccount(String account) {
        // Unlike getFriendInfo, no getNimAccount conversion happens here.
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }

    public static void deleteFriend(String account, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(callback);
    }

    //************************************************* 聊天功能 *****************************************

    public static void addFriend(String account, RequestCallback<Void> callback) {
        // The account goes to the SDK unchanged, with the DIRECT_ADD verify type.
        AddFriendData data = new AddFriendData(account, VerifyType.DIRECT_ADD);
        NIMClient.getService(FriendService.class).addFriend(data).setCallback(callback);
    }

    /**
     * Wraps a single UUID in a list for the blocking SDK query and returns the first hit, or null
     * when nothing matches.
     */
    public static IMMessage queryMessageListByUuidBlock(String uuid) {
        List<String> uuids = new ArrayList<String>();
        uuids.add(uuid);
        List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messageList != null && messageList.size() > 0) {
            return messageList.get(0);
        } else {
            return null;
        }
    }

    //****************************************** 清除消息记录 *************************************************

    public static void clearChattingHistory(String sessionId, SessionTypeEnum typeEnum) {
        // The session ID is passed unconverted, so for P2P the caller must supply the SDK account.
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, typeEnum);
    }
    //******************************************* 检索功能 *****************************************


    /**
     * 检索所有的会话
     */
    public void searchAllSession(String key, int maxNumberPerContact, RequestCallback<List<MsgIndexRecord>> callback) {
        // Full-text search across all sessions, limited to maxNumberPerContact hits per contact.
        NIMClient.getService(LuceneService.class)
                .searchAllSession(key, maxNumberPerContact)
                .setCallback(callback);
    }

    /**
     * 单个会话检索
     *
     * @param content
     * @param sessionTypeEnum
     * @param sessionId
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public void searchSessionPage(String content, SessionTypeEnum sessionTypeEnum, String sessionId, int pageIndex,
                                  int pageSize, RequestCallback<List<MsgIndexRecord>> callback) {
        // Paged full-text search inside one session. sessionId must be in SDK form.
        NIMClient.getService(LuceneService.class)
                .searchSessionPage(content, sessionTypeEnum, sessionId, pageIndex, pageSize)
                .setCallback(callback);
    }

    /**
     * 分页查询历史消息
     *
     * @param anchor    待查方向的基准消息
     * @param direction
     * @param limit
     */
    public static void queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean b,
                                          RequestCallback<List<IMMessage>> callback) {
        // Pages history starting from anchor in the given direction, returning up to limit
        // messages. The boolean is forwarded as the SDK's fourth argument.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, limit, b)
                .setCallback(callback);
    }

    public static void clearUnreadCount(String sessionId, SessionTypeEnum typeEnum) {
        // P2P IDs are converted, just as enterChat does, so the unread count is cleared on the
        // same session the SDK tracks.
        if (typeEnum == SessionTypeEnum.P2P) {
            sessionId = getNimAccount(sessionId);
        }
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, typeEnum);
    }

    /**
     * 删除最近联系人
     *
     * @param recent
     */
    public static void deleteRecentContact(RecentContact recent) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
    }

    /**
     * 删除最近联系人
     *
     * @param contactId
     * @param sessionType
     */
    public static void deleteRecentContact2(final String contactId, SessionTypeEnum sessionType) {
        // Removes a recent-contact entry by ID and type; contactId goes to the SDK unconverted.
        NIMClient.getService(MsgService.class).deleteRecentContact2(contactId, sessionType);
    }

    //******************************************* 消息已读回执 ******************************************

    public static void sendMessageReceipt(String sessionId, IMMessage message) {
        // sessionId goes to the SDK without conversion.
        NIMClient.getService(MsgService.class).sendMessageReceipt(sessionId, message);
    }

    //***************************************** 消息撤回 **********************************************

    /**
     * 弹出消息选项框，显示回复项
     */
    public void showPopupWindow(Context context, View anchor, String msg, IMMessage imMessage, boolean b_copy,
                                boolean b_reply, boolean b_revoke, boolean b_forward, boolean b_delete,
                                ForwardListener forwardListener, ReplyListener replyListener,
                                DialogDismissListener dismissListener) {
        // Same menu with b_callQuitTeam set to false, so the reply item follows b_reply alone.
        showPopupWindow(context, anchor, msg, imMessage, b_copy, b_reply, b_revoke, b_forward, b_delete, false,
                forwardListener, replyListener, dismissListener);
    }

    /**
     * 弹出消息选项框
     *
     * @param context
     * @param anchor             绑定到view
     * @param imMessage
     * @param b_copy             是否可复制
     * @param b_reply            是否可回复
     * @param b_revoke           更多-撤回
     * @param b_forward          更多-转发
     * @param b_delete
     * @param b_callQuitTeam     队长退群
     * @param forwardListener    转发监听
     * @param replyListener      回复监听
     * @param dismissListener    消失监听
     */
    public void showPopupWindow(final Context context, final View anchor, final String msg, final IMMessage imMessage, boolean b_copy,
                                boolean b_reply, boolean b_revoke, boolean b_forward, boolean b_delete, boolean b_callQuitTeam,
                                final ForwardListener forwardListener, final ReplyListener replyListener,
                                final DialogDismissListener dismissListener) {
        // Builds the long-press menu for a chat message. context must be an Activity because it is
        // cast when configuring the window. Each flag hides its item when false, and every item
        // closes the window after its action.
        View contentView = LayoutInflater.from(context).inflate(R.layout.chatroom_text_pop, null);
        // 创建PopupWindow对象
        final ElroLorPopupWinow morePop = new ElroLorPopupWinow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast throws ClassCastException if a non-Activity context is passed.
        morePop.setCommonConfig((Activity) context, ElroLorPopupWinow.AnimaDirect.DIRECT_LEFT_RIGHT, true, true);
        TextView copyTv = contentView.findViewById(R.id.chatroom_text_pop_copy_tv);
        TextView replyTv = contentView.findViewById(R.id.chatroom_text_pop_reply_tv);
        TextView revokeTv = contentView.findViewById(R.id.chatroom_text_pop_revoke_msg_tv);
        TextView forwardTv = contentView.findViewById(R.id.chatroom_text_pop_forward_msg_tv);
        TextView deleteTv = contentView.findViewById(R.id.chatroom_text_pop_delete_msg_tv);
        // 按钮赋值事件
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies only non-empty text, as a plain-text clip labelled "wph_label".
                if (TextUtil.isNotEmpty(msg)) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("wph_label", msg);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    morePop.dismiss();
                }
                Toast.makeText(HouseApplication.getContext(), "已复制", Toast.LENGTH_SHORT).show();
            }
        });

        replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no reply listener the item does nothing and the window stays open.
                if (replyListener != null) {
                    replyListener.onReplyListener(imMessage);
                    morePop.dismiss();
                }
            }
        });

        revokeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // revokeMessage shows its own loading dialog over the Activity, then this window
                // closes.
                IMManager.this.revokeMessage(context, imMessage);
                morePop.dismiss();
            }
        });

        forwardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forwardListener != null) {
                    // The forward listener gets the clicked view, not the message. Callers capture
                    // the message themselves.
                    forwardListener.onClickListener(view);
                }
                morePop.dismiss();
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First deletes the message from local history, then marks it with the status code
                // -2, then posts it on RxBus so list observers can refresh; the window closes
                // last.
                IMManager.this.deleteChattingHistory(imMessage);
                imMessage.setStatus(MsgStatusEnum.statusOfValue(-2));
                // 通知观察者，刷新列表
                RxBus.getInstance().send(imMessage);
                morePop.dismiss();
            }
        });

        // Runs for every dismissal, including those triggered by the item handlers above, so
        // dismissListener can reset any pressed state.
        morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // Each false flag sets its item to GONE, so the layout collapses around the hidden items.
        if (!b_copy) {
            copyTv.setVisibility(View.GONE);
        }
        if (!b_reply) {
            replyTv.setVisibility(View.GONE);
        }
        if (!b_revoke) {
            revokeTv.setVisibility(View.GONE);
        }
        if (!b_forward) {
            forwardTv.setVisibility(View.GONE);
        }
        if (!b_delete) {
            deleteTv.setVisibility(View.GONE);
        }

        if (b_callQuitTeam) {
            //队长长按消息不显示回复。
            replyTv.setVisibility(View.GONE);
        }
        // Both branches place the window's top-left corner at the anchor's left edge, just below
        // it: x is the anchor's left, and y is its top plus its height. An anchor at (40, 600)
        // that is 120 tall puts the window at (40, 720).
        if (b_revoke) {
            // 获取控件的位置信息
            int[] location = new int[2];
            // 返回控件在屏幕上的左上角的绝对坐标 location
            anchor.getLocationOnScreen(location);

            Log.e(TAG, location[0] + " *** " + location[1] + " *** " + UIUtil.getViewHeight(contentView));
            // 在控件下方显示PopupWindow
            morePop.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1] + UIUtil.getViewHeight(anchor));
        } else {
            // 获取控件的位置信息
            int[] location = new int[2];
            // 返回控件在屏幕上的左上角的绝对坐标 location
            anchor.getLocationOnScreen(location);

            Log.e(TAG, location[0] + " *** " + location[1] + " *** " + UIUtil.getViewHeight(contentView));
            // 在控件下方显示PopupWindow
            morePop.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1] + UIUtil.getViewHeight(anchor));
        }
    }

    public void deleteChattingHistory(IMMessage message) {
        // Deletes only the local copy of one message. The showPopupWindow delete item also marks
        // and broadcasts it.
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }


    /**
     * Shows a loading dialog, so context must be an Activity, then revokes only messages whose
     * status is success. The dialog is dismissed in every branch and callback.
     */
    public void revokeMessage(final Context context, final IMMessage imMessage) {
        final LoadingDialog loadingDialog = LoadingDialog.Build((Activity) context);
        loadingDialog.setContent("正在撤回");
        loadingDialog.show();
        // Messages still sending, or in any other state, are refused with a toast and no SDK call.
        if (imMessage.getStatus() == MsgStatusEnum.success) {
            NIMClient.getService(MsgService.class).revokeMessage(imMessage)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            loadingDialog.dismiss();
                            // 通知界面刷新，并插入本地撤回提示
                            RxBus.getInstance().send(imMessage);
                            IMManager.sendTipMessage(imMessage, 0, "你撤回了一条消息");
                        }

                        @Override
                        public void onFailed(int code) {
                            loadingDialog.dismiss();
                            // Code 508 is the only failure with a message shown, the toast that
                            // messages sent over two minutes ago cannot be revoked. Other codes
                            // just close the dialog.
                            if (code == 508) {
                                Toast.makeText(context.getApplicationContext(), "发送时间超过2分钟的消息不能被撤回", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if (imMessage.getStatus() == MsgStatusEnum.sending) {
            loadingDialog.dismiss();
            Toast.makeText(context, "消息正在发送中，无法撤回", Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.dismiss();
            Toast.makeText(context, "消息发送失败，无法撤回", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 转发功能回调
     */
    public interface ForwardListener {
        /**
         * Receives the tapped view from the forward item.
         */
        void onClickListener(View view);
    }

    /**
     * 回复功能回调
     */
    public interface ReplyListener {
        /**
         * Receives the message the menu was opened for.
         */
        void onReplyListener(IMMessage message);
    }

    /**
     * didmiss回调
     */
    public interface DialogDismissListener {
        /**
         * Called on every dismissal of the menu window.
         */
        void onDismiss();
    }

    /**
     * 返回所有的未读数量
     *
     * @return
     */
    public static int getTotalUnreadCount() {
        // Synchronous total across sessions. Tips saved by sendTipMessage do not add to it,
        // because they switch off enableUnreadCount.
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * 查询最近会话列表
     *
     * @param callback
     */
    public static void queryRecentContacts(RequestCallback<List<RecentContact>> callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(callback);
    }

    /**
     * 判断是否消息免打扰
     *
     * @param accout
     * @return true：需要消息提醒。false：消息免打扰
     */
    public static boolean isNeedMessageNotify(String accout) {
        // P2P form: converts the app ID and asks the friend service. true means notify and false
        // means muted.
        return NIMClient.getService(FriendService.class).isNeedMessageNotify(IMManager.getNimAccount(accout));
    }

    /**
     * 判断是否消息免打扰
     *
     * @return true：需要消息提醒。false：消息免打扰
     */
    public static boolean isNeedMessageNotify(RecentContact recentContact) {
        // P2P sessions use the friend setting. Teams count as notifying when the team is not found
        // locally or its notify type is anything but Mute.
        if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
            return NIMClient.getService(FriendService.class).isNeedMessageNotify(getNimAccount(recentContact.getContactId()));
        } else {
            Team team = IMManager.queryTeamBlock(recentContact.getContactId());
            return team == null || team.getMessageNotifyType() != TeamMessageNotifyTypeEnum.Mute;
        }
    }


    /**
     * 设置消息免打扰
     *
     * @param account
     * @param b
     */
    public static void setMessageNotify(String account, boolean b) {
        // The result is discarded, so callers cannot tell whether the setting was saved.
        NIMClient.getService(FriendService.class).setMessageNotify(IMManager.getNimAccount(account), b).setCallback(new
                                                                                                                            RequestCallback<Void>() {
                                                                                                                                @Override
                                                                                                                                public void onSuccess(Void aVoid) {

                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onFailed(int i) {

                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onException(Throwable throwable) {

                                                                                                                                }
                                                                                                                            });
    }

    /**
     * 获取对方信息
     *
     * @return
     */
    public static Friend getFriendInfo(String account) {
        // Converts the ID first, which getFriendByAccount does not.
        return NIMClient.getService(FriendService.class).getFriendByAccount(IMManager.getNimAccount(account));
    }

    /**
     * 判断是否好友关系
     *
     * @param account
     * @return
     */
    public static boolean isMyFriend(String account) {
        // The app ID is converted before the friend check.
        return NIMClient.getService(FriendService.class).isMyFriend(IMManager.getNimAccount(account));
    }

    /**
     * 获取用户基本信息
     *
     * @param account
     * @return
     */
    public static NimUserInfo getUserInfo(String account) {
        // Synchronous read of locally cached user data for the converted account. It returns null
        // when nothing is cached.
        return NIMClient.getService(UserService.class).getUserInfo(IMManager.getNimAccount(account));
    }

    /**
     * 获取用户基本信息
     *
     * @param account
     * @return
     */
    public static void getUserInfo(String account, final FetchUserInfo getUserInfo) {
        // Answers synchronously from the local cache when possible. Otherwise it fetches from the
        // server, and the callback then runs later, only on success.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(IMManager.getNimAccount(account));
        if (userInfo == null) {
            List<String> accounts = new ArrayList<>();
            accounts.add(IMManager.getNimAccount(account));
            fetchUserInfo(accounts, getUserInfo);
        } else {
            getUserInfo.getUserInfo(userInfo);
        }
    }

    public interface FetchUserInfo {
        /**
         * Gets a single user's info, from the local cache or from the server.
         */
        void getUserInfo(NimUserInfo nimUserInfo);
    }

    /**
     * 第三方用户获取资料
     *
     * @param accounts
     * @param fetchUserInfo
     */
    public static void fetchUserInfo(List<String> accounts, final FetchUserInfo fetchUserInfo) {
        // Fetches the given accounts but passes only the first returned user on. Failures,
        // exceptions and empty results never call fetchUserInfo.
        NIMClient.getService(UserService.class)
                .fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                // get user
                if (fetchUserInfo != null && users != null && users.size() > 0) {
                    fetchUserInfo.getUserInfo(users.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                // onFailed
            }

            @Override
            public void onException(Throwable exception) {
                // err
            }
        });
    }


    //********************************************* 发送消息处理 *********************************************

    public interface SendMessageListener {
        /**
         * sendMessage calls onSent before the SDK call, so a UI can show the message at once.
         * onSuccess follows only when the SDK reports code 200.
         */
        void onSent(IMMessage message);

        /**
         * No arguments. The caller keeps the message from onSent.
         */
        void onSuccess();
    }


    /**
     * Serialises msgExt with Gson into a CustomMessage attachment of the given type and sends it
     * with no @-mentions. An empty account returns without sending, and the listener calls are
     * no-ops.
     */
    public static void shareCustomMsg(String account, SessionTypeEnum typeEnum, String content, MsgExt msgExt, int type) {
        if (TextUtil.isEmpty(account)) {
            return;
        }

        CustomMessage message = new CustomMessage(type, (new Gson()).toJson(msgExt));

        sendCustomMessage(account, typeEnum, content, message, null, new SendMessageListener() {
            @Override
            public void onSent(IMMessage message) {
            }

            @Override
            public void onSuccess() {
            }
        });

    }


    //**************************
    //*             消息发送
    //**************************

    /**
     * 发送自定义消息
     *
     * @param account
     * @param typeEnum
     * @param content
     * @param customMessage
     */
    public static void sendCustomMessage(String account, SessionTypeEnum typeEnum, String content,
                                         MsgAttachment customMessage, List<String> ats, SendMessageListener sendMessageListener) {
        // Builds a custom message with the given attachment and the default CustomMessageConfig.
        // For team sessions, non-empty ats become the remote extension under "at_accounts".
        if (typeEnum == SessionTypeEnum.P2P) {
            account = getNimAccount(account);
        }
        IMMessage message = MessageBuilder.createCustomMessage(
                account,                  // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                typeEnum,                      // 聊天类型，单聊或群组
                content,                                 // 文本内容
                customMessage,                           // 自定义消息的 MsgAttachment 扩展
                new CustomMessageConfig()
        );
        // ats is ignored for P2P sessions, and null or empty lists leave the remote extension
        // unset.
        if (typeEnum == SessionTypeEnum.Team) {
            if (ats != null && ats.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("at_accounts", ats);
                message.setRemoteExtension(map);
            }
        }
        // Unlike the text and media helpers, no setMsgAck is requested here for team messages.
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 注册自定义消息解析器
     */
    public void registerCustomAttachmentParser() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    /**
     * 插入本地提示消息
     *
     * @param headTip
     */
    public static synchronized void sendTipMessage(IMMessage notification, String headTip) {
        // Same as the three-argument form with type 0.
        sendTipMessage(notification, 0, headTip);
    }

    /**
     * Last message a tip was written for. It is shared by all callers through the class lock of
     * the synchronized methods.
     */
    private static IMMessage mNotification = null;    //当前已经显示通知

    public static synchronized void sendTipMessage(IMMessage notification, int type, String headTip) {
        // Only the immediately preceding message is compared, so for A, A, B, A tips are written
        // for A, B and A again.
        if (mNotification != null && notification.isTheSame(mNotification)) {
            return;
        }
        mNotification = notification;
        String sessionId = notification.getSessionId();
        SessionTypeEnum sessionType = notification.getSessionType();
        // 构造远程通知扩展属性
        Map<String, Object> contentMap = new HashMap<>(1);
        contentMap.put("content", headTip);
        contentMap.put("type", type);
        // P2P tips go to the converted account so they land in the same session the SDK stores.
        String sendId = sessionType == SessionTypeEnum.P2P ? IMManager.getNimAccount(sessionId) : sessionId;
        IMMessage notificationMessage = MessageBuilder.createTipMessage(sendId, sessionType);
        notificationMessage.setRemoteExtension(contentMap);
        notificationMessage.setContent(headTip);
        // 不计入未读数
        CustomMessageConfig config = new CustomMessageConfig();
        // Keeps the tip out of unread counts such as getTotalUnreadCount.
        config.enableUnreadCount = false;
        notificationMessage.setConfig(config);
        // Marking it successful means the tip is not shown as sending or failed.
        notificationMessage.setStatus(MsgStatusEnum.success); // 设置为发送成功
        // 保存到本地
        NIMClient.getService(MsgService.class).saveMessageToLocal(notificationMessage, true);
    }

    /**
     * 发送地址消息
     *
     * @param account
     * @param typeEnum
     * @param latitude
     * @param longitude
     * @param addressContent
     * @param sendMessageListener
     */
    public static void sendLocationMessage(String account, SessionTypeEnum typeEnum, double latitude, double longitude,
                                           String addressContent, SendMessageListener sendMessageListener) {
        // Latitude, longitude and the address text go into a location message. P2P IDs are
        // converted and no team ack is requested.
        IMMessage message = MessageBuilder.createLocationMessage(
                typeEnum == SessionTypeEnum.P2P ? IMManager.getNimAccount(account) : account,            // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                typeEnum,                // 聊天类型，单聊或群组
                latitude,                          // 纬度
                longitude,                          // 经度
                addressContent                    // 地理位置
        );
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 文件消息发送
     *
     * @param file
     */
    public static void sendFileMessage(String account, SessionTypeEnum typeEnum, File file, String fileName,
                                       SendMessageListener sendMessageListener) {
        // Converts P2P IDs, then refuses files over 30 MB. 1024*1024*30 is 31,457,280 bytes, so a
        // file of exactly that size is still sent.
        if (typeEnum == SessionTypeEnum.P2P) {
            account = IMManager.getNimAccount(account);
        }
        long fileSize = file.length();
        if (fileSize > 1024 * 1024 * 30) {
            // When the file is too large only a toast appears: no message is built and the
            // listener is never called.
            WToast.showText(HouseApplication.getContext(), "发送的文件不能大于30M");
        } else {
            // An empty fileName falls back to the file's own name.
            IMMessage message = MessageBuilder.createFileMessage(
                    account,
                    typeEnum,
                    file,
                    TextUtil.isNotEmpty(fileName) ? fileName : file.getName()
            );
            sendMessage(message, false, sendMessageListener);
        }
    }

    /**
     * 视屏消息发送
     */
    public static void sendVideoMessage(String account, SessionTypeEnum typeEnum, File file, long duration,
                                        int width, int height, String path, SendMessageListener sendMessageListener) {
        // Sends a video with its duration, size and name. Team sends request read receipts, which
        // relies on enableTeamMsgAck in options().
        if (typeEnum == SessionTypeEnum.P2P) {
            account = IMManager.getNimAccount(account);
        }
        IMMessage message = MessageBuilder.createVideoMessage(
                account,                          // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                typeEnum,                            // 聊天类型，单聊或群组
                file,                             // 视频文件对象，目前支持mp4
                duration,                              // 视频文件持续时间
                width,                                 // 视频画面宽度
                height,                                // 视频画面高度
                path                          // 视频文件名，可为空
        );
        if (typeEnum == SessionTypeEnum.Team) {
            message.setMsgAck();
        }
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 语音消息发送
     */
    public static void sendAudioMessage(String sessionId, SessionTypeEnum typeEnum, File file, long duration,
                                        SendMessageListener sendMessageListener) {
        // Team audio messages also request receipts, and P2P IDs are converted inline.
        IMMessage message = MessageBuilder.createAudioMessage(
                typeEnum == SessionTypeEnum.P2P ? getNimAccount(sessionId) : sessionId,                         // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                typeEnum,                           // 聊天类型，单聊或群组
                file,
                duration
        );
        if (typeEnum == SessionTypeEnum.Team) {
            message.setMsgAck();
        }
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 图片消息发送
     *
     * @param file
     */
    public static void sendImageMessage(String sessionId, SessionTypeEnum typeEnum, File file, String displayName,
                                        SendMessageListener sendMessageListener) {
        // P2P IDs are converted. Team images request receipts like the other media.
        String sendID = typeEnum == SessionTypeEnum.P2P ? getNimAccount(sessionId) : sessionId;
        String name = file.getName();
        IMMessage message = MessageBuilder.createImageMessage(
                sendID,
                typeEnum,
                file,
                !TextUtil.isNotEmpty(name) ? name : displayName
        );
        if (typeEnum == SessionTypeEnum.Team) {
            message.setMsgAck();
        }
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 发送消息
     *
     * @param account
     */
    public static void sendTextMessage(String account, SessionTypeEnum typeEnum, String content, List<String> ats,
                                       SendMessageListener sendMessageListener) {
        // Team text messages request receipts and carry non-empty @-lists under "at_accounts" in
        // the remote extension; P2P messages get neither.
        IMMessage message = MessageBuilder.createTextMessage(
                typeEnum == SessionTypeEnum.P2P ? getNimAccount(account) : account,             // 聊天对象帐号
                typeEnum,                // 聊天类型：单聊或群组
                content                  // 文本内容
        );
        if (typeEnum == SessionTypeEnum.Team) {
            message.setMsgAck();
            if (ats != null && ats.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("at_accounts", ats);
                message.setRemoteExtension(map);
            }
            Log.e(TAG, "sendTextMessage: " + message.needMsgAck());
        }
        sendMessage(message, false, sendMessageListener);
    }

    /**
     * 发送消息
     *
     * @param attach          附加消息就是发送文件和图片
     * @param isResend
     * @param sendMessageListener
     */
    public static void sendMessage(IMMessage attach, boolean isResend, SendMessageListener sendMessageListener) {
        // The common exit of every send helper. onSent fires synchronously before the SDK call,
        // and the SDK result arrives later in onResult.
        if (sendMessageListener != null) {
            sendMessageListener.onSent(attach);
        }
        IMMessage message = attach;
        NIMClient.getService(MsgService.class).sendMessage(message, isResend)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Only code 200 calls onSuccess. Other codes and exceptions are just
                        // logged, so listeners learn of failure only through status observers.
                        if (code == 200 && sendMessageListener != null) {
                            sendMessageListener.onSuccess();
                        }
                        Log.e("nim", "发送消息返回" + code);
                        Log.e("nim", "发送消息后返回的状态***" + message.getStatus());
                    }
                });
        // The connectivity check runs after the send was handed to the SDK, so it shows a toast
        // but does not stop the send.
        if (!AndroidUtils.getNetConnectState()) {
            WToast.showText(HouseApplication.getContext(), "无法连接到网络");
        }
    }

    public static void createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum typeEnum,
                                            SendMessageListener sendMessageListener) {
        // The target ID is converted for P2P. For team targets the ack flag is set on the source
        // message before it is copied into the forwarded one.
        if (typeEnum == SessionTypeEnum.P2P) {
            sessionId = getNimAccount(sessionId);
        }
        if (typeEnum == SessionTypeEnum.Team) {
            message.setMsgAck();
        }
        IMMessage aimMessage;
        aimMessage = MessageBuilder.createForwardMessage(
                message,
                sessionId,
                typeEnum
        );
        sendMessage(aimMessage, false, sendMessageListener);
    }

    /**
     * 发送群消息已读回执
     */
    public static void sendTeamMessageReceipt(IMMessage iMMessage) {
        // Acknowledges a team message through the NIMSDK static accessor instead of
        // NIMClient.getService.
        NIMSDK.getTeamService().sendTeamMessageReceipt(iMMessage);
    }


    //******************************************** 其他 **********************************

    public static boolean isMe(String account) {
        // Strips the environment prefix from the account and compares the result with the stored
        // user ID; under ENV 2, "test9" matches a stored ID of "9".
        return TextUtil.equals(UserInfoManager.getUserID(), removeNimAccount(account));
    }

    public void enterChatRoomEx(String chatroomId, int result) {
        // The result argument goes straight into the SDK call. All three callbacks are empty, so
        // the caller is never told the outcome.
        EnterChatRoomData data = new EnterChatRoomData(chatroomId);
        NIMClient.getService(ChatRoomService.class)
                .enterChatRoomEx(data, result)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * 构造云信登录信息
     *
     * @return
     */
    public static LoginInfo loginInfo() {
        // 账号
        String account = IMManager.getNimAccount(UserInfoManager.getUserID());

        // 获取云信token
        String token = ToKenUtil.getIMToken();
        // loginInfo gives null when either the converted account or the IM token is empty, so
        // callers must handle null.
        Log.i("nim", "云信账号：" + account);
        if (TextUtil.isEmpty(account)) {
            return null;
        } else if (TextUtil.isEmpty(token)) {
            return null;
        } else {
            LoginInfo info = new LoginInfo(account, token);
            return info;
        }
    }

    /**
     * Starts a manual login. The callback gets the LoginInfo on success.
     */
    public static void loginIM(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /**
     * 配置 SDK 的选项：app key、状态栏通知、存储根路径、第三方推送等
     *
     * @return
     */
    private SDKOptions options() {
        // Builds the SDK options for init().
        SDKOptions options = new SDKOptions();

        // ENV 2 selects the test app key; ENV 1 and every other value use the production key.
        if (EnvConfig.ENV == 1) {
            //appKey
            options.appKey = "YOUR_NIM_APP_KEY";
        } else if (EnvConfig.ENV == 2) {
            options.appKey = "YOUR_NIM_TEST_APP_KEY";
        } else {
            options.appKey = "YOUR_NIM_APP_KEY";
        }
        /**
         * 检查配置文件
         */
        options.checkManifestConfig = false;

        // 用户信息提供者
        options.userInfoProvider = userInfoProvider;

        // 配置通知栏消息提醒
        StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();
        // Tapping a message notification opens SplashActivity, and the launcher icon is the small
        // icon.
        notificationConfig.notificationEntrance = SplashActivity.class; // 点击通知栏跳转到该Activity
        notificationConfig.notificationSmallIconId = R.mipmap.ic_launcher;

        // 呼吸灯设置
        notificationConfig.ledARGB = Color.GREEN;
        // The notification LED blinks green, on for 1000 ms and off for 1500 ms.
        notificationConfig.ledOnMs = 1000;
        notificationConfig.ledOffMs = 1500;

        //通知铃声的uri字符串
        notificationConfig.notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) + "";

        // The notification sound is the device default notification ringtone URI, turned into a
        // string.
        options.statusBarNotificationConfig = notificationConfig;

        //新消息到达通知的内容
        options.messageNotifierCustomization = messageNotifierCustomization;

        //存储根路径
        options.sdkStorageRootPath = getAppCacheDir(HouseApplication.getContext()) + "/" + "nim";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 开启群消息已读回执
        options.enableTeamMsgAck = true;


        //推送配置
        MixPushConfig config = new MixPushConfig();

        // 小米推送配置
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        // App credentials and certificate names for vendor push channels. They reach the SDK
        // through options.mixPushConfig.
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "shyxiaomi";

        //OPPO推送配置
        config.oppoAppId = "YOUR_OPPO_APP_ID";
        config.oppoAppKey = "YOUR_OPPO_APP_KEY";
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        config.oppoCertificateName = "shyoppo";

        //华为推送配置
        config.hwCertificateName = "shyhuawei";


        options.mixPushConfig = config;

        return options;
    }


    /**
     * Registers a new observer of this account's other logged-in clients on every call, and
     * nothing here removes it. The callback argument is not used.
     */
    public void observeOtherClients(RequestCallback<Void> callback) {
        Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> onlineClients) {
                // onlineClients==null表示多端全部离线
                if (onlineClients == null || onlineClients.size() == 0) {
                    return;
                }
                OnlineClient client = onlineClients.get(0);

                // Logs the device count and each client's OS; no other action follows from the
                // client type.
                Log.i(TAG, "设备数量***" + onlineClients.size());
                for (OnlineClient c : onlineClients) {
                    Log.i(TAG, c.getOs());
                }
                switch (client.getClientType()) {
                    case ClientType.Windows:
                    case ClientType.Web:
                    case ClientType.MAC:
                    default:
                        break;
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, true);

    }

    /**
     * 与本地存储和数据库有关系
     *
     * @return
     */
    static String getAppCacheDir(Context context) {
        // Chooses the SDK storage root: the app's external cache directory when available, else a
        // "siheyuan" folder under external storage. options() appends "/nim".
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)，请根据APP对象资源的重要性，方便操作等因素决定是否存储在此
            if (context.getExternalCacheDir() != null) {
                // getCanonicalPath may throw IOException; the error is printed and the fallback
                // below is used.
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Also used when getExternalCacheDir returns null, for example when external storage is
        // unavailable.
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡根目录
            storageRootPath = Environment.getExternalStorageDirectory() + "/siheyuan";
        }

        return storageRootPath;
    }

    /**
     * 转换云信返回ID
     *
     * @param id
     * @return
     */
    public static String getNimAccount(String id) {
        // Adds the environment prefix to an app user ID. Null or empty IDs, and IDs already
        // containing "pre" or "test", come back unchanged, so conversion is idempotent.
        if (!TextUtil.isNotEmpty(id) || id.contains("pre") || id.contains("test")) {
            return id;
        } else {
            // Only ENV 2 changes the ID: "123" becomes "test123". ENV 1 and 3 return it as is.
            switch (EnvConfig.ENV) {
                case 1:
                    return id;
                case 2:
                    return "test" + id;
                case 3:
                    return id;
            }
        }
        // Any other ENV value also returns the ID unchanged.
        return id;
    }

    /**
     * 去除云信前缀ID
     *
     * @param id
     * @return
     */
    public static String removeNimAccount(String id) {
        // Removes every occurrence of the prefix, since replace is not limited to the start. Under
        // ENV 1 "pre12" becomes "12", under ENV 2 "test12" becomes "12", and ENV 3 or others
        // return the ID unchanged.
        if (TextUtil.isNotEmpty(id)) {
            switch (EnvConfig.ENV) {
                case 1:
                    return id.replace("pre", "");
                case 2:
                    return id.replace("test", "");
                case 3:
                    return id;
            }
        }
        return id;
    }


    public void logout() {
        // Logs out of the SDK and does not touch the instance observers, which callers unregister
        // separately.
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Turns SDK result codes into user-facing messages. For example, 408 gives the timeout text
     * and 302 the wrong-credentials text.
     */
    public static String getMsgByCode(int code) {
        String message = "";
        switch (code) {
            case 403:
                message = "非法操作或没有权限";
                break;
            case 408:
                message = "云信请求超时";
                break;
            case 302:
                message = "用户名或密码错误";
                break;
            case 1000:
                message = "本地操作异常";
                break;
            case 802:
                message = "暂无权限";
                break;
            case 415:
                message = "客户端网络问题";
                break;
            default:
                // Any unmapped code comes back as its decimal string, for example 500 gives "500".
                message = code + "";
                break;
        }
        return message;
    }

}

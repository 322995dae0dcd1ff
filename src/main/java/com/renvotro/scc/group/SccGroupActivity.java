/*
 * Hosts the group audio/video call screen: it reads launch extras, builds or reuses the call
 * session held by SccChatEngineManager, and hands layout and call logic to a master or slave
 * module. onCreate registers for custom notifications, reads the intent, then initChatModule picks
 * the module from the session's role type and either starts a fresh call or restores the page
 * after the float window. dispatchNotification answers some invitations aimed at other rooms with
 * a 210 reply and passes same-room notices to the module. onActivityResult forwards members chosen
 * in the picker, and onDestroy unregisters and releases the module.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.customnotification.CustomNotificationContent;
import com.renvotro.scc.customnotification.CustomNotificationListener;
import com.renvotro.scc.customnotification.CustomNotificationManager;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.StatusBarUtil;
import com.renvotro.scc.tool.WakeUpUtil;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组音视频通话页面
 */

public class SccGroupActivity extends BaseActivity implements CustomNotificationListener {

    /**
     * Root container found in onCreate and handed to the module, which adds its chat view into it.
     */
    private ViewGroup mParentView;

    /**
     * When true, the session is not rebuilt and the module restores its view through showFromFloat
     * instead of starting a call.
     */
    private boolean isFromFloat;

    /**
     * Passed unchanged to joinGroup on a fresh start; it is false unless one of the invitee
     * launchers set it.
     */
    private boolean isJoinGroup;

    private int mediaType;

    /**
     * Copied into a new session; initChatModule then reads the role back from that session, where
     * 1 selects the master module.
     */
    private int roleType;

    private String sessionId;

    private String roomId;

    private List<SccUserInfo> userInfoList;

    /**
     * Set only by the invitee launcher that carries inviter details; when present it becomes the
     * session's master user.
     */
    private SccUserInfo inviteUserInfo;

    private SccGroupModuleBase mSccGroupModule;

    /**
     * 主持人入会启动页面要传sessionId，mediaType，roleType
     *
     * @param context
     * @param sessionId
     * @param mediaType
     * @param roleType
     * @param userInfoList 用户信息列表
     */
    public static void startActivity(Context context, String sessionId, int mediaType, int roleType, List<SccUserInfo> userInfoList) {
        // Host launcher: no room id is put, so roomId stays null in the session built later.
        SccLog.d("SccLog", "AVSccGroupActivity startActivity ------ call");
        Intent intent = new Intent(context, SccGroupActivity.class);
        intent.putExtra("key_session_id", sessionId);
        intent.putExtra("key_media_type", mediaType);
        intent.putExtra("key_role_type", roleType);
        intent.putExtra("key_user_info", (Serializable) userInfoList);
        context.startActivity(intent);
    }

    /**
     * 被邀请者入会启动页面要传sessionId，mediaType，roleType，roomId，isJoinGroup
     *
     * @param context
     * @param sessionId
     * @param mediaType
     * @param roleType
     * @param roomId
     * @param isJoinGroup  是否先加入群组
     * @param userInfoList 用户信息列表
     */
    public static void startActivity(Context context, String sessionId, int mediaType, int roleType, String roomId, boolean isJoinGroup, List<SccUserInfo> userInfoList) {
        // Invitee launcher: adds the room id and the isJoinGroup flag that initChatModule passes
        // to joinGroup.
        SccLog.d("SccLog", "AVSccGroupActivity startActivity ------ onCall");
        Intent intent = new Intent(context, SccGroupActivity.class);
        intent.putExtra("key_session_id", sessionId);
        intent.putExtra("key_media_type", mediaType);
        intent.putExtra("key_role_type", roleType);
        intent.putExtra("key_user_info", (Serializable) userInfoList);
        intent.putExtra("key_room_id", roomId);
        intent.putExtra("key_join_group", isJoinGroup);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param sessionId
     * @param mediaType
     * @param roleType
     * @param roomId
     * @param isJoinGroup    是否先加入群组
     * @param inviteUserInfo 邀请者的信息
     * @param userInfoList   用户信息列表
     */
    public static void startActivity(Context context, String sessionId, int mediaType, int roleType, String roomId, boolean isJoinGroup, SccUserInfo inviteUserInfo, List<SccUserInfo> userInfoList) {
        // Same as the invitee launcher, plus the inviter's details, which initSccChatSession
        // prefers over deriving the master from the user list.
        SccLog.d("SccLog", "AVSccGroupActivity startActivity ------ onAddCall");
        Intent intent = new Intent(context, SccGroupActivity.class);
        intent.putExtra("key_session_id", sessionId);
        intent.putExtra("key_media_type", mediaType);
        intent.putExtra("key_role_type", roleType);
        intent.putExtra("key_invite_user_info", inviteUserInfo);
        intent.putExtra("key_user_info", (Serializable) userInfoList);
        intent.putExtra("key_room_id", roomId);
        intent.putExtra("key_join_group", isJoinGroup);
        context.startActivity(intent);
    }

    /**
     * 从悬浮窗回到页面的起页面启动函数
     *
     * @param context
     * @param isFromFloat 是否从悬浮窗返回
     */
    public static void startActivity(Context context, boolean isFromFloat) {
        // Only the float flag is sent, so every other extra takes its default and the page relies
        // on the session already held by SccChatEngineManager.
        SccLog.d("SccLog", "startActivity ------ oncall");
        Intent intent = new Intent(context, SccGroupActivity.class);
        intent.putExtra("key_is_from_float", isFromFloat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在屏幕锁屏的情况下点击通话监听，唤起屏幕，显示通话页面
        WakeUpUtil.wakeUpAndUnlock(this);
        // Registration comes before module setup so notifications that arrive while the call page
        // is open are routed to dispatchNotification.
        setBaseTitleType(1);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_avscc_layout);
        mParentView = (ViewGroup) findViewById(R.id.avscc_p2p_group_root);
        CustomNotificationManager.getInstance().registerListener(this);
        getIntentData();
        initChatModule();
    }

    /**
     * Missing extras fall back to mediaType 0, roleType 1 and false for both flags; the string,
     * inviter and list fields stay null.
     */
    private void getIntentData() {
        sessionId = getIntent().getStringExtra("key_session_id");
        mediaType = getIntent().getIntExtra("key_media_type", 0);
        roleType = getIntent().getIntExtra("key_role_type", 1);
        roomId = getIntent().getStringExtra("key_room_id");
        isFromFloat = getIntent().getBooleanExtra("key_is_from_float", false);
        isJoinGroup = getIntent().getBooleanExtra("key_join_group", false);
        inviteUserInfo = (SccUserInfo) getIntent().getSerializableExtra("key_invite_user_info");
        userInfoList = (ArrayList<SccUserInfo>) getIntent().getSerializableExtra("key_user_info");
    }

    /**
     * When isFromFloat is true, SccChatEngineManager must already hold a session, because its role
     * type is read here without building a new one. For example, on a float relaunch the roleType
     * extra defaults to 1, but a stored role of 2 still yields the slave module.
     */
    private void initChatModule() {
        SccLog.d("SccLog", "initChatModule ");
        if (!isFromFloat) {
            initSccChatSession();
        }
        if (1 == SccChatEngineManager.getInstance().getSccChatSession().getRoleType()) {
            mSccGroupModule = new SccGroupMasterModuleImpl();
        } else {
            mSccGroupModule = new SccGroupSlaveModuleImpl();
        }
        // Order matters: the module is initialised with the parent view before its chat view is
        // added, and status is set before joinGroup runs.
        mSccGroupModule.initModule(this, mParentView);
        mSccGroupModule.addChatView();
        if (!isFromFloat) {
            mSccGroupModule.initStatusAndShow();
            mSccGroupModule.joinGroup(isJoinGroup);
        } else {
            mSccGroupModule.showFromFloat();
        }
    }

    /**
     * Builds a fresh session from the intent fields and the logged-in user, then replaces the
     * engine's current session with it; every later read of the session here goes through
     * SccChatEngineManager.
     */
    private void initSccChatSession() {
        SccChatSession sccChatSession = new SccChatSession();
        //会话类型 相关信息
        sccChatSession.setRoomType(2);
        sccChatSession.setSessionId(sessionId);
        sccChatSession.setRoomId(roomId);
        sccChatSession.setRoleType(roleType);
        sccChatSession.setMediaType(mediaType);

        //未开始通话前初始化初始化本地用户信息
        sccChatSession.setLocalUid(UserInfoManager.getUserID());
        sccChatSession.setLocalDisplayName(UserInfoManager.getUserName());
        sccChatSession.setLocalSccUid(SccUserUtil.getLocalSccUid());

        if (null != inviteUserInfo) {
            sccChatSession.setMasterUserInfo(inviteUserInfo);
        } else {
            // Without inviter details, the master user is derived from the launch user list by
            // SccUserUtil.getMaterUserInfo.
            sccChatSession.setMasterUserInfo(SccUserUtil.getMaterUserInfo(userInfoList));
        }

        sccChatSession.setUserInfoList(userInfoList);
        // The group list built here is what getSccGroupInfoList later returns for busy checks and
        // row positions.
        sccChatSession.setGroupInfoList(GroupInfoListUtil.initGroupInfoList(userInfoList, this));
        SccLog.d("SccLog", "initSccChatSession  " + sccChatSession.toString());
        SccChatEngineManager.getInstance().setSccChatSession(sccChatSession);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SccLog.d("SccLog", TAG + " onPause() ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SccLog.d("SccLog", TAG + " onStop() ");
    }

    /**
     * Unregisters the listener added in onCreate, then releases the module and clears the field.
     */
    @Override
    protected void onDestroy() {
        SccLog.d("SccLog", TAG + "onDestroy() ");
        CustomNotificationManager.getInstance().unRegisterListener(this);
        mSccGroupModule.unInitModule();
        mSccGroupModule = null;
        super.onDestroy();
    }

    /**
     * 屏蔽返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press so the call cannot be dismissed by the back key; repeat
        // events still go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one addSccUser passes when opening the member picker, and the
        // chosen users arrive under the "Choose_List" extra.
        if (null != data && (requestCode == 4)) {
            List<SccUserInfo> selectedUserInfoList = (List<SccUserInfo>) data.getSerializableExtra("Choose_List");
            if (ListUtils.isNotEmpty(selectedUserInfoList)) {
                //添加用户成功 调整界面
                mSccGroupModule.batchAddRoom(selectedUserInfoList);
                //通知群聊中其它用户邀请加入信息
                mSccGroupModule.notifyAddSccGroupUser(selectedUserInfoList);
            }
        }
    }

    @Override
    public void dispatchNotification(CustomNotification customNotification) {
        SccLog.d("SccLog", "dispatchNotification 【SccGroupActivity】");
        try {
            CustomNotificationContent content = new Gson().fromJson(customNotification.getContent(), CustomNotificationContent.class);
            SccLog.i("SccLog", "dispatchNotification 【content】\n " + content.toString());
            if (TextUtils.isEmpty(content.getRoomId()) || SccChatEngineManager.getInstance().getSccChatSession() == null) {
                return;
            }

            // Because an empty room id returns above, the equals calls on content.getRoomId() in
            // the branches below always have a non-null receiver.
            switch (content.getMsgType()) {
                // 收到其它房间的邀请时，回复忙线
                case 201:
                    SccLog.d("SccLog", "收到【音频邀请】 ");
                    // An audio invite for this same room is ignored; only invites for a different
                    // room get the 210 reply.
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        CustomNotificationManager.getInstance().sendCustomNotification(
                                customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                210,
                                customNotification.getSessionType(),
                                content.getUserInfo());
                    }
                    break;
                case 202:
                    SccLog.d("SccLog", "收到【视频邀请】 ");
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        CustomNotificationManager.getInstance().sendCustomNotification(
                                customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                210,
                                customNotification.getSessionType(),
                                content.getUserInfo());
                    }
                    break;
                case 205:
                    SccLog.d("SccLog", "收到【群聊邀请】");
                    //其它房间的邀请列表包含自己时回复忙线
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession().getRoomId())
                            && GroupInfoListUtil.isSccUserInfoContainSelf(content.getUserInfo())) {
                        CustomNotificationManager.getInstance().sendCustomNotification(
                                customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                210,
                                customNotification.getSessionType(),
                                content.getUserInfo());
                    }
                    break;
                case 207:
                    SccLog.d("SccLog", "收到【群聊取消】邀请 ");
                    if (!TextUtils.equals(content.getRoomId(), SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    } else {
                        //通知页面设置忙音
                        if (null != mSccGroupModule) {
                            // Applies only when the cancellation names the current room.
                            mSccGroupModule.setSccStatus(9);
                        }
                    }
                    break;
                case 208:
                    SccLog.d("SccLog", "收到【群聊拒绝】邀请  * ");
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    // Only the first user in the payload is checked, and only if that user is
                    // already in the group list.
                    if (!ListUtils.isEmpty(content.getUserInfo())) {
                        String userId = content.getUserInfo().get(0).getUserId();
                        if (GroupInfoListUtil.isGroupInfoListContainUser(userId, SccChatEngineManager.getInstance().getSccGroupInfoList())) {
                            mSccGroupModule.setGroupUserBusyState(userId);
                        }
                    }
                    break;
                case 209:
                    SccLog.d("SccLog", "收到【群聊增加用户】通知  * ");
                    //其它房间的列表包含自己时回复忙线
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())
                            && GroupInfoListUtil.isSccUserInfoContainSelf(content.getUserInfo())) {
                        CustomNotificationManager.getInstance().sendCustomNotification(
                                customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                                210,
                                customNotification.getSessionType(),
                                content.getUserInfo());
                        return;
                    }
                    // Reaching here with another room means the local user was not among those
                    // added, so the notice is dropped without a reply.
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    // Reached only for this room.
                    if (null != mSccGroupModule) {
                        mSccGroupModule.notifyAddSccGroupUser(content.getUserInfo());
                    }
                    break;
                case 210:
                    SccLog.d("SccLog", "收到接收方【忙线】 fromUserId " + customNotification.getFromAccount());
                    // The sender account is converted by IMManager.removeNimAccount before
                    // matching, so the lookup uses the same ids as the group list.
                    String fromUserId = IMManager.removeNimAccount(customNotification.getFromAccount());
                    if (null == mSccGroupModule) {
                        SccLog.d("SccLog", "null == mSccGroupModule ");
                        return;
                    }
                    // A 210 from someone outside the group list changes nothing; a member is
                    // marked busy and the call status set to 2.
                    if (GroupInfoListUtil.isGroupInfoListContainUser(fromUserId, SccChatEngineManager.getInstance().getSccGroupInfoList())) {
                        mSccGroupModule.setGroupUserBusyState(fromUserId);
                        mSccGroupModule.setSccStatus(2);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            SccLog.d("SccLog", "dispatchNotification " + e.getMessage());
        }
    }
}

/*
 * Runs a one-to-one audio or video call screen. The two launchers pack session, media, role, room
 * and user list into intent extras. onCreate reads them, builds a SccChatSession in the
 * SccChatEngineManager singleton (unless reopened from the floating window), and picks a master or
 * slave module by role to build and drive the call UI. Incoming custom notifications are parsed
 * from JSON and turned into module status changes or busy replies; the room id decides whether a
 * message belongs to this call. Home presses hand off to a floating window, back is ignored, and
 * volume keys go to the call or music stream depending on module status.
 */
package com.renvotro.scc.p2p;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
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
import com.renvotro.scc.tool.HomePressWatcher;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccAudioUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.StatusBarUtil;
import com.renvotro.scc.tool.WakeUpUtil;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as a thin host: call logic and views live in mSccP2PModule, and this class forwards
 * lifecycle, notification and key events to it. The notification listener is registered in
 * onCreate and removed in onDestroy; the home receiver is registered in onResume and removed in
 * onPause.
 */
public class SccP2PActivity extends BaseActivity implements CustomNotificationListener, HomePressWatcher.OnHomePressedListener {

    // view
    private ViewGroup mParentView;
    // lib show module
    private SccP2PModuleBase mSccP2PModule;
    // param
    private boolean isFromFloat;            // 是否来自悬浮框
    /**
     * Read from the intent with a default of -1. It is copied into the session, whose role type (1
     * or 0) later selects the module class.
     */
    private int roleType;                   // 角色类型
    private String sessionId;               // 会话Id
    private int mediaType;                  // 媒体类型
    /**
     * Compared against the room id of each incoming notification to tell this call's messages
     * apart from other calls.
     */
    private String roomId;                  // 房间Id[用于判断是否当前在进行音视频的房间]
    /**
     * Comes in as a Serializable intent extra and is the source for all remote user fields built
     * in setSccChatSession.
     */
    private List<SccUserInfo> userInfoList;
    // home事件监听
    private HomePressWatcher mHomePressWatcher;

    /**
     * 跳转会话Activity[用于主叫]
     *
     * @param context       上下文
     * @param sessionId     会话Id
     * @param mediaType     媒体类型
     * @param roleType      角色类型
     * @param userInfoList  用户列表信息
     */
    public static void startActivity(Context context, String sessionId, int mediaType, int roleType, List<SccUserInfo> userInfoList) {
        // Caller-side launcher: no room id is put in the intent, so getIntentData leaves roomId
        // null for this path.
        SccLog.d("SccLog","startActivity ------ call");
        Intent intent = new Intent(context, SccP2PActivity.class);
        intent.putExtra("key_session_id",sessionId);
        intent.putExtra("key_media_type",mediaType);
        intent.putExtra("key_role_type",roleType);
        // The cast requires the list instance itself to be Serializable, for example an ArrayList;
        // any other List implementation throws ClassCastException here.
        intent.putExtra("key_user_info",(Serializable) userInfoList);
        context.startActivity(intent);
    }

    /**
     * 跳转会话Activity[用于被叫]
     *
     * @param context       上下文
     * @param sessionId     会话Id
     * @param mediaType     媒体类型
     * @param roleType      角色类型
     * @param roomId        音视频房间Id
     * @param userInfoList  用户列表信息
     */
    public static void startActivity(Context context, String sessionId, int mediaType, int roleType, String roomId, List<SccUserInfo> userInfoList) {
        // Callee-side launcher: it is the same as the caller version, plus the room id of the
        // incoming invitation.
        SccLog.d("SccLog","startActivity ------ oncall");
        Intent intent = new Intent(context, SccP2PActivity.class);
        intent.putExtra("key_session_id",sessionId);
        intent.putExtra("key_media_type",mediaType);
        intent.putExtra("key_role_type",roleType);
        intent.putExtra("key_user_info",(Serializable) userInfoList);
        intent.putExtra("key_room_id",roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TRANSPARENT
        WakeUpUtil.wakeUpAndUnlock(this);
        // The wake-and-unlock call just above is made before the layout is set, so the call screen
        // can appear over a locked, sleeping device.
        setBaseTitleType(1);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_avscc_layout);
        mParentView = (ViewGroup) findViewById(R.id.avscc_p2p_group_root);
        // Must run before initSccModule, because setSccChatSession builds the session from the
        // fields filled here.
        getIntentData();
        initSccModule();
        // Registered after the module exists. dispatchNotification still null-checks the module
        // before using it.
        CustomNotificationManager.getInstance().registerListener(this);

        // 音视频界面监听home键，按下home键时切换为悬浮框
        mHomePressWatcher = new HomePressWatcher(this);
    }

    /**
     * 初始化意图传递参数
     */
    private void getIntentData() {
        sessionId = getIntent().getStringExtra("key_session_id");
        // Missing extras fall back to mediaType 0 and roleType -1; isFromFloat defaults to false,
        // and neither launcher above sets it.
        mediaType = getIntent().getIntExtra("key_media_type", 0);
        roleType = getIntent().getIntExtra("key_role_type", -1);
        isFromFloat = getIntent().getBooleanExtra("key_is_from_float", false);
        roomId = getIntent().getStringExtra("key_room_id");
        // Unchecked cast. The result is null when the extra is absent, which the empty-check log
        // below reports.
        userInfoList = (List<SccUserInfo>) getIntent().getSerializableExtra("key_user_info");
        SccLog.d("SccLog","getIntentData  roomId： " + roomId);
        SccLog.d("SccLog","getIntentData  userInfoList： " + ListUtils.isEmpty(userInfoList) + " roleType :" + roleType);
    }

    /**
     * 初始化Scc功能模块[初始化，添加，展示模块布局]
     */
    private void initSccModule() {
        SccLog.d("SccLog","initSccModule ");
        // 首先初始化会话
        if (!isFromFloat){
            // When reopened from the floating window, the session already stored in the singleton
            // is reused as-is, and the intent fields are not applied.
            setSccChatSession();
        }

        // The role is read from the stored session, not from the roleType field, so the
        // floating-window path still gets the module matching the original call.
        SccChatSession sccChatSession = SccChatEngineManager.getInstance().getSccChatSession();
        if (sccChatSession.getRoleType() == 1) {
            mSccP2PModule = new SccMasterP2PModuleImpl();
        }
        if (sccChatSession.getRoleType() == 0) {
            mSccP2PModule = new SccSlaveP2PModuleImpl();
        }
        // Order matters: the module is bound to this activity and the root view first, then adds
        // its chat view, then shows either the restored layout or the initial call state.
        mSccP2PModule.initModule(this, mParentView);
        mSccP2PModule.addChatView();
        // 根据是否来自浮层判断，直接展示对应的界面【浮层逻辑】
        if (isFromFloat) {
            // 展示音视频布局
            mSccP2PModule.showFromFloat();
        } else {
            // 初始化通话状态
            mSccP2PModule.initStatusAndShow();
        }
    }

    /**
     * 初始化会话字段
     */
    private void setSccChatSession() {
        SccChatSession sccChatSession = new SccChatSession();
        // The room type is fixed at 1 for every session this screen creates.
        sccChatSession.setRoomType(1);
        sccChatSession.setSessionId(sessionId);
        sccChatSession.setRoomId(roomId);
        sccChatSession.setRoleType(roleType);
        sccChatSession.setMediaType(mediaType);

        sccChatSession.setLocalUid(UserInfoManager.getUserID());
        sccChatSession.setLocalDisplayName(UserInfoManager.getUserName());
        sccChatSession.setLocalSccUid(SccUserUtil.getLocalSccUid());

        // The remote uid is derived from userInfoList. The next line derives the remote scc uid
        // from that stored uid, and the avatar lookup derives the uid again from the same list.
        sccChatSession.setRemoteUid(SccUserUtil.getRemoteUid(userInfoList));
        sccChatSession.setRemoteSccUid(SccUserUtil.getSccUid(sccChatSession.getRemoteUid()));
        sccChatSession.setRemoteAvatarUrl(IMManager.getUserAvatar(SccUserUtil.getRemoteUid(userInfoList)));
        sccChatSession.setRemoteDisplayName(SccUserUtil.getRemoteDisplayName(userInfoList));
        sccChatSession.setUserInfoList(userInfoList);

        // Both video views use the application context and are kept in the singleton session, so
        // they hold no reference to this activity.
        sccChatSession.setRemoteVideoView(new SccRemoteVideoView(HouseApplication.getContext()));
        sccChatSession.setLocalVideoView(new SccLocalVideoView(HouseApplication.getContext()));
        SccLog.d("SccLog","iniSccChatSession  " + sccChatSession.toString());
        // From here on, every other method reads the session through
        // SccChatEngineManager.getInstance().getSccChatSession().
        SccChatEngineManager.getInstance().setSccChatSession(sccChatSession);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // Forwards the intent to the GrowingIO analytics agent before normal handling.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // home事件监听注册
        mHomePressWatcher.registerReceiver();
        // The receiver is registered first, then this activity is attached as its callback;
        // onPause undoes both in reverse order.
        mHomePressWatcher.setOnHomePressedListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SccLog.d("SccLog",TAG + " onPause() ");
        // home事件监听注销
        mHomePressWatcher.setOnHomePressedListener(null);
        mHomePressWatcher.unRegisterReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SccLog.d("SccLog",TAG + " onStop() ");
    }

    @Override
    protected void onDestroy() {
        SccLog.d("SccLog",TAG + "onDestroy() ");
        CustomNotificationManager.getInstance().unRegisterListener(this);
        // The module is released and cleared after the notification listener is removed, so no
        // late notification can reach it.
        mSccP2PModule.unInitModule();
        mSccP2PModule = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理点对点音视频的自定义通知
     * @param customNotification 自定义通知内容
     */
    @Override
    public void dispatchNotification(CustomNotification customNotification) {
        SccLog.d("SccLog","dispatchNotification 【SccP2PActivity】");
        try {
            // Any failure here or below, such as malformed JSON, null content or a missing
            // session, is caught at the end and only logged.
            CustomNotificationContent content = new Gson().fromJson(customNotification.getContent(), CustomNotificationContent.class);
            SccLog.i("SccLog","current roomId " + SccChatEngineManager.getInstance().getSccChatSession().getRoomId());
            SccLog.i("SccLog", "dispatchNotification 【content】\n " + content.toString());
            // Notifications without a room id are dropped, because every branch below compares or
            // forwards room ids.
            if (TextUtils.isEmpty(content.getRoomId())) {
                return;
            }
            if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
                return; //会话尚未初始化完毕
            }
            SccLog.d("SccLog","dispatchNotification roomId : " + content.getRoomId());
            // Codes 210, 203 and 204 change module status (2 busy, 9 cancelled, 10 rejected); only
            // 203 and 204 require a matching room. Codes 201, 202 and 205 are invitations, and 206
            // switches the call to audio.
            switch (content.getMsgType()) {
                case 210:
                    SccLog.d("SccLog","收到接收方【忙线】 SccP2PActivity");
                    // 设置忙线状态
                    setSccP2PModuleStatus(2);
                    break;
                case 201:
                    SccLog.d("SccLog","收到【音频邀请】 SccP2PActivity");
                    // 不是当前房间则回复忙线
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        // A reply is sent only for an invitation to another room. For example,
                        // with current room A and an invite for room B, code 210 is sent back to
                        // the sender's session carrying room A. An invite for room A itself gets
                        // no reply.
                        CustomNotificationManager.getInstance().sendCustomNotification(customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(), 210,
                                customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 202:
                    SccLog.d("SccLog","收到【视频邀请】SccP2PActivity");
                    // 不是当前房间则回复忙线
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        CustomNotificationManager.getInstance().sendCustomNotification(customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(), 210,
                                customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 203:
                    // 需要判断房间Id是否一致
                    SccLog.d("SccLog","收到【取消】音视频邀请 SccP2PActivity");
                    // Cancel from another room is ignored, so an unrelated call cannot end this
                    // one.
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    // 设置取消状态
                    setSccP2PModuleStatus(9);
                    break;
                case 204:
                    // 需要判断房间Id是否一致
                    SccLog.d("SccLog","收到【拒绝】音视频邀请 SccP2PActivity");
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        return;
                    }
                    setSccP2PModuleStatus(10);
                    break;
                case 205:
                    SccLog.d("SccLog","收到【群聊邀请】SccP2PActivity");
                    // 群聊邀请
                    if (!content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        // 表明是不一样的会话：
                        CustomNotificationManager.getInstance().sendCustomNotification(customNotification.getSessionId(),
                                SccChatEngineManager.getInstance().getSccChatSession().getRoomId(), 210,
                                customNotification.getSessionType(), content.getUserInfo());
                    }
                    break;
                case 206:
                    // 点对点音视频切换
                    SccLog.d("SccLog","【切换】语音通话 SccP2PActivity");
                    // The remote side switched to audio. The false argument passes this on to the
                    // module when the switch comes from the other party.
                    if (content.getRoomId().equals(SccChatEngineManager.getInstance().getSccChatSession().getRoomId())) {
                        if (mSccP2PModule != null) {
                            // 对方切换到语音通话，本地同步切换
                            mSccP2PModule.onSwitchToAudio(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SccLog.d("SccLog","dispatchNotification " + e.getMessage());
        }
    }

    @Override
    public void onHomePressed() {
        if (null != mSccP2PModule){
            // Instead of leaving the call, pressing home hands it to the module to continue in a
            // floating window.
            mSccP2PModule.onSwitchToFlaotWindow();
        }
    }

    @Override
    public void onHomeLongPressed() {

    }

    /**
     * Not calling super keeps the back key from finishing the activity during a call.
     */
    @Override
    public void onBackPressed() {
        // 这个空实现，是禁止音视频界面返回按钮的退出
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the volume keys, so the system's own volume change does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            increaseRingVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            decreaseRingVolume();
            return true;
        }
        // Volume keys are consumed above; other keys go to default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置Scc连接状态
     * @param status        当前状态
     */
    private void setSccP2PModuleStatus(int status) {
        // Status codes are passed through unchanged; the call is skipped if the module was never
        // created or is already released.
        if (null != mSccP2PModule) {
            mSccP2PModule.setSccStatus(status);
        }
    }
    /**
     * 减少铃声音量
     */
    private void decreaseRingVolume() {
        if (null == mSccP2PModule){
            return;
        }
        // 当用户选择接收通话时
        if (mSccP2PModule.getSccStatus() == 11) {
            try {
                SccAudioUtils.adjustStreamVolume(SccP2PActivity.this, AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // 当用户还未选择接收时
            try {
                SccAudioUtils.adjustStreamVolume(SccP2PActivity.this, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 增加铃声音量
     */
    private void increaseRingVolume() {
        if (null == mSccP2PModule){
            return;
        }
        // 当用户选择接收通话时
        if (mSccP2PModule.getSccStatus() == 11) {
            try {
                SccAudioUtils.adjustStreamVolume(SccP2PActivity.this, AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // 当用户还未选择接收时
            try {
                SccAudioUtils.adjustStreamVolume(SccP2PActivity.this, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

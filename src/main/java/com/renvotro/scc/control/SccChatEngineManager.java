/*
 * Manages one audio/video chat session around the SccEngine singleton. setSccChatSession stores
 * the session, registers phone, network and wait-timeout listeners, and binds and starts a group
 * or one-to-one service. initSccEngine then creates and configures the engine, and joinRoom
 * installs an event handler and requests the join. Engine callbacks update flags on the shared
 * SccChatSession and are forwarded to SccChatEngineHelper, which also relays wait-timeout events.
 * Media calls for audio, video, preview, canvases and loudspeaker do nothing while the engine is
 * null. onExitVideo leaves the room, may destroy the engine, clears the session and unbinds the
 * service.
 */
package com.renvotro.scc.control;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvotro.scc.SccBaseService;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.group.GroupInfoListUtil;
import com.renvotro.scc.group.SccGroupService;
import com.renvotro.scc.listener.ISccEngineListener;
import com.renvotro.scc.p2p.SccP2PService;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.PhoneStateManager;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SharedPereferencesUtils;
import com.renvotro.scc.tool.WaitTimeOutWatcher;
import com.renreto.consciencehouse.HouseApplication;

import java.util.List;

import tb.sccengine.scc.ISccEngineEvHandler;
import tb.sccengine.scc.SccEngine;
import tb.sccengine.scc.SccEngineConfig;

/**
 * 功能描述: 引擎实际操作类
 */
public class SccChatEngineManager
        implements SccChatEngineKit,
        PhoneStateManager.IPhoneStateListener,
        NetQualityWatcher.IBadNetQualityListener,
        WaitTimeOutWatcher.IWaitTimeOutListener {

    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static SccChatEngineManager manager;
    /**
     * Null before setSccChatSession and after onExitVideo. registerListeners, startService,
     * joinRoom, the toggle methods and the event handler read it directly, so they require a
     * session to be set.
     */
    private SccChatSession mSccChatSession = null;
    /**
     * Null until initSccEngine and again after destroyVideo; the media methods check it and return
     * early when it is null.
     */
    private SccEngine mSccEngine;
    /**
     * Set in both setSccChatSession and initSccEngine; used to bind services and to read
     * preferences and manifest meta-data.
     */
    private Application appContext;


    /**
     * 功能 用于绑定服务
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // Binding is asynchronous, so mMyBinder stays null for a while after startService, and
            // showFloatWindow does nothing until it is set here.
            mMyBinder = (SccBaseService.MyBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SccChatEngineManager getInstance() {
        if (manager == null) {
            synchronized (SccChatEngineManager.class) {
                manager = new SccChatEngineManager();
            }
        }
        return manager;
    }

    // bind service
    private Intent mServiceIntent;
    /**
     * Binder from the bound service; only showFloatWindow uses it.
     */
    private SccBaseService.MyBinder mMyBinder;

    /**
     * For roleType 0 the wait timer starts right away; for other roles it starts only when
     * onJoinRoom fires. Requires mSccChatSession to be set.
     */
    public void registerListeners() {
        SccLog.i("SccLog","registerListeners enter...");
        // 注册监听
        PhoneStateManager.getInstance(appContext).registerListener(this);
        NetQualityWatcher.getInstance().setListener(this);
        WaitTimeOutWatcher.getInstance().setListener(this);
        if (mSccChatSession.getRoleType() == 0) {
            WaitTimeOutWatcher.getInstance().startWaitTimeHandler();
        }
    }

    /**
     * Does not read the session, so it still works after onExitVideo has cleared it.
     */
    public void unRegisterListeners() {
        SccLog.i("SccLog","unRegisterListeners enter...");
        PhoneStateManager.getInstance(appContext).unregisterListener(this);
        NetQualityWatcher.getInstance().removeListener();
        WaitTimeOutWatcher.getInstance().removeListener();
    }

    /**
     * The session must be stored before registerListeners and startService run, because both read
     * its role and room type.
     */
    public void setSccChatSession(SccChatSession mSccChatSession) {
        this.mSccChatSession = mSccChatSession;
        appContext = HouseApplication.getContext();
        registerListeners();
        startService();
    }

    public SccChatSession getSccChatSession() {
        return mSccChatSession;
    }

    /**
     * Ignored when no session is set.
     */
    public void setSccStatus(int sccStatus) {
        if(mSccChatSession != null) {
            mSccChatSession.setSccStatus(sccStatus);
        }
    }

    /**
     * Returns 0 when no session is set, so callers cannot tell that case from a stored status of
     * 0.
     */
    public int getSccStatus() {
        if(mSccChatSession != null) {
            return mSccChatSession.getSccStatus();
        }
        return 0;
    }


    /**
     * Replaces the session's group list with one built from the given users; does nothing without
     * a session.
     */
    public void initSccGroupInfoList(List<SccUserInfo> sccUserInfoList, Context context) {
        if (mSccChatSession == null) return;
        mSccChatSession.setGroupInfoList(GroupInfoListUtil.initGroupInfoList(sccUserInfoList, context));
    }

    /**
     * Adds the new members into the group list the session already holds, rather than replacing
     * it.
     */
    public void addMemberGroupInfoList(List<SccUserInfo> sccUserInfoList, Context context) {
        if (mSccChatSession == null) return;
        GroupInfoListUtil.addMemberGroupInfoList(sccUserInfoList, getSccGroupInfoList(), context);
    }

    /**
     * Returns null when no session is set.
     */
    public List<SccGroupInfo> getSccGroupInfoList() {
        if (mSccChatSession == null) return null;
        return mSccChatSession.getGroupInfoList();
    }

    public List<SccUserInfo> getSccUserInfoList() {
        if (mSccChatSession == null) return null;
        return mSccChatSession.getUserInfoList();
    }

    /**
     * Registration is delegated to SccChatEngineHelper, which receives every event the handler
     * forwards.
     */
    public void registerEngineDelegate(ISccEngineListener iSccEngineListener) {
        SccChatEngineHelper.getInstance().addEngineDelegate(iSccEngineListener);
    }

    public void removeEngineDelegate(ISccEngineListener iSccEngineListener) {
        SccChatEngineHelper.getInstance().removeEngineDelegate(iSccEngineListener);
    }

    /**
     * Wait-timeout listeners are kept by the helper, and onWaitTimeLong and onWaitTimeOut fan out
     * to them.
     */
    public void registerWaitTimeOutDelegate(WaitTimeOutWatcher.IWaitTimeOutListener iWaitTimeOutListener) {
        SccChatEngineHelper.getInstance().addWaitTimeOutDelegate(iWaitTimeOutListener);
    }

    public void removeWaitTimeOutDelegate(WaitTimeOutWatcher.IWaitTimeOutListener iWaitTimeOutListener) {
        SccChatEngineHelper.getInstance().removeWaitTimeOutDelegate(iWaitTimeOutListener);
    }

    /**
     * Picks SccGroupService for roomType 2 and SccP2PService for any other value. The intent is
     * kept so stopService can release the service later.
     */
    private void startService() {
        SccLog.d("SccLog", " startService ");
        if (mSccChatSession.getRoomType() == 2) {
            // 绑定小组
            mServiceIntent = new Intent(appContext, SccGroupService.class);
        } else {
            // 绑定1对1
            mServiceIntent = new Intent(appContext, SccP2PService.class);

        }

        // Binding supplies the binder for showFloatWindow. Under Android rules, the extra
        // startService keeps the service running after unbinding until stopService is called.
        appContext.bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
        appContext.startService(mServiceIntent);
    }

    /**
     * 功能 获取appKey
     */
    private String getAppKey() {
        // Reads the SCC_APP_KEY entry from the manifest meta-data; if the package lookup throws,
        // the initial value is returned.
        String appKey = "";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("SCC_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * Must run before joinRoom and the media methods, which all use mSccEngine. The advanced
     * option results are only logged, never checked.
     */
    public void initSccEngine() {
        // 注册引擎
        appContext = HouseApplication.getContext();
        mSccEngine = SccEngine.shareInstance();
        SccEngineConfig config = new SccEngineConfig();
        config.appKey = getAppKey();//填写appkey
        SccLog.e("SccLog","initSccEngine appKey" + (TextUtils.isEmpty(config.appKey) ? " empty" : " set"));
        // True only when a session exists and its roomType is 1. The same value is passed again as
        // option 5 below.
        config.onlyTwoParticipants = mSccChatSession != null && mSccChatSession.getRoomType() == 1;//是否为单聊
        config.serverTranscoding = SharedPereferencesUtils.getTranscoding(appContext) ;//服务器转码
        mSccEngine.createWithConfig(appContext, config);


        // 高级参数设置 start
        // 是否要评估设备性能
        int evaluateDevicePerformanceResult = mSccEngine.setOption(6, SharedPereferencesUtils.getIsEvaluateDevicePerformance(HouseApplication.getContext()) ? (byte) 0x01 : (byte) 0x00);//评估设备性能
        //设置日志服务地址
        int logServerURIResult = mSccEngine.setOption(3, "https://log-server.example");//日志服务地址
        // 是否为单聊
        int onlyTwoParticipantsResult = mSccEngine.setOption(5, config.onlyTwoParticipants);
        //设置视频质量
        int setOptionResult = mSccEngine.setOption(2, 1);

        SccLog.i("SccLog","initSccEngine ===> setOption : [evaluateDevicePerformanceResult:" + evaluateDevicePerformanceResult + "] " +
                "[logServerURIResult:"+ logServerURIResult + "] " +
                "[onlyTwoParticipantsResult:" + onlyTwoParticipantsResult + "]] " +
                "[setOptionResult:" + setOptionResult + "]"
        );
        // 高级参数设置 end
    }


    /**
     * Installs a fresh event handler before each join so engine callbacks reach this manager.
     * Returns true only when the join call returns 0; an exception or any other code gives false.
     * Actual entry is confirmed later by onJoinRoom, which marks the session joined.
     */
    public boolean joinRoom() {
        boolean joinRequestAccepted = false;
        SccEngineEvHandler mSccEngineEvHandler = new SccEngineEvHandler();
        mSccEngine.setEngineHandler(mSccEngineEvHandler);
        int joinResult;
        try {
            SccLog.d("SccLog", "SccEngine joinRoom() " +
                    "roomId: " + mSccChatSession.getRoomId() + " " +
                    "localUid: " + mSccChatSession.getLocalUid() + " " +
                    "LocalSccUid: " + mSccChatSession.getLocalSccUid() + " " +
                    "localDisplayName: " + mSccChatSession.getLocalDisplayName());
            /** 服务器转码 */
            mSccEngine.setOption(4, mSccChatSession.isServerTransCoding() ? (byte) 0x01 : (byte) 0x00);

            joinResult = mSccEngine.joinRoom(
                    "",
                    mSccChatSession.getRoomId(),
                    mSccChatSession.getLocalSccUid(),
                    mSccChatSession.getLocalDisplayName(),
                    mSccChatSession.getLocalUid());
            SccLog.d("SccLog", "joinResult: " + joinResult);
        } catch (Exception e) {
            SccLog.e("SccLog", "SccEngine joinRoom  Exception" + e.getMessage());
            return joinRequestAccepted;
        }
        if (joinResult == 0) {
            joinRequestAccepted = true;
        }

        return joinRequestAccepted;
    }


    /**
     * Destroys the engine when leaving fails or the session had already joined. For example,
     * leaveRoom returning 0 before onJoinRoom fired keeps the engine. Afterwards the session is
     * cleared, so a new setSccChatSession is needed before the next chat.
     */
    public void onExitVideo() {
        SccLog.d("SccLog", "onExitVideo  mIsOnJoinRoomCallBack " + mSccChatSession.isJoinRoom());
        if (null != mSccEngine) {
            int leaveResult = mSccEngine.leaveRoom();
            SccLog.d("SccLog", "onExitVideo  leaveResult " + leaveResult);
            if (leaveResult != 0 || mSccChatSession.isJoinRoom()) {
                // 退出房间失败或已入会时销毁引擎
                destroyVideo();
            }
        }
        mSccChatSession = null;
        unRegisterListeners();
        stopService();
    }

    /**
     * Returns at once when no intent is held, so repeated calls do nothing. The intent is cleared
     * only after both unbind and stop succeed; an exception is just logged.
     */
    public void stopService() {
        SccLog.e("SccLog", "stopService  ");
        // 释放服务
        if (mServiceIntent == null) {
            return;
        }
        try {
            appContext.unbindService(mConnection);
            appContext.stopService(mServiceIntent);
            mServiceIntent = null;
        } catch (Exception e) {
            SccLog.e("SccLog", "stopService  e " + e.getMessage());
        }
    }

    /**
     * Detaches the handler and stats observer before destroy so no further callbacks arrive.
     * Dropping the reference makes later media calls return early.
     */
    private void destroyVideo() {
        SccLog.d("SccLog", "destroyVideo ====" +
                "> [mSccEngine " + (mSccEngine == null ? "为空" : "不为空"));
        if (null != mSccEngine) {
            mSccEngine.setEngineHandler(null);
            mSccEngine.setStatsObserver(null);
            int destroyResult = mSccEngine.destroy();
            SccLog.d("SccLog", "destroyVideo ====> mSccEngine.destroy() " +
                    " [destroyResult : " + destroyResult + "]");
            mSccEngine = null;
        }
    }

    /**
     * Toggles the microphone from the session's isOpenAudio flag. With audio off, isStart is true:
     * a 0 result sets the flag to true. Any other result, including -1 after an exception, sets it
     * to false, so on failure the flag keeps its old value. Returns -1 without touching the flag
     * when there is no engine.
     */
    public int startAudio() {
        int startAudioResult = -1;
        boolean isStart = !mSccChatSession.isOpenAudio();
        SccLog.d("SccLog", "startAudio() isStart " + isStart);
        if (null == mSccEngine) {
            return startAudioResult;
        }
        try {
            startAudioResult = isStart ? mSccEngine.startAudio() : mSccEngine.stopAudio();
        } catch (Exception e) {
            SccLog.e("SccLog", "mSccEngine startAudio Exception " + e.getMessage());
        }

        SccLog.d("SccLog", "startAudio() startAudioResult " + startAudioResult);
        if (startAudioResult == 0) {
            mSccChatSession.setOpenAudio(isStart);
        } else {
            // 失败之后状态设为反的
            mSccChatSession.setOpenAudio(isStart ? false : true);
        }
        return startAudioResult;
    }

    public void subscribeAudio(int remoteSccUidOpt) {
        if (null == mSccEngine) {
            return;
        }
        // The engine result is only logged.
        int subScribeResult = mSccEngine.subscribeAudio(remoteSccUidOpt);
        SccLog.d("SccLog", "subscribeAudio subScribeResult " + subScribeResult);
    }

    public void unSubscribeAudio(int remoteSccUidOpt) {
        if (null == mSccEngine) {
            return;
        }
        int unsubscribeResult = mSccEngine.unsubscribeAudio(remoteSccUidOpt);
        SccLog.d("SccLog", "unsubscribeAudio subScribeResult " + unsubscribeResult);
    }

    /**
     * subscribeVideo, subscribeLowVideo and subscribeStandardVideo differ only in the second
     * argument passed to the engine.
     */
    public void subscribeVideo(int remoteSccUidOpt, String remoteSourceId) {
        if (null == mSccEngine) {
            return;
        }
        mSccEngine.subscribeVideo(remoteSccUidOpt, 3, remoteSourceId);
    }

    public void subscribeLowVideo(int remoteSccUidOpt, String remoteSourceId) {
        if (null == mSccEngine) {
            return;
        }
        mSccEngine.subscribeVideo(remoteSccUidOpt, 1, remoteSourceId);
    }

    public void subscribeStandardVideo(int remoteSccUidOpt, String remoteSourceId) {
        if (null == mSccEngine) {
            return;
        }
        mSccEngine.subscribeVideo(remoteSccUidOpt, 2, remoteSourceId);
    }

    public void unSubscribeVideo(int remoteSccUidOpt, String remoteSourceId) {
        if (null == mSccEngine) {
            return;
        }
        mSccEngine.unsubscribeVideo(remoteSccUidOpt, remoteSourceId);
    }

    /**
     * Skips when video is already open, so repeated calls do nothing. The flag turns true only on
     * a 0 result, so a failed start can be retried.
     */
    public void startVideo() {
        SccLog.d("SccLog", "startVideo()");
        if (null == mSccEngine || mSccChatSession.isOpenVideo()) {
            return;
        }

        int startVideoResult = mSccEngine.startVideo(3);//startVideo
        SccLog.d("SccLog", "startVideo startVideoResult " + startVideoResult);
        if (startVideoResult == 0) {
            mSccChatSession.setOpenVideo(true);
        }
    }

    /**
     * Acts only while the video flag is set and clears it only on success.
     */
    public void stopVideo() {
        SccLog.d("SccLog", "stopVideo() ");
        if (null == mSccEngine || !mSccChatSession.isOpenVideo()) {
            return;
        }
        int stopVideoResult = mSccEngine.stopVideo();
        if (stopVideoResult == 0) {
            mSccChatSession.setOpenVideo(false);
        }
    }

    /**
     * Uses the same guard-and-flag pattern as startVideo, with the preview flag.
     */
    public void startPreview() {
        SccLog.d("SccLog", "startPreview  ");
        if (null == mSccEngine || mSccChatSession.isOpenPreview()) {
            return;
        }

        int startPreviewResult = mSccEngine.startPreview(3);//startPreview
        if (startPreviewResult == 0) {
            mSccChatSession.setOpenPreview(true);
        }
        SccLog.d("SccLog", "startPreview() startPreviewResult " + startPreviewResult);
    }

    public void stopPreview() {
        SccLog.d("SccLog", "stopPreview()  ");
        if (null == mSccEngine || !mSccChatSession.isOpenPreview()) {
            return;
        }
        int stopPreviewResult = mSccEngine.stopPreview();
        if (stopPreviewResult == 0) {
            mSccChatSession.setOpenPreview(false);
        }
        SccLog.d("SccLog", "stopPreview stopPreviewResult " + stopPreviewResult);
    }

    /**
     * A null view or a missing engine makes this a no-op; the result is only logged.
     */
    public void addOrUpdatePreviewCanvas(ViewGroup localViewGroup, int renderMode) {
        if (localViewGroup == null || mSccEngine == null) {
            return;
        }
        int previewReuslt = mSccEngine.addOrUpdatePreviewCanvas(localViewGroup, renderMode);
        SccLog.d("SccLog", "addOrUpdatePreviewCanvas() previewReuslt " + previewReuslt);
    }

    public void removePreviewCanvas(ViewGroup localViewGroup) {
        SccLog.d("SccLog", "removePreviewCanvas()");
        if (localViewGroup == null || mSccEngine == null) {
            return;
        }
        mSccEngine.removePreviewCanvas(localViewGroup);
    }

    /**
     * Logs all arguments before the null check, so calls skipped for a missing canvas or engine
     * still appear in the log.
     */
    public void addOrUpdateVideoCanvas(ViewGroup videoCnavas, int decodeUid, int renderMode, String canvasBgColor, String sourceId) {
        SccLog.d("SccLog", "addOrUpdateVideoCanvas() " +
                "canvas : " + videoCnavas + " " +
                "uid: " + decodeUid + " " +
                "renderMode: " + renderMode + " " +
                "bkgndColor: " + canvasBgColor + " " +
                "sourceId: " + sourceId);
        if (videoCnavas == null || mSccEngine == null) {
            return;
        }
        int addOrUpdateVideoCanvasResult = mSccEngine.addOrUpdateVideoCanvas(videoCnavas, decodeUid, renderMode, canvasBgColor, sourceId);
        SccLog.d("SccLog","addOrUpdateVideoCanvas() addOrUpdateVideoCanvasResult : " + addOrUpdateVideoCanvasResult);

    }

    public void removeVideoCanvas(ViewGroup videoCnavas) {
        SccLog.d("SccLog", "removeVideoCanvas()");
        if (videoCnavas == null || mSccEngine == null) {
            return;
        }
        mSccEngine.removeVideoCanvas(videoCnavas);

    }

    /**
     * Returns false when no engine exists; otherwise returns the engine's own result.
     */
    public boolean switchVideoDevice() {
        SccLog.d("SccLog", "switchVideoDevice()");
        if (null == mSccEngine) {
            return false;
        }
        return mSccEngine.switchVideoDevice();
    }

    /**
     * Requests the opposite of the stored loudspeaker flag. On success, it stores the state read
     * back from the engine rather than the requested one.
     */
    public void setLoudspeakerStatus() {
        SccLog.d("SccLog", "setLoudspeakerStatus() setLoudSpeaker " + !mSccChatSession.isLoudSpeaker());
        if (null == mSccEngine) {
            return;
        }
        int setLoudSpeakerResult = mSccEngine.setLoudspeakerStatus(!mSccChatSession.isLoudSpeaker());
        if (setLoudSpeakerResult == 0) {
            mSccChatSession.setLoudSpeaker(mSccEngine.loudspeakerStatus());
        }
    }

    /**
     * The phone-state and network-quality callbacks below are empty, so those events are received
     * but trigger nothing here.
     */
    @Override
    public void systemPhoneRing() {
    }

    @Override
    public void systemPhoneStart() {
    }

    @Override
    public void systemPhoneEnd() {
    }

    @Override
    public void onCloseCamera() {
    }

    /**
     * Relays watcher events to the delegates held by SccChatEngineHelper.
     */
    @Override
    public void onWaitTimeLong() {
        SccChatEngineHelper.getInstance().notifyOnWaitTimeLong();
    }

    @Override
    public void onWaitTimeOut() {
        SccChatEngineHelper.getInstance().notifyOnWaitTimeOut();
    }

    @Override
    public void onRemoteBadNet() {
    }

    @Override
    public void onBadNetQuality() {
    }

    /**
     * Works only after the service has connected; before that the call is silently dropped.
     */
    public void showFloatWindow(Intent intent) {
        SccLog.d("SccLog", "showFloatWindow ");
        if (mMyBinder != null) {
            SccLog.d("SccLog", "mMyBinder showFloatWindow ");
            mMyBinder.showFloatWindow(intent);
            mMyBinder.registerWaitTimeOutDelegate();
        }
    }

    /**
     * 功能描述:音视频引擎 ，子类
     */
    class SccEngineEvHandler extends ISccEngineEvHandler {
        public SccEngineEvHandler() {
            super();
        }

        /**
         * Each callback calls super, logs, updates session state where needed and forwards to
         * SccChatEngineHelper. Marking the session joined here makes onExitVideo destroy the
         * engine. The wait timer also starts here for roles not started in registerListeners.
         */
        @Override
        public void onJoinRoom(long roomId, int localSccUid, int result) {
            super.onJoinRoom(roomId, localSccUid, result);
            //入会后 加入超时监听
            SccLog.d("SccLog", "onJoinRoom =====> " +
                    "[roomId: " + roomId + "] " +
                    "[localSccUid: " + localSccUid + "] " +
                    "[result: " + result + "]"
            );
            mSccChatSession.setJoinRoom(true);
            WaitTimeOutWatcher.getInstance().startWaitTimeHandler();
            SccChatEngineHelper.getInstance().onJoinRoom(roomId, localSccUid, result);
        }

        @Override
        public void onUserJoin(int remoteSccUid, String userDisplayName, String userData) {
            super.onUserJoin(remoteSccUid, userDisplayName, userData);
            mSccChatSession.setUserJoin(true);
            SccLog.d("SccLog", "onUserJoin =====> " +
                    "[remoteSccUid: " + remoteSccUid + "] " +
                    "[userDisplayName: " + userDisplayName + "] " +
                    "[userData: " + userData + "]"
            );
            // A remote user arriving stops the wait timer, so the wait-timeout no longer fires
            // once someone joins.
            WaitTimeOutWatcher.getInstance().stopWaitTimeHandler();
            SccChatEngineHelper.getInstance().onUserJoin(remoteSccUid, userDisplayName, userData);
        }

        @Override
        public void onUserLeave(int remoteSccUid, int cause) {
            super.onUserLeave(remoteSccUid, cause);
            SccLog.d("SccLog", "onUserLeave =====> " +
                    "[remoteSccUid: " + remoteSccUid + "] [cause: " + cause + "]");
            SccChatEngineHelper.getInstance().onUserLeave(remoteSccUid, cause);
        }

        @Override
        public void onLeaveRoom(int result) {
            super.onLeaveRoom(result);
            SccLog.i("SccLog", "onLeaveRoom =====> [result: " + result + "]");
            SccChatEngineHelper.getInstance().onLeaveRoom(result);
        }

        @Override
        public void onUserAudioStart(int remoteSccUid) {
            super.onUserAudioStart(remoteSccUid);
            SccLog.d("SccLog", "onUserAudioStart =====> [remoteSccUid: " + remoteSccUid + "]");
            SccChatEngineHelper.getInstance().onUserAudioStart(remoteSccUid);
        }

        @Override
        public void onUserAudioStop(int remoteSccUid) {
            super.onUserAudioStop(remoteSccUid);
            SccLog.d("SccLog", "onUserAudioStop =====> [remoteSccUid: " + remoteSccUid + "]");
            SccChatEngineHelper.getInstance().onUserAudioStop(remoteSccUid);
        }

        /**
         * The session keeps only the latest source id, overwritten by each video start or stop.
         */
        @Override
        public void onUserVideoStart(int remoteSccUid, String remoteSourceId) {
            super.onUserVideoStart(remoteSccUid, remoteSourceId);
            SccLog.d("SccLog", "onUserVideoStart =====> [remoteSccUid: " + remoteSccUid + "] [sourceID: " + remoteSourceId + "]");
            // 记录远端 sourceId
            mSccChatSession.setSourceId(remoteSourceId);
            // 返回远端的sourceId
            SccChatEngineHelper.getInstance().onUserVideoStart(remoteSccUid, remoteSourceId);

        }

        /**
         * A stop also writes its source id, so afterwards the session holds the stopped source's
         * id.
         */
        @Override
        public void onUserVideoStop(int remoteSccUid, String remoteSourceId) {
            super.onUserVideoStop(remoteSccUid, remoteSourceId);
            SccLog.d("SccLog", "onUserVideoStop =====> [remoteSccUid: " + remoteSccUid + "] [sourceID: " + remoteSourceId + "]");
            // 记录远端 sourceId
            mSccChatSession.setSourceId(remoteSourceId);
            SccChatEngineHelper.getInstance().onUserVideoStop(remoteSccUid, remoteSourceId);
        }

        @Override
        public void onNetworkQuality(int uid, int quality) {
            super.onNetworkQuality(uid, quality);
            // Quality values are passed through unchanged.
            SccChatEngineHelper.getInstance().onNetworkQuality(uid, quality);
        }

        /**
         * sdk掉线
         */
        @Override
        public void onDisconnect(int result) {
            super.onDisconnect(result);
            SccLog.i("SccLog","onDisconnect ====> [result:" + result + "] ");
            // Only forwards; the session and the engine are left as they are.
            SccChatEngineHelper.getInstance().onDisconnect(result);
        }

        /**
         * 音量
         */
        @Override
        public void onRecordVolumeIndication(int volume)
        {
            // Logged at debug level on every indication before forwarding.
            super.onRecordVolumeIndication(volume);
            SccLog.d("SccLog","onRecordVolumeIndication ====> [volume: " + volume + "]");
            SccChatEngineHelper.getInstance().onRecordVolumeIndication(volume);
        }

        @Override
        public void onUserAudioVolumeIndication(int remoteSccUid,int volume)
        {
            super.onUserAudioVolumeIndication(remoteSccUid,volume);
            SccLog.d("SccLog","onUserAudioVolumeIndication ====> [volume: " + volume + "] [remoteSccUid: " + remoteSccUid + "]");
            SccChatEngineHelper.getInstance().onUserAudioVolumeIndication(remoteSccUid,volume);
        }

    }
}

/*
 * Runs one side of a one-to-one call: initModule stores the context and parent and registers with
 * SccChatEngineManager, addChatView puts the subclass view in place, and engine events change the
 * status held in the manager's session through setSccStatus. The master side calls batchJoinRoom,
 * the slave side reaches intoRoom through a JOIN_ROOM message, and both end with
 * commonExistOperate, which schedules FINISH_UI. unInitModule undoes initModule. Most methods
 * return early when the session is gone, because the manager's session is the only call state they
 * share.
 */
package com.renvotro.scc.p2p;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.renvotro.scc.audio.SccMediaManager;
import com.renvotro.scc.bean.BatchRoomResponseBean;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.control.SccCustomMsgManager;
import com.renvotro.scc.customnotification.CustomNotificationManager;
import com.renvotro.scc.listener.ISccModuleKit;
import com.renvotro.scc.p2p.kitimpl.SccP2PEngineAndActionImpl;
import com.renvotro.scc.p2p.view.SccP2PViewBase;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.nim.CustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.callback.YRequestCallback;

/**
 * Base for one-to-one call modules, the twin of group.SccGroupModuleBase. The call status lives in
 * the chat session; every status change is shown through updateUI of the subclass.
 */
public abstract class SccP2PModuleBase extends SccP2PEngineAndActionImpl implements ISccModuleKit {

    /**
     * Handled by fiinshActivity; sendFinisHandlerMsg posts it 3000 ms late.
     */
    public static final int FINISH_UI = 1;

    /**
     * Handled by intoRoom; posted through sendHandlerMsg with a caller-chosen delay.
     */
    public static final int JOIN_ROOM = 2;

    /**
     * Sent as isCancel by closeRoom: the master module sets 1, the slave module 0.
     */
    public int isCancel;
    /**
     * Must be set by initModule before addChatView or unInitModule, which both use it.
     */
    public ViewGroup mParentView;

    /**
     * Bound to the looper of the thread that builds the module; returning false lets Handler's own
     * handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_UI:
                    fiinshActivity();
                    break;
                case JOIN_ROOM:
                    intoRoom();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void initModule(Context context, ViewGroup parentView) {
        SccLog.d("SccLog", "SccP2PModuleBase initModule()");
        // mContext is stored before createPlaySound, which passes it to the sound manager.
        this.mContext = context;
        this.mParentView = parentView;
        registerListeners();
        createPlaySound();
    }

    @Override
    public void unInitModule() {
        SccLog.d("SccLog", "SccP2PModuleBase unInitModule()");
        // Engine callbacks stop first, and queued messages are dropped before mContext is cleared,
        // so a pending FINISH_UI or JOIN_ROOM cannot run afterwards.
        unRegisterListeners();
        stopPlaySound();
        destoryView();
        removeHandlerMessages();
        mParentView.removeAllViews();
        mContext = null;
    }

    /**
     * Shows the first status (0) before the subclass starts the call.
     */
    @Override
    public void initStatusAndShow() {
        updateUI();
    }

    @Override
    public abstract void initChatView();

    @Override
    public void addChatView() {
        // initChatView builds mSccView, which must exist before the listener and the view are
        // attached.
        initChatView();
        setIAVSccUserActionListener(this);
        mParentView.removeAllViews();
        // Detaches mSccView from any earlier parent, because Android refuses to add a view that
        // already has one.
        SccVideoUtils.removeFromParent(mSccView);
        mParentView.addView(mSccView);
    }

    public void showFromFloat() {

    }

    @Override
    public void registerListeners() {
        // Both delegates are registered together and removed together in unRegisterListeners.
        SccChatEngineManager.getInstance().registerEngineDelegate(this);
        SccChatEngineManager.getInstance().registerWaitTimeOutDelegate(this);
    }

    @Override
    public void unRegisterListeners() {
        SccChatEngineManager.getInstance().removeEngineDelegate(this);
        SccChatEngineManager.getInstance().removeWaitTimeOutDelegate(this);
    }

    public int getSccStatus() {
        return SccChatEngineManager.getInstance().getSccStatus();
    }

    /**
     * Stores the status in the session and shows it. Without a session (the call has ended) this
     * does nothing.
     */
    @Override
    public void setSccStatus(int sccStatus) {
        SccLog.d("SccLog", "SccP2PModuleBase setSccStatus " + sccStatus);
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccChatEngineManager.getInstance().setSccStatus(sccStatus);
        updateUI();
    }

    @Override
    public boolean isMediaVideo() {
        // Only mediaType 1 is video; any other value, or no session, counts as audio, which picks
        // the 211 record and the audio layout.
        return SccChatEngineManager.getInstance().getSccChatSession() != null &&
                SccChatEngineManager.getInstance().getSccChatSession().getMediaType() == 1;
    }

    @Override
    public void startAudio() {
        // Audio is opened once; later calls only refresh the button.
        if (!SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio()) {
            SccChatEngineManager.getInstance().startAudio();
        }
        setOpenAudioBg();
    }

    /**
     * The media type is already 0 here, so initChatView builds the audio layout.
     */
    @Override
    protected void switchToAudioView() {
        // Keeps the old video view so it is destroyed only after addChatView has put the audio
        // view in its place.
        SccP2PViewBase videoView = mSccView;
        addChatView();
        if (videoView != null) {
            videoView.destroyView();
        }
        setRemoteUserInfoUI();
        // If the peer had already joined, the new view is set online and the timer starts again.
        if (SccChatEngineManager.getInstance().getSccChatSession().isUserJoin()) {
            showOnline();
            startChronometer();
        }
    }

    @Override
    protected void sendCustomNotifi(int type) {
        CustomNotificationManager.getInstance().sendCustomNotification(type, SccChatEngineManager.getInstance().getSccChatSession());
    }

    @Override
    public void onOpenCamera() {
        // The one-to-one layouts have no camera switch.
        SccLog.d("SccLog", "SccP2PModuleBase onOpenCamera()");
    }

    @Override
    public void createPlaySound() {
        // The ring is created once here; startPlaySound and stopPlaySound resume and pause it, and
        // only fiinshActivity releases it.
        SccMediaManager.getInstance().createSound(mContext, R.raw.scc_ring);
    }

    @Override
    public void startPlaySound() {
        SccMediaManager.getInstance().resumeSound();
    }

    @Override
    public void stopPlaySound() {
        SccMediaManager.getInstance().pauseSound();
    }

    @Override
    public void releasePlaySound() {
        SccMediaManager.getInstance().releaseSound();
    }

    /**
     * mContext must be an Activity, as the cast requires; it runs when FINISH_UI is delivered.
     */
    public void fiinshActivity() {
        SccLog.d("SccLog", " fiinshActivity()");
        releasePlaySound();
        ((Activity) mContext).finish();
    }

    /**
     * End of a call: controls off, the screen closes 3 s later, the engine leaves the room.
     */
    public void commonExistOperate() {
        // This also makes the controls unclickable, so the user cannot act during the 3 s before
        // the screen closes.
        sendFinisHandlerMsg();
        stopChronometer();
        stopPlaySound();
        // The engine leaves last, after the timer and ring are stopped.
        SccChatEngineManager.getInstance().onExitVideo();
    }

    /**
     * Master: asks the server for a room with the callee, then joins it. The server invites the
     * callee.
     */
    public void batchJoinRoom() {
        SccLog.d("SccLog", "batchJoinRoom() ");
        // Held as final so the callback updates the session that made the request, even if the
        // manager's session changes later.
        final SccChatSession session = SccChatEngineManager.getInstance().getSccChatSession();
        if (session == null) {
            return;
        }
        SccHandleRoomImpl.batchJoinRoom(session.getMediaType(), session.getRoomType(), session.getSessionId(),
                session.getUserInfoList(), new YRequestCallback<BatchRoomResponseBean>() {
                    @Override
                    public void onSuccess(BatchRoomResponseBean batchRoomBean) {
                        SccLog.d("SccLog", "【batchJoinRoom】 onSuccess batchRoomBean " + batchRoomBean.toString());
                        // The room id and transcoding flag go into the session before the engine
                        // is initialised and joins.
                        session.setRoomId(batchRoomBean.getRoomId());
                        session.setServerTransCoding(batchRoomBean.isServerTransCoding());
                        SccChatEngineManager.getInstance().initSccEngine();
                        SccChatEngineManager.getInstance().joinRoom();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "batchJoinRoom onFailed " + message);
                        // Any master-side failure to get a room is shown as status 6.
                        setSccStatus(6);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "batchJoinRoom onException " + throwable.getMessage());
                        setSccStatus(6);
                    }
                });
    }

    /**
     * Slave: after accepting, enters the room the invitation named.
     */
    public void intoRoom() {
        SccLog.d("SccLog", "intoRoom() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        // Unlike batchJoinRoom, success here calls joinRoom without initSccEngine.
        SccHandleRoomImpl.intoRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        SccLog.d("SccLog", "intoRoom()  onSuccess()");
                        SccChatEngineManager.getInstance().joinRoom();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "intoRoom()  onFailed() " + message);
                        // Any slave-side failure to enter the room is shown as status 7.
                        setSccStatus(7);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "intoRoom()  onException() " + throwable.getMessage());
                        setSccStatus(7);
                    }
                });
    }

    @Override
    public void closeRoom() {
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccChatSession session = SccChatEngineManager.getInstance().getSccChatSession();
        SccLog.d("SccLog", "closeRoom isCancel: " + isCancel + " roomId: " + session.getRoomId()
                + " remoteUid: " + session.getRemoteUid());
        // The result is only logged, so a failed close neither changes the status nor delays the
        // exit.
        SccHandleRoomImpl.closeRoom(isCancel, session.getRoomId(), session.getRemoteUid(), session.isUserJoin(),
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        SccLog.d("SccLog", "closeRoom onSuccess ");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "closeRoom onFailed message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "closeRoom onException " + throwable.getMessage());
                    }
                });
    }

    /**
     * 发送通话记录消息（211 语音 / 212 视频），每次通话只发一条；needSend 为 false 时只在本地显示
     */
    public void sendCustomMsg(String content, String secondContent, String sccTime, boolean needSend) {
        // Reads the session with no null check, so it must be called while a call session exists.
        SccLog.d("SccLog", "sendCustomMsg content " + content + " secondContent " + secondContent);
        SccChatSession session = SccChatEngineManager.getInstance().getSccChatSession();
        // The session's sendMsg flag ensures that a second end path in the same call adds no
        // second record.
        if (session.isSendMsg()) {
            return;
        }
        JSONObject value = new JSONObject();
        // A JSONException is only printed; the record is still sent with whatever keys were put.
        try {
            value.put("content", content);
            value.put("secondContent", secondContent);
            value.put("sccTime", sccTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, a video call gives type 212 with summary [视频通话]; an audio call gives 211
        // and [语音通话].
        CustomMessage msg = new CustomMessage(isMediaVideo() ? 212 : 211, value.toString());
        SccCustomMsgManager.getInstance().sendCustomMsg(session.getSessionId(), isMediaVideo() ? "[视频通话]" : "[语音通话]", msg, needSend);
        // Set for both needSend values, so even a local-only record ends further records for this
        // call.
        session.setSendMsg(true);
    }

    /**
     * Same as the four-argument form with needSend true.
     */
    public void sendCustomMsg(String content, String secondContent, String sccTime) {
        sendCustomMsg(content, secondContent, sccTime, true);
    }

    /****************************Handler工具类  start***************************************/
    public void sendFinisHandlerMsg() {
        // Removing first keeps at most one FINISH_UI queued; a repeat call restarts the 3 s wait.
        mHandler.removeMessages(FINISH_UI);
        mHandler.sendEmptyMessageDelayed(FINISH_UI, 3000L);
        //防止快速点击，设置按钮不可点击
        setControlViewNoClickable();
    }

    /**
     * FINISH_UI = 1 关闭页面，JOIN_ROOM = 2 加入房间
     */
    public void sendHandlerMsg(int what, long delayTimeMills) {
        // Replaces any queued message with the same what, so the latest delay wins.
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delayTimeMills);
    }

    public void removeHandlerMessages() {
        // A null token clears every queued message and callback of this handler.
        mHandler.removeCallbacksAndMessages(null);
    }
    /****************************Handler工具类 end ***************************************/
}

/*
 * Runs the lifecycle of a group chat module. It binds to a context and parent view, registers
 * itself with the shared SccChatEngineManager singleton, and turns the results of server room
 * calls into engine and view actions. On the caller's path, batchJoinRoom stores the returned room
 * data on the shared chat session, builds the member list, then sets up the engine and joins it.
 * intoRoom does the same for a room that already exists. Every room call reads the session held by
 * SccChatEngineManager, so that session must be set first; most of them return early when it is
 * null.
 */
package com.renvotro.scc.group;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renvotro.scc.audio.SccMediaManager;
import com.renvotro.scc.bean.BatchRoomResponseBean;
import com.renvotro.scc.bean.GetGroupInfoResponseBean;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccModuleKit;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.tool.NetQualityWatcher;
import com.renvotro.scc.tool.PhoneStateManager;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.tool.WaitTimeOutWatcher;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * Abstract base for group chat modules: subclasses must supply initChatView, which must assign
 * mSccGroupView, and startAudio. The rest of the flow is shared here.
 */
public abstract class SccGroupModuleBase extends SccGroupEngineActionImpl implements WaitTimeOutWatcher.IWaitTimeOutListener,
        PhoneStateManager.IPhoneStateListener, NetQualityWatcher.IBadNetQualityListener, ISccModuleKit {

    /**
     * Values meant for setCancel; cleanRoom sends isCancel to the server exactly as stored.
     */
    protected static final int SLAVE_CANCEL = 0;
    protected static final int MASTER_CANCEL = 1;
    /**
     * Starts at 0, the same value as SLAVE_CANCEL, until setCancel changes it.
     */
    public int isCancel;
    public ViewGroup mParentView;
    /**
     * Together with isSendStartTip, makes each team tip go out at most once per instance; neither
     * flag is ever reset.
     */
    private boolean isSendEndTip = false;
    private boolean isSendStartTip = false;

    @Override
    public void initModule(Context context, ViewGroup parentView) {
        SccLog.d("SccLog", "SccGroupModuleBase initModule()");
        // The context must be an Activity, because fiinshActivity casts it to one.
        this.mContext = context;
        this.mParentView = parentView;
        // Listeners are registered before the ring sound is created, so engine callbacks can
        // arrive as soon as init returns.
        registerListeners();
        createPlaySound();
    }

    @Override
    public void unInitModule() {
        SccLog.d("SccLog", "SccGroupModuleBase unInitModule()");
        // Teardown expects initModule to have run, since mParentView is dereferenced below. After
        // mContext is nulled, calls that use it, such as fiinshActivity, will fail.
        unRegisterListeners();
        stopPlaySound();
        destoryView();
        removeHandlerMessages();
        mParentView.removeAllViews();
        mContext = null;
    }

    @Override
    public void initStatusAndShow() {

    }

    @Override
    public abstract void initChatView();

    @Override
    public void addChatView() {
        // initChatView must build mSccGroupView before it is attached here.
        initChatView();
        setIAVSccUserActionListener(this);
        mParentView.removeAllViews();
        // Detaches the view from any earlier parent; Android's addView throws if the child already
        // has one.
        SccVideoUtils.removeFromParent(mSccGroupView);
        mParentView.addView(mSccGroupView);
    }

    @Override
    public void registerListeners() {
        SccChatEngineManager.getInstance().registerEngineDelegate(this);
        SccChatEngineManager.getInstance().registerWaitTimeOutDelegate(this);
    }

    @Override
    public void unRegisterListeners() {
        SccChatEngineManager.getInstance().removeEngineDelegate(this);
        SccChatEngineManager.getInstance().removeWaitTimeOutDelegate(this);
    }

    @Override
    public abstract void startAudio();

    public void showFromFloat() {

    }

    public void joinGroup(boolean isMasterAccid) {
        // Only the master path shows online and enters the room; for other callers this method
        // does nothing.
        if (isMasterAccid) {
            showOnline();
            intoRoom();
        }
    }

    public void setCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    @Override
    public void createPlaySound() {
        // The ring is created once at init. startPlaySound and stopPlaySound only resume and pause
        // it, and only fiinshActivity releases it.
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

    public void setGroupUserBusyState(String imUid) {
        // The IM account is converted to a NIM uid, which then maps to the scc uid used to find
        // the member's row.
        String nimUid = IMManager.removeNimAccount(imUid);
        SccLog.d("SccLog", "setGroupUserBusyState " + nimUid);
        GroupInfoListUtil.updateGroupInfoBusy(nimUid, SccChatEngineManager.getInstance().getSccGroupInfoList());
        // The row position is looked up after the busy flag is updated, so the redraw shows the
        // new state.
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(SccUserUtil.getSccUid(nimUid), SccChatEngineManager.getInstance().getSccGroupInfoList()));
        sendUserBusyLeaveMsg(SccUserUtil.getSccUid(nimUid));
    }

    public void setGroupUserLeaveState(int sccUid) {
        SccLog.d("SccLog", "setGroupUserLeaveState " + sccUid);
        // Same flow as setGroupUserBusyState, but the caller already has the scc uid, so no
        // account conversion is needed.
        GroupInfoListUtil.updateGroupInfoLeave(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList());
        notifyItemChanged(GroupInfoListUtil.getPostionBySccUid(sccUid, SccChatEngineManager.getInstance().getSccGroupInfoList()));
        sendUserBusyLeaveMsg(sccUid);
    }


    public void notifyAddSccGroupUser(List<SccUserInfo> addUidList) {
        // Merges the new members into the shared group list, then redraws the whole list, because
        // positions may shift.
        SccChatEngineManager.getInstance().addMemberGroupInfoList(addUidList , mContext);
        notifyDataSetChanged();
    }

    @Override
    public void fiinshActivity() {
        SccLog.d("SccLog", " fiinshActivity()");
        // The sound is released before the Activity finishes, so the player is not left holding
        // resources.
        releasePlaySound();
        ((Activity) mContext).finish();
    }

    @Override
    public void intoRoom() {
        SccLog.d("SccLog", "intoRoom() ");
        // Enters the room whose id is already on the session. There is no null check, so the
        // session must exist before this is called.
        SccHandleRoomImpl.intoRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        SccLog.d("SccLog", "intoRoom()  onSuccess()");
                        // The list view is prepared before the engine starts and joins, so member
                        // callbacks have rows to update.
                        initRecycleView();
                        SccChatEngineManager.getInstance().initSccEngine();
                        SccChatEngineManager.getInstance().joinRoom();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "intoRoom()  onFailed() " + message);
                        // Both failure paths set the same status value, 7.
                        setSccStatus(7);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "intoRoom()  onException() " + throwable.getMessage());
                        setSccStatus(7);
                    }
                });
    }

    public void batchJoinRoom() {
        SccLog.d("SccLog", "batchJoinRoom() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccHandleRoomImpl.batchJoinRoom(SccChatEngineManager.getInstance().getSccChatSession().getMediaType(),
                SccChatEngineManager.getInstance().getSccChatSession().getRoomType(),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                SccChatEngineManager.getInstance().getSccChatSession().getUserInfoList(), new YRequestCallback<BatchRoomResponseBean>() {
                    @Override
                    public void onSuccess(BatchRoomResponseBean batchRoomBean) {
                        // Runs only on success: the server's room id, transcoding flag and member
                        // list replace what the session held.
                        SccLog.d("SccLog", "【batchJoinRoom】 onSuccess batchRoomBean " + batchRoomBean.toString());
                        SccChatEngineManager.getInstance().getSccChatSession().setRoomId(batchRoomBean.getRoomId());
                        SccChatEngineManager.getInstance().getSccChatSession().setServerTransCoding(batchRoomBean.isServerTransCoding());
                        SccChatEngineManager.getInstance().getSccChatSession().setUserInfoList(batchRoomBean.getUserInfo());
                        SccChatEngineManager.getInstance().getSccChatSession().setMasterUserInfo(SccUserUtil.getMaterUserInfo(batchRoomBean.getUserInfo()));
                        // The group list is rebuilt from the server members before
                        // initRecycleView, so the view binds to the fresh list.
                        SccChatEngineManager.getInstance().initSccGroupInfoList(batchRoomBean.getUserInfo() , mContext);
                        initRecycleView();
                        SccChatEngineManager.getInstance().initSccEngine();
                        SccChatEngineManager.getInstance().joinRoom();
                        // The start tip goes out only after the engine join has been requested;
                        // its flag stops repeat sends.
                        sendGroupStartCustomTip();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "batchJoinRoom onFailed " + message);
                        // On failure the status becomes 6, and getGroupInfo asks the server
                        // whether a room still exists for this session.
                        setSccStatus(6);
                        getGroupInfo();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "batchJoinRoom onException " + throwable.getMessage());
                        setSccStatus(6);
                        getGroupInfo();
                    }
                });
    }

    public void batchAddRoom(List<SccUserInfo> sccAddUserInfoList) {
        SccLog.d("SccLog", "batchAddRoom() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccHandleRoomImpl.batchAddRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(), sccAddUserInfoList, new YRequestCallback<BatchRoomResponseBean>() {
                    @Override
                    public void onSuccess(BatchRoomResponseBean batchRoomBean) {
                        // The result is only logged; the local member list is updated separately,
                        // through notifyAddSccGroupUser.
                        if (null == batchRoomBean) {
                            SccLog.d("SccLog", "【batchAddRoom】 onSuccess null == batchRoomBean ");
                        } else {
                            SccLog.d("SccLog", "【batchAddRoom】 onSuccess batchRoomBean " + batchRoomBean.toString());
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "batchAddRoom onFailed message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "batchAddRoom onException  " + throwable.getMessage());
                    }
                });
    }

    public void exitRoom() {
        SccLog.d("SccLog", "exitRoom() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        // Leaves the room by id; every outcome is only logged, and no local state changes.
        SccHandleRoomImpl.exitRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        SccLog.d("SccLog", "exitRoom onSuccess ");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "exitRoom onFail message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "exitRoom onException Throwable " + throwable.getMessage());
                    }
                });
    }

    public void cleanRoom() {
        SccLog.d("SccLog", "cleanRoom() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccLog.d("SccLog", "cleanRoom roomId :" + SccChatEngineManager.getInstance().getSccChatSession().getRoomId() + " : sessionId "
                + SccChatEngineManager.getInstance().getSccChatSession().getSessionId() + " :isCancel " + isCancel);
        // Sends the stored isCancel, so setCancel must be called first for a non-default value.
        SccHandleRoomImpl.cleanRoom(SccChatEngineManager.getInstance().getSccChatSession().getRoomId(),
                SccChatEngineManager.getInstance().getSccChatSession().getSessionId(), isCancel,
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        SccLog.d("SccLog", "cleanRoom onSuccess ");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "cleanRoom onFail message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "cleanRoom onException Throwable " + throwable.getMessage());
                    }
                });
    }

    public void getGroupInfo() {
        SccLog.d("SccLog", "getGroupInfo() ");
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
            return;
        }
        SccHandleRoomImpl.getGroupInfo(SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                new YRequestCallback<GetGroupInfoResponseBean>() {

                    @Override
                    public void onSuccess(GetGroupInfoResponseBean groupInfoBean) {
                        SccLog.d("SccLog", "getGroupInfo onSuccess " + (null == groupInfoBean ? "null == groupInfoBean" : groupInfoBean.toString()));
                        // Clean-up runs only when the bean is non-null, the user count is above
                        // zero, and ENV is 1 or 2. For example, a count of 3 with ENV 1 copies the
                        // server room id to the session, then calls cleanRoom; a count of 0 does
                        // nothing.
                        if (null != groupInfoBean && groupInfoBean.getUserCount() > 0 && (EnvConfig.ENV == 2 || EnvConfig.ENV == 1)) {
                            SccChatEngineManager.getInstance().getSccChatSession().setRoomId(groupInfoBean.getRoomId());
                            cleanRoom();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        SccLog.d("SccLog", "getGroupInfo onFail message " + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SccLog.d("SccLog", "getGroupInfo onException Throwable " + throwable.getMessage());
                    }
                });
    }

    public void sendGroupStartCustomTip() {
        if (isSendStartTip) {
            return;
        }
        // The tip text is the master's display name, or an empty string when no master is set,
        // followed by a fixed start phrase. The session is not null-checked here.
        IMManager.sendTipMessage(MessageBuilder.createTipMessage(SccChatEngineManager.getInstance().getSccChatSession().getSessionId(), SessionTypeEnum.Team)
                , (null == SccChatEngineManager.getInstance().getSccChatSession().getMasterUserInfo() ? "" : SccChatEngineManager.getInstance().getSccChatSession().getMasterUserInfo().getDisplayName()) + "发起了语音通话");
        isSendStartTip = true;
    }

    public void sendGroupEndCustomTip() {
        // Unlike the start tip, this also returns when no session exists, so it can be called
        // during teardown.
        if (isSendEndTip || null == SccChatEngineManager.getInstance().getSccChatSession()) {
            return;
        }
        IMManager.sendTipMessage(MessageBuilder.createTipMessage(SccChatEngineManager.getInstance().getSccChatSession().getSessionId(),
                SessionTypeEnum.Team), "语音通话已结束");
        isSendEndTip = true;
    }
}

/*
 * Owns one group view, builds it as a master or slave layout, and forwards each display call to
 * it. Call state such as loudspeaker, audio, video and timer start is read from
 * SccChatEngineManager's current session. mContext must be set before an init method runs, and an
 * init method must succeed before the forwarders. Only startChronometer and destoryView check the
 * view for null first.
 */
package com.renvotro.scc.group;

import android.content.Context;

import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.listener.ISccViewKit;
import com.renvotro.scc.tool.SccLog;

public abstract class SccGroupViewImpl implements ISccViewKit {
    public Context mContext;
    public SccGroupViewBase mSccGroupView;

    public void initMasterGroupLayout() {
        // With no session, the method returns and leaves mSccGroupView as it was, possibly null.
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) return;
        mSccGroupView = new GroupMasterLayout(mContext);
        SccLog.d("SccLog", "initMasterGroupLayout ");
    }

    public void initSlaveGroupLayout() {
        if (SccChatEngineManager.getInstance().getSccChatSession() == null) return;
        mSccGroupView = new GroupSlaveLayout(mContext);
        SccLog.d("SccLog", "initSlaveGroupLayout ");
    }

    public void setIAVSccUserActionListener(ISccUserActionKit iSccUserActionKit) {
        mSccGroupView.setIAVSccUserActionListener(iSccUserActionKit);
    }

    public void initRecycleView() {
        mSccGroupView.initRecycleView();
    }

    public void notifyDataSetChanged() {
        mSccGroupView.notifyDataSetChanged();
    }

    public void notifyItemChanged(int pos) {
        mSccGroupView.notifyItemChanged(pos);
    }

    public void notifyItemChangedPayload(int pos) {
        mSccGroupView.notifyItemChangedPayload(pos);
    }

    public void notifyItemRemove(int pos) {
        // The member is removed from the shared list before notifying, so the view's range count
        // sees the shortened size.
        GroupInfoListUtil.removeGroupInfoByPos(pos, SccChatEngineManager.getInstance().getSccGroupInfoList());
        mSccGroupView.notifyItemRemove(pos);
    }

    public void showMasterUserInfo() {
        // Returns without touching the view when there is no session or no master user. Otherwise
        // it passes the master's avatar URL and display name to the view.
        if (SccChatEngineManager.getInstance().getSccChatSession() == null || SccChatEngineManager.getInstance().getSccChatSession().getMasterUserInfo() == null)
            return;
        SccUserInfo userInfo = SccChatEngineManager.getInstance().getSccChatSession().getMasterUserInfo();
        mSccGroupView.setAvatar(userInfo.getAvatarUrl());
        mSccGroupView.setDisplayName(userInfo.getDisplayName());
        mSccGroupView.setGroupUserAvatar();
    }

    @Override
    public void setLoudSpeakerBg() {
        mSccGroupView.setLoudSpeakerBg(SccChatEngineManager.getInstance().getSccChatSession().isLoudSpeaker());
    }

    @Override
    public void setOpenAudioBg() {
        mSccGroupView.setOpenAudioBg(SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio());

    }

    @Override
    public void setVideoBg() {
        mSccGroupView.setCameraBg(SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo());
    }

    @Override
    public void startChronometer() {

        // A stored start time at or below this fixed threshold is replaced with the current time.
        // The value is kept in the session, so later calls reuse the same start and the elapsed
        // time carries over.
        if (SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime() <= 1574438400l) {
            SccChatEngineManager.getInstance().getSccChatSession().setChroVoiceTime(System.currentTimeMillis());
        }
        // The session start time has already been set by this point, even when there is no view to
        // show it.
        if (mSccGroupView == null) {
            SccLog.d("SccLog", "mSccGroupView == NULL");
            return;
        }
        mSccGroupView.startChronometer(SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime());
    }

    public void stopChronometer() {
        mSccGroupView.stopChronometer();

    }

    public void showBottomInfo(String info) {
        // Without an explicit time, a hint hides after 3000 ms. The same default applies to
        // showHeadInfo.
        mSccGroupView.setBottomHint(info, 3000);
    }

    public void showBottomInfo(String info, long time) {
        mSccGroupView.setBottomHint(info, time);
    }

    public void showHeadInfo(String info) {
        mSccGroupView.setHeadHint(info, 3000);
    }

    public void showHeadInfo(String info, long time) {
        mSccGroupView.setHeadHint(info, time);
    }

    public void setControlViewNoClickable() {
        mSccGroupView.setControlViewNoClickable();
    }

    public void showOnline() {
        mSccGroupView.showOnline();
    }

    public void destoryView() {
        if (mSccGroupView != null) {
            mSccGroupView.destroyView();
        }
        // The reference is cleared even when it was already null, so a second call does nothing.
        mSccGroupView = null;
    }

}

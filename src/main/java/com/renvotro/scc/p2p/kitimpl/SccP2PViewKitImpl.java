/*
 * Holds the call screen view mSccView and forwards UI requests to it, reading display values from
 * the current session of SccChatEngineManager. The video view and container getters return null
 * while mSccView is null, and SccVideoGestureImpl relies on that to skip swaps. The background
 * setters and startChronometer log and return in that case. The text, visibility, time and stop
 * helpers call mSccView directly and need it set. destoryView destroys the view and clears the
 * reference, after which only the null-checked methods are usable.
 */
package com.renvotro.scc.p2p.kitimpl;

import android.view.ViewGroup;

import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.listener.ISccViewKit;
import com.renvotro.scc.p2p.view.SccP2PViewBase;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;

public abstract class SccP2PViewKitImpl extends SccVideoGestureImpl implements ISccViewKit {
    /**
     * Set by the owner before any UI method runs; destoryView sets it back to null.
     */
    public SccP2PViewBase mSccView;

    public void setRemoteUserInfoUI() {
        SccLog.d("SccLog", "SccP2PModuleBase setRemoteUserInfoUI ");
        // Returns without change when there is no session or no view.
        if (SccChatEngineManager.getInstance().getSccChatSession() == null || mSccView == null) {
            return;
        }
        mSccView.setAvatar(SccChatEngineManager.getInstance().getSccChatSession().getRemoteAvatarUrl());
        mSccView.setDisplayName(SccChatEngineManager.getInstance().getSccChatSession().getRemoteDisplayName());
    }

    public void setIAVSccUserActionListener(ISccUserActionKit listener) {
        mSccView.setIAVSccUserActionListener(listener);
    }

    public void addLocalRemoteVideoViewToLayout() {
        // The show flags are set first so later single taps can swap the views and
        // releaseLocalVideoView will remove the local canvas. Each view is detached from any old
        // parent before it is re-added, because an Android view can have only one parent.
        mIsLocalVideoShow = true;
        mIsRemoteVideoShow = true;
        SccVideoUtils.removeFromParent(getRemoteVideoView());
        mSccView.addRemoteVideoToFullLayout();
        SccVideoUtils.removeFromParent(getLocalVideoView());
        mSccView.addLocalVideoToSmallLayout();
    }

    @Override
    public void setLoudSpeakerBg() {
        if (mSccView == null) {
            SccLog.d("SccLog", "mSccView == NULL");
            return;
        }
        mSccView.setLoudSpeakerBg(SccChatEngineManager.getInstance().getSccChatSession().isLoudSpeaker());
    }

    @Override
    public void setOpenAudioBg() {
        if (mSccView == null) {
            SccLog.d("SccLog", "mSccView == NULL");
            return;
        }
        mSccView.setOpenAudioBg(SccChatEngineManager.getInstance().getSccChatSession().isOpenAudio());
    }

    @Override
    public void setVideoBg() {
        if (mSccView == null) {
            SccLog.d("SccLog", "mSccView == NULL");
            return;
        }
        mSccView.setVideoBg(SccChatEngineManager.getInstance().getSccChatSession().isOpenVideo());
    }

    @Override
    public void startChronometer() {
        // A start time is stored only when the session's value is at or below the fixed threshold,
        // so a call that already has a start time keeps it and the chronometer resumes from there.
        // The time is saved even when the view is missing.
        if (SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime() <= 1574438400L) {
            SccChatEngineManager.getInstance().getSccChatSession().setChroVoiceTime(System.currentTimeMillis());
        }
        if (mSccView == null) {
            SccLog.d("SccLog", "mSccView == NULL");
            return;
        }
        mSccView.startChronometer(SccChatEngineManager.getInstance().getSccChatSession().getChroVoiceTime());
    }

    public void stopChronometer() {
        mSccView.stopChronometer();
    }

    public void showMiddleInfo(String msg) {
        // Uses the default display time of 3000 ms.
        mSccView.setMiddleStatus(msg, 3000L);
    }

    public void showMiddleInfo(String msg, long showTime) {
        mSccView.setMiddleStatus(msg, showTime);
    }

    public void showBottomInfo(String msg, long showTime) {
        mSccView.setBottomStatus(msg, showTime);
    }

    public void showHeadInfo(String msg, long showTime) {
        mSccView.setHeadStatus(msg, showTime);
    }

    public void setHeadInfoVisible(int visibility) {
        mSccView.setHeadStatusVisiable(visibility);
    }

    public void setMiddleInfoVisible(int visibility) {
        mSccView.setMiddleStatusVisiable(visibility);
    }

    public void setBottomInfoVisible(int visibility) {
        mSccView.setBottomStatusVisiable(visibility);
    }

    public void showOnline() {
        mSccView.showOnline();
    }

    @Override
    public SccLocalVideoView getLocalVideoView() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getLocalVideoView();
    }

    @Override
    public SccRemoteVideoView getRemoteVideoView() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getRmeoteVideoView();
    }

    @Override
    public SccLocalVideoView getPreviewVideoView() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getPreviewVideoView();
    }

    @Override
    public ViewGroup getSmallViewLayout() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getSmallViewLayout();
    }

    @Override
    public ViewGroup getFullViewLayout() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getFullViewLayout();
    }

    @Override
    public ViewGroup getPreviewLayout() {
        if (mSccView == null) {
            return null;
        }
        return mSccView.getPreviewLayout();
    }


    public String getTimeStr() {
       return mSccView.getTimeStr();
    }

    public void setControlViewNoClickable(){
        mSccView.setControlViewNoClickable();
    }

    public void destoryView(){
        // Can be called more than once; after the first call the null check skips destroyView.
        if (mSccView != null) {
            mSccView.destroyView();
        }
        mSccView = null;
    }


}

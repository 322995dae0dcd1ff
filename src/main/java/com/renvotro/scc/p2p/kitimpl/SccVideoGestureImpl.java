/*
 * Tracks which local and remote video views are showing and which one sits in the small container,
 * and swaps them on a single tap. A tap swaps only when both views are showing and the tapped view
 * is the one in the small container. A swap detaches both views, re-adds them crosswise to the
 * full and small containers, flips mIsLocalViewInSmall and reorders the surfaces. Subclasses
 * supply the views and containers.
 */
package com.renvotro.scc.p2p.kitimpl;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;

/**
 * 功能：对gesture事件的视频处理
 */
public abstract class SccVideoGestureImpl extends SccBaseVideoView.GestureCallback {
    public boolean mIsLocalVideoShow;
    public boolean mIsRemoteVideoShow;
    public boolean mIsPreviewShow;
    /**
     * Starts true to match the first layout, where the local view is placed in the small
     * container.
     */
    public boolean mIsLocalViewInSmall = true; //本地视频是否在小窗口

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, View view) {
        SccLog.d("SccLog", "onSingleTapConfirmed: mIsLocalVideoShow " + mIsLocalVideoShow + ", mIsRemoteVideoShow " + mIsRemoteVideoShow);
        if (!mIsLocalVideoShow || !mIsRemoteVideoShow) {  //本地、远端没有同时显示则不做切换
            return false;
        }
        // For example, with the local view small, tapping it returns true and swaps, and tapping
        // the full-screen remote view returns false and leaves the tap unconsumed.
        if ((view instanceof SccLocalVideoView && mIsLocalViewInSmall)
                || (view instanceof SccRemoteVideoView && !mIsLocalViewInSmall)) {
            switchLocalRemoteVideoContainer();
            return true;
        } else {
            return false;
        }

    }

    public void switchLocalRemoteVideoContainer() {
        SccLog.d("SccLog", "switchLocalRemoteVideoContainer: mIsRemoteVideoShow " + mIsRemoteVideoShow + ", mIsLocalVideoShow " + mIsLocalVideoShow);
        // Returns silently if the view or either container is missing, so a swap after destoryView
        // does nothing.
        if (getSmallViewLayout() == null || getFullViewLayout() == null
                || getLocalVideoView() == null || getRemoteVideoView() == null) {
            return;
        }
        if (!mIsRemoteVideoShow || !mIsLocalVideoShow) {  //本地、远端有一个不显示则不做切换
            return;
        }
        SccVideoUtils.removeFromParent(getLocalVideoView());
        SccVideoUtils.removeFromParent(getRemoteVideoView());
        if (mIsLocalViewInSmall) {//如果本地在小窗口显示
            getFullViewLayout().addView(getLocalVideoView());
            getSmallViewLayout().addView(getRemoteVideoView());
            mIsLocalViewInSmall = false;
        } else {
            getFullViewLayout().addView(getRemoteVideoView());
            getSmallViewLayout().addView(getLocalVideoView());
            mIsLocalViewInSmall = true;
        }
        switchTopVideoSurfaceView();
    }

    public void switchTopVideoSurfaceView() {
        // Runs after every swap, and after the first layout, with the view in the small container
        // passed as the first argument.
        if (mIsLocalViewInSmall) { //本地在小窗口 则上浮
            SccVideoUtils.switchZOrder(getLocalVideoView(), getRemoteVideoView());
        } else {
            SccVideoUtils.switchZOrder(getRemoteVideoView(), getLocalVideoView());
        }
    }


    private void setViewLayoutParams(View view, boolean isSmall) {
    }

    public abstract SccLocalVideoView getLocalVideoView();

    public abstract SccRemoteVideoView getRemoteVideoView();

    public abstract SccLocalVideoView getPreviewVideoView();

    public abstract ViewGroup getSmallViewLayout();

    public abstract ViewGroup getFullViewLayout();

    public abstract ViewGroup getPreviewLayout();
}

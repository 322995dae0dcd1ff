/*
 * Builds the video call screen for the calling side. It has three video containers: a preview area
 * for the camera before the call connects, a full-screen area for the remote stream, and a small
 * overlay for the local stream. The local and remote video views belong to the session held by
 * SccChatEngineManager and are moved into these containers on request. The preview view is created
 * and owned by this layout. showOnline switches from the calling controls and preview to the
 * in-call controls and small overlay, and button taps are passed to the user-action listener.
 */
package com.renvotro.scc.p2p.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.tool.PreventConcurrencyUtil;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccP2PVideoLayout;
import com.renvotro.scc.videoview.SccRemoteVideoView;
import com.renreto.consciencehouse.R;

public class MasterVideoLayout extends SccP2PViewBase implements View.OnClickListener {

    /**
     * Preview shows the camera while calling, full holds the remote video and small holds the
     * local video during the call.
     */
    private SccP2PVideoLayout mPreviewLayout, mFullViewLayout, mSmallViewLayout;
    private ImageView mVideoToAudioIv, mVideoToAudioPreIv;
    private Button mVideoSwitchCameraIv;

    /**
     * Created here rather than taken from the session, so it stays attached only to this layout's
     * preview container.
     */
    private SccLocalVideoView mPreviewVideoView;
    
    public MasterVideoLayout(Context context, ViewGroup layout) {
        super(context);
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_avscc_p2p_master_video, this);
        mPreviewLayout = view.findViewById(R.id.avscc_master_video_preview_view_layout);
        mFullViewLayout = view.findViewById(R.id.avscc_master_video_full_view_layout);
        mSmallViewLayout = view.findViewById(R.id.avscc_master_video_small_view_layout);

        mCloseLayoutIv = view.findViewById(R.id.avscc_master_video_hide_iv);
        mAvatarIv = view.findViewById(R.id.avscc_master_video_avatar_iv);
        mNameTv = view.findViewById(R.id.avscc_master_video_name_tv);
        mHeadStatusTv = view.findViewById(R.id.avscc_master_video_status_head_tv);
        mMiddleStatusTv = view.findViewById(R.id.avscc_master_video_status_middle_tv);
        mBottomStatusTv = view.findViewById(R.id.avscc_master_video_status_bottom_tv);
        mTimeChronometer = view.findViewById(R.id.avscc_master_video_time_tv);

        mControlPreView = view.findViewById(R.id.avscc_master_video_control_pre_ll);
        mCancelRejectIv = view.findViewById(R.id.avscc_master_video_cancel_btn);
        mVideoToAudioPreIv = view.findViewById(R.id.avscc_master_video_to_audio_pre_iv);

        mControlView = view.findViewById(R.id.avscc_master_video_control_ll);
        mVideoToAudioIv = view.findViewById(R.id.avscc_master_video_to_audio_iv);
        mHungUpIv = view.findViewById(R.id.avscc_master_video_hungup_btn);
        mVideoSwitchCameraIv = view.findViewById(R.id.avscc_master_video_switch_camera_btn);

        // The id lets this programmatically created view be found by id like the inflated ones.
        mPreviewVideoView = new SccLocalVideoView(mContext);
        mPreviewVideoView.setId(R.id.fl_previewvideo);
        // This has to run after the small container has been found, because it changes that
        // container's layout params.
        setLayoutWidthHeight();
    }

    /**
     * Sizes the small overlay to a quarter of the screen in each direction. For example, a
     * 1080x1920 screen gives 270x480. It relies on the params created when the layout was inflated
     * into this view.
     */
    private void setLayoutWidthHeight() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = mSmallViewLayout.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels / 4;
        layoutParams.height = displayMetrics.heightPixels / 4;
        mSmallViewLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void addLocalVideoToSmallLayout() {
        // A view can have only one parent, and addView throws if it is still attached elsewhere.
        // So the shared session view is detached from any earlier container before it is added
        // here.
        SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
        mSmallViewLayout.addView(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
    }

    @Override
    public void addRemoteVideoToFullLayout() {
        // The same detach-then-add order applies to the remote view, which may still sit in
        // another container.
        SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
        mFullViewLayout.addView(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
    }

    @Override
    public void addPreviewVideoToPreLayout() {
        // Detaching first makes repeated calls safe, because the preview view may already be in
        // this container.
        SccVideoUtils.removeFromParent(mPreviewVideoView);
        mPreviewLayout.addView(mPreviewVideoView);
    }

    @Override
    public void initViewListener() {
        super.initViewListener();
        mVideoToAudioPreIv.setOnClickListener(this);
        mVideoToAudioIv.setOnClickListener(this);
        mVideoSwitchCameraIv.setOnClickListener(this);
    }

    /**
     * Returns the session's current view each time, not a cached copy, so it follows whatever the
     * session holds.
     */
    @Override
    public SccLocalVideoView getLocalVideoView() {
        return SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView();
    }

    @Override
    public SccRemoteVideoView getRmeoteVideoView() {
        return SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView();
    }

    @Override
    public SccLocalVideoView getPreviewVideoView() {
        return mPreviewVideoView;
    }
    
    @Override
    public ViewGroup getPreviewLayout() {
        return mPreviewLayout;
    }

    @Override
    public ViewGroup getSmallViewLayout() {
        SccLog.d("SccLog", "MasterVideoLayout getSmallViewLayout()");
        return mSmallViewLayout;
    }

    @Override
    public ViewGroup getFullViewLayout() {
        SccLog.d("SccLog", "MasterVideoLayout getFullViewLayout()");
        return mFullViewLayout;
    }

    @Override
    public void setGestureListener(SccBaseVideoView.GestureCallback gestureCallback) {
        // One callback serves both streams, so the receiver cannot tell from registration alone
        // which view fired.
        SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView().setGestureCallback(gestureCallback);
        SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView().setGestureCallback(gestureCallback);
    }

    @Override
    public void showOnline() {
        // The base switches the control panels. Here the caller's identity and calling status are
        // hidden, the local overlay is shown and the pre-call preview is removed.
        super.showOnline();
        mAvatarIv.setVisibility(GONE);
        mNameTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mNameTv, GONE);
        mHeadStatusTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mHeadStatusTv, GONE);
        mSmallViewLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mSmallViewLayout, VISIBLE);
        mPreviewLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mPreviewLayout, GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (PreventConcurrencyUtil.preventClick(v)) return;
        switch (v.getId()) {
            case R.id.avscc_master_video_switch_camera_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onSwitchCamera();
                }
                break;
            case R.id.avscc_master_video_hungup_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onHungUp();
                    // Disabled after notifying the listener to block repeat hang-ups. It only
                    // happens when a listener is set.
                    mHungUpIv.setClickable(false);
                }
                break;
            case R.id.avscc_master_video_to_audio_iv:
            // Both the in-call and the calling-stage buttons ask to drop to audio with the same
            // argument.
            case R.id.avscc_master_video_to_audio_pre_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onSwitchToAudio(true);
                }
                break;
            case R.id.avscc_master_video_cancel_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onCancel();
                    // Cancel is locked the same way once it has been reported.
                    mCancelRejectIv.setClickable(false);
                }
                break;
        }
    }
}

/*
 * Incoming video-call screen. Besides the status and control views it shares with the audio
 * screen, it holds three video containers (preview, full-screen and a small window sized to a
 * quarter of the display) and moves video views into them. The local and remote views belong to
 * the chat session held by the SccChatEngineManager singleton and are fetched anew on each call;
 * only the preview view is created and owned here. initView must run before the add and getter
 * methods, since it looks up the containers and creates the preview view.
 */
package com.renvotro.scc.p2p.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renreto.consciencehouse.widget.CircleImageView;

public class SlaveVideoLayout extends SccP2PViewBase implements View.OnClickListener {
    private SccP2PVideoLayout mPreviewLayout;
    private SccP2PVideoLayout mFullViewLayout;
    private SccP2PVideoLayout mSmallViewLayout;
    private ImageView mVideoToAudioPreIv;
    private ImageView mVideoToAudioIv;
    private ImageView mSwitchCameraIv;
    private Button mAcceptIv;
    private SccLocalVideoView mPreviewVideoView;

    public SlaveVideoLayout(Context context, ViewGroup viewGroup) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.layout_avscc_p2p_slave_video, this);
        // Preview container, hidden once showOnline runs; full-screen takes the remote video and
        // the small window the local video, per the add methods below.
        mPreviewLayout = (SccP2PVideoLayout) view.findViewById(R.id.avscc_slave_video_preview_layout);
        mFullViewLayout = (SccP2PVideoLayout) view.findViewById(R.id.avscc_slave_video_full_view_layout);
        mSmallViewLayout = (SccP2PVideoLayout) view.findViewById(R.id.avscc_slave_video_small_view_layout);

        mCloseLayoutIv = (ImageView) view.findViewById(R.id.avscc_slave_video_hide_iv);
        mAvatarIv = (CircleImageView) view.findViewById(R.id.avscc_slave_video_avatar_iv);
        mNameTv = (TextView) view.findViewById(R.id.avscc_slave_video_name_tv);
        mHeadStatusTv = (TextView) view.findViewById(R.id.avscc_slave_video_status_head_tv);
        mMiddleStatusTv = (TextView) view.findViewById(R.id.avscc_slave_video_status_middle_tv);
        mBottomStatusTv = (TextView) view.findViewById(R.id.avscc_slave_video_status_bottom_tv);
        mTimeChronometer = (Chronometer) view.findViewById(R.id.avscc_slave_video_time_tv);


        mControlPreView = view.findViewById(R.id.avscc_slave_video_control_pre_rl);
        mCancelRejectIv = (Button) view.findViewById(R.id.avscc_slave_video_reject_btn);
        mVideoToAudioPreIv = (ImageView) view.findViewById(R.id.avscc_slave_video_to_audio_pre_iv);
        mAcceptIv = (Button) view.findViewById(R.id.avscc_slave_video_accept_btn);

        mControlView = view.findViewById(R.id.avscc_slave_video_control_ll);
        mVideoToAudioIv = (ImageView) view.findViewById(R.id.avscc_slave_video_to_audio_iv);
        mHungUpIv = (Button) view.findViewById(R.id.avscc_slave_video_hungup_btn);
        mSwitchCameraIv = (ImageView) view.findViewById(R.id.avscc_slave_video_switch_camera_iv);

        // The preview view is built in code, not inflated, and given a fixed id; it belongs to
        // this layout, while the in-call local and remote views come from the session.
        mPreviewVideoView = new SccLocalVideoView(mContext);
        mPreviewVideoView.setId(R.id.fl_previewvideo);
        // Must follow the lookup of mSmallViewLayout, which it resizes.
        setLayoutWidthHeight();
    }

    // The small video window takes a quarter of the screen in each dimension
    private void setLayoutWidthHeight() {
        // Example: on a 1080 x 1920 display the small window becomes 270 x 480 pixels; integer
        // division drops any remainder, so 1081 wide still gives 270.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // These params come from the inflated layout and are edited in place, then set again so
        // the new size is applied.
        ViewGroup.LayoutParams lp = mSmallViewLayout.getLayoutParams();
        lp.width = dm.widthPixels / 4;
        lp.height = dm.heightPixels / 4;
        mSmallViewLayout.setLayoutParams(lp);
    }

    @Override
    public void addLocalVideoToSmallLayout() {
        // The removal call runs before the add because Android throws when a view that still has a
        // parent is added to another ViewGroup; this lets the same session view move between
        // containers.
        SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
        mSmallViewLayout.addView(SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView());
    }

    @Override
    public void addRemoteVideoToFullLayout() {
        SccVideoUtils.removeFromParent(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
        // Same detach-then-add step for the session's remote view, which fills the full-screen
        // container.
        mFullViewLayout.addView(SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView());
    }

    @Override
    public void addPreviewVideoToPreLayout() {
        // mPreviewVideoView is null until initView has run.
        SccVideoUtils.removeFromParent(mPreviewVideoView );
        mPreviewLayout.addView(mPreviewVideoView);
    }

    @Override
    public void initViewListener() {
        super.initViewListener();
        // The pre-answer and in-call switch-to-audio icons both route to onClick.
        mVideoToAudioPreIv.setOnClickListener(this);
        mAcceptIv.setOnClickListener(this);
        mVideoToAudioIv.setOnClickListener(this);
        mSwitchCameraIv.setOnClickListener(this);
    }

    @Override
    public void setControlViewNoClickable() {
        // Accept is disabled on top of whatever the base disables, since this class owns that
        // button.
        super.setControlViewNoClickable();
        mAcceptIv.setClickable(false);
    }

    @Override
    public void showOnline() {
        // After the base switches to the online state, the caller's identity views and the preview
        // are hidden and the small local-video window is shown; the full-screen container is left
        // as it is.
        super.showOnline();
        mAvatarIv.setVisibility(View.GONE);
        mNameTv.setVisibility(View.GONE);
        // Each visibility change here is also passed to the GrowingIO agent so its view tracking
        // matches.
        VdsAgent.onSetViewVisibility(mNameTv, View.GONE);
        mHeadStatusTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mHeadStatusTv, View.GONE);
        mSmallViewLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mSmallViewLayout, View.VISIBLE);
        mPreviewLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mPreviewLayout, View.GONE);

    }

    @Override
    public SccLocalVideoView getLocalVideoView() {
        // Not cached: each call asks the singleton's current session, so it returns whichever view
        // the session holds now.
        return SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView();
    }

    @Override
    public SccRemoteVideoView getRmeoteVideoView() {
        return SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView();
    }

    @Override
    public SccLocalVideoView getPreviewVideoView() {
        // Unlike the local and remote getters, this returns the layout's own instance.
        return mPreviewVideoView;
    }

    @Override
    public ViewGroup getPreviewLayout() {
        return mPreviewLayout;
    }

    @Override
    public ViewGroup getSmallViewLayout() {
        // The small and full container getters log each call at debug level.
        SccLog.d("SccLog","SlaveVideoLayout getSmallViewLayout()");
        return mSmallViewLayout;
    }

    @Override
    public ViewGroup getFullViewLayout() {
        SccLog.d("SccLog","SlaveVideoLayout getFullViewLayout()");
        return mFullViewLayout;
    }

    @Override
    public void setGestureListener(final SccBaseVideoView.GestureCallback gestureCallback) {
        // The same callback is given to both session views, so one handler serves gestures on
        // either of them.
        SccChatEngineManager.getInstance().getSccChatSession().getRemoteVideoView().setGestureCallback(gestureCallback);
        SccChatEngineManager.getInstance().getSccChatSession().getLocalVideoView().setGestureCallback(gestureCallback);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Same filtering as the audio screen: the analytics report comes first, and a tap that
        // preventClick flags stops here.
        if(PreventConcurrencyUtil.preventClick(view)) return;
        switch (view.getId()) {
            case R.id.avscc_slave_video_accept_btn:
                if (mISccUserActionListener != null) {
                    // Accepting disables accept and reject; with no listener the tap does nothing
                    // and both stay clickable.
                    mISccUserActionListener.onAccept();
                    mAcceptIv.setClickable(false);
                    mCancelRejectIv.setClickable(false);
                }
                break;
            case R.id.avscc_slave_video_to_audio_pre_iv:
            case R.id.avscc_slave_video_to_audio_iv:
                if (mISccUserActionListener != null) {
                    // Both switch-to-audio icons send onSwitchToAudio(true) and leave every button
                    // clickable, so repeated taps rely on the click filter above.
                    mISccUserActionListener.onSwitchToAudio(true);

                }
                break;
            case R.id.avscc_slave_video_switch_camera_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onSwitchCamera();
                }
                break;
            case R.id.avscc_slave_video_hungup_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onUserHungUp();
                    // Only hang-up is disabled; switch-camera and switch-to-audio stay live.
                    mHungUpIv.setClickable(false);
                }
                break;
            case R.id.avscc_slave_video_reject_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onReject();
                    // Reject disables both reject and accept, the mirror of the accept case, so
                    // the call cannot be answered after rejecting.
                    mCancelRejectIv.setClickable(false);
                    mAcceptIv.setClickable(false);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Builds the audio-only call screen for the calling side by inflating its layout into this view
 * and filling the shared fields declared by SccP2PViewBase, plus the mute and hands-free buttons.
 * The base constructor runs initView and then initViewListener, so all views exist before any
 * listener is attached. Taps are turned into calls on the user-action listener, and the controller
 * reflects mute and loudspeaker state back through setOpenAudioBg and setLoudSpeakerBg.
 */
package com.renvotro.scc.p2p.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.tool.PreventConcurrencyUtil;
import com.renreto.consciencehouse.R;

public class MasterAudioLayout extends SccP2PViewBase implements View.OnClickListener {

    /**
     * These fields have no initializer on purpose: initView assigns them while the base
     * constructor is still running, and an explicit initializer would run afterwards and reset
     * them to null.
     */
    private ImageView mAudioMuteIv;
    private ImageView mAudioHandsFreeIv;

    /**
     * The base constructor inflates and wires every view, so the layout is ready to use as soon as
     * this returns.
     */
    public MasterAudioLayout(Context context, ViewGroup layout) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflating with this as the root attaches the content directly. Each id below must exist
        // in this layout, or the field stays null and the listener setup that follows throws.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_avscc_p2p_master_audio, this);
        mCloseLayoutIv = view.findViewById(R.id.avscc_master_audio_hide_iv);
        mAvatarIv = view.findViewById(R.id.avscc_master_audio_avatar_iv);
        mNameTv = view.findViewById(R.id.avscc_master_audio_name_tv);
        mHeadStatusTv = view.findViewById(R.id.avscc_master_audio_status_head_tv);
        mMiddleStatusTv = view.findViewById(R.id.avscc_master_audio_status_middle_tv);
        mBottomStatusTv = view.findViewById(R.id.avscc_master_audio_status_bottom_tv);
        mTimeChronometer = view.findViewById(R.id.avscc_master_audio_time_tv);

        mControlPreView = view.findViewById(R.id.avscc_master_audio_control_pre_ll);
        mCancelRejectIv = view.findViewById(R.id.avscc_master_audio_cancel_btn);

        mControlView = view.findViewById(R.id.avscc_master_audio_control_ll);
        mAudioMuteIv = view.findViewById(R.id.avscc_master_audio_mute_iv);
        mHungUpIv = view.findViewById(R.id.avscc_master_audio_hungup_btn);
        mAudioHandsFreeIv = view.findViewById(R.id.avscc_master_audio_handsfree_iv);
    }

    @Override
    public void initViewListener() {
        // The base call registers the close, cancel and hang-up buttons, and cancel and hang-up
        // clicks come back to this class's onClick.
        super.initViewListener();
        mAudioMuteIv.setOnClickListener(this);
        mAudioHandsFreeIv.setOnClickListener(this);
    }

    @Override
    public void setLoudSpeakerBg(boolean isLoudSpeaker) {
        // True shows the loudspeaker icon and false shows the earpiece icon.
        if (isLoudSpeaker) {
            mAudioHandsFreeIv.setImageResource(R.mipmap.avscc_loud_speaker);
        } else {
            mAudioHandsFreeIv.setImageResource(R.mipmap.avscc_audio_unloud_speaker);
        }
    }

    @Override
    public void setOpenAudioBg(boolean isOpenAudio) {
        // True means the microphone is live, so the unmute icon is shown. False shows the mute
        // icon.
        if (isOpenAudio) {
            mAudioMuteIv.setImageResource(R.mipmap.avscc_audio_unmute);
        } else {
            mAudioMuteIv.setImageResource(R.mipmap.avscc_audio_mute);
        }
    }

    @Override
    public void showOnline() {
        super.showOnline();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When preventClick returns true the tap is dropped before any listener is called.
        if (PreventConcurrencyUtil.preventClick(v)) return;
        switch (v.getId()) {
            case R.id.avscc_master_audio_mute_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnMute();
                }
                break;
            case R.id.avscc_master_audio_hungup_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onHungUp();
                    // The button is disabled only after the listener has been told, so later taps
                    // can't send a second hang-up. With no listener it stays clickable.
                    mHungUpIv.setClickable(false);
                }
                break;
            case R.id.avscc_master_audio_cancel_btn:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onCancel();
                    mCancelRejectIv.setClickable(false);
                }
                break;
            case R.id.avscc_master_audio_handsfree_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnHandsFree();
                }
                break;
        }
    }
}

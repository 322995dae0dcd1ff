/*
 * Incoming audio-call screen for the answering side. It inflates its layout into itself, binds the
 * inherited status, timer and control fields plus its own accept, mute and hands-free views, and
 * forwards taps to the shared user-action listener. initView must run before initViewListener and
 * the icon setters, since they use the views it looks up. Speaker and microphone state come back
 * through setLoudSpeakerBg and setOpenAudioBg, which only swap icons. The mute and hands-free taps
 * themselves change no icon.
 */
package com.renvotro.scc.p2p.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.tool.PreventConcurrencyUtil;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;

public class SlaveAudioLayout extends SccP2PViewBase implements View.OnClickListener {
    private ImageView mMuteIv;
    private ImageView mHandsFreeIv;
    private Button mAcceptIv;

    public SlaveAudioLayout(Context context, ViewGroup viewGroup) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this as root attaches the layout's views under this view, so the lookups
        // below search that subtree; an id missing from the layout yields null, which fails only
        // later when a listener is set on it.
        View view = layoutInflater.inflate(R.layout.layout_avscc_p2p_slave_audio, this);
        mCloseLayoutIv = (ImageView) view.findViewById(R.id.avscc_slave_audio_hide_iv);
        mAvatarIv = (CircleImageView) view.findViewById(R.id.avscc_slave_audio_avatar_iv);
        mNameTv = (TextView) view.findViewById(R.id.avscc_slave_audio_name_tv);
        mHeadStatusTv = (TextView) view.findViewById(R.id.avscc_slave_audio_status_head_tv);
        mMiddleStatusTv = (TextView) view.findViewById(R.id.avscc_slave_audio_status_middle_tv);
        mBottomStatusTv = (TextView) view.findViewById(R.id.avscc_slave_audio_status_bottom_tv);
        mTimeChronometer = (Chronometer) view.findViewById(R.id.avscc_slave_audio_time_tv);
        mMuteIv = (ImageView) view.findViewById(R.id.avscc_slave_audio_mute_iv);
        mHungUpIv = (Button) view.findViewById(R.id.avscc_slave_audio_hungup_btn);
        mCancelRejectIv = (Button) view.findViewById(R.id.avscc_slave_audio_reject_btn);
        mAcceptIv = (Button) view.findViewById(R.id.avscc_slave_audio_accept_btn);
        mControlPreView = view.findViewById(R.id.avscc_slave_audio_control_pre_ll);
        mControlView = view.findViewById(R.id.avscc_slave_audio_control_ll);
        mHandsFreeIv = (ImageView) view.findViewById(R.id.avscc_slave_audio_handsfree_iv);
    }

    @Override
    public void initViewListener() {
        // Base listeners are wired first; this class then becomes the click handler for the four
        // views it binds here.
        super.initViewListener();
        mAcceptIv.setOnClickListener(this);
        mHungUpIv.setOnClickListener(this);
        mMuteIv.setOnClickListener(this);
        mHandsFreeIv.setOnClickListener(this);
    }

    @Override
    public void setLoudSpeakerBg(boolean isLoudSpeaker) {
        // true shows the avscc_loud_speaker icon, false the avscc_audio_unloud_speaker icon.
        if (isLoudSpeaker) {
            mHandsFreeIv.setImageResource(R.mipmap.avscc_loud_speaker);
        } else {
            mHandsFreeIv.setImageResource(R.mipmap.avscc_audio_unloud_speaker);
        }
    }

    @Override
    public void setOpenAudioBg(boolean isOpenAudio) {
        // The flag reads inverted against the icon names: true (audio open) shows the unmute icon,
        // false the mute icon.
        if (isOpenAudio) {
            mMuteIv.setImageResource(R.mipmap.avscc_audio_unmute);
        } else {
            mMuteIv.setImageResource(R.mipmap.avscc_audio_mute);
        }
    }

    @Override
    public void showOnline() {
        super.showOnline();

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO SDK before any filtering, so taps dropped by the next
        // check are still recorded.
        VdsAgent.onClick(this, view);
        // When preventClick returns true the tap is ignored: no listener call and no button state
        // change.
        if(PreventConcurrencyUtil.preventClick(view)) return;
        switch (view.getId()) {
            case R.id.avscc_slave_audio_accept_btn:
                // Accept and reject are both disabled after accepting, so a second answer or a
                // late reject cannot be sent; with no listener set nothing happens and both stay
                // clickable.
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onAccept();
                    mAcceptIv.setClickable(false);
                    mCancelRejectIv.setClickable(false);
                }
                break;
            case R.id.avscc_slave_audio_mute_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnMute();
                }
                break;
            case R.id.avscc_slave_audio_hungup_btn:
                if (mISccUserActionListener != null) {
                    // Only the hang-up button is disabled; mute and hands-free stay live.
                    mISccUserActionListener.onUserHungUp();
                    mHungUpIv.setClickable(false);

                }
                break;
            case R.id.avscc_slave_audio_handsfree_iv:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnHandsFree();
                }
                break;
            case R.id.avscc_slave_audio_reject_btn:
                if (mISccUserActionListener != null) {
                    // Mirrors the accept case: both answer buttons are disabled once the reject is
                    // sent.
                    mISccUserActionListener.onReject();
                    mAcceptIv.setClickable(false);
                    mCancelRejectIv.setClickable(false);

                }
                break;
            default:
                break;
        }
    }
}

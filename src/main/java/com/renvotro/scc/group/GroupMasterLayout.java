/*
 * Drives the host's screen for a group call: it inflates the master layout, fills the view fields
 * inherited from SccGroupViewBase, and turns taps into calls on the user-action listener. initView
 * only binds views. onClick maps each view id to exactly one listener callback. The
 * initViewListener, showOnline and setBottomHint overrides add nothing and pass straight to the
 * base class. Tapping any control does nothing while mISccUserActionListener is null.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.tool.PreventConcurrencyUtil;
import com.renreto.consciencehouse.R;

public class GroupMasterLayout extends SccGroupViewBase implements View.OnClickListener {

    public GroupMasterLayout(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Passing this as the root attaches the inflated tree to this view, so every findViewById
        // below searches inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_avscc_group_master, this);
        mHideIv = (ImageView) view.findViewById(R.id.avscc_group_master_hide_iv);
        mAddIv = (ImageView) view.findViewById(R.id.avscc_group_master_add_iv);

        mVideoRcv = (RecyclerView) view.findViewById(R.id.avscc_group_master_rcv);

        mTimeChronometer = (Chronometer) view.findViewById(R.id.avscc_group_master_time_tv);
        mBottomHintTv = (TextView) view.findViewById(R.id.avscc_group_master_bottom_hint_tv);

        mAudioIv = (ImageView) view.findViewById(R.id.avscc_group_master_audio_iv);
        mAudioFl = (FrameLayout) view.findViewById(R.id.avscc_group_master_audio_fl);
        mLoudSpeakerIv = (ImageView) view.findViewById(R.id.avscc_group_master_loudspeak_iv);
        mLoudSpeakerFl = (FrameLayout) view.findViewById(R.id.avscc_group_master_loudspeak_fl);
        mCameraIv = (ImageView) view.findViewById(R.id.avscc_group_master_camera_iv);
        mCameraFl = (FrameLayout) view.findViewById(R.id.avscc_group_master_camera_fl);
        mHungUpIv = (ImageView) view.findViewById(R.id.avscc_group_master_hungup_iv);
    }

    @Override
    public void initViewListener() {
        super.initViewListener();
    }

    @Override
    public void showOnline() {
        super.showOnline();
    }

    @Override
    public void setBottomHint(String hint, long base) {
        super.setBottomHint(hint, base);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tap is reported to VdsAgent before the repeat-click check, so taps that are then
        // dropped are still recorded.
        VdsAgent.onClick(this, v);
        // When preventClick returns true, the tap is ignored and no callback runs.
        if (PreventConcurrencyUtil.preventClick(v)){
            return;
        }
        switch (v.getId()){
            case R.id.avscc_group_master_hide_iv://缩小屏幕
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.onSwitchToFlaotWindow();
                }
                break;
            case R.id.avscc_group_master_add_iv://添加人员
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.addSccUser();
                }
                break;
            // The icon and its surrounding frame share one case, so a tap on either toggles mute
            // the same way; loudspeaker and camera follow the same pattern.
            case R.id.avscc_group_master_audio_iv:
            case R.id.avscc_group_master_audio_fl:
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.onTurnMute();
                }
                break;
            case R.id.avscc_group_master_loudspeak_iv:
            case R.id.avscc_group_master_loudspeak_fl:
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.onTurnHandsFree();
                }
                break;
            case R.id.avscc_group_master_camera_iv:
            case R.id.avscc_group_master_camera_fl:
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.onOpenCamera();
                }
                break;
            // The button is disabled only after onHungUp has actually been delivered, so a second
            // tap cannot end the call twice. With no listener set, the button stays clickable.
            case R.id.avscc_group_master_hungup_iv:
                if (mISccUserActionListener!=null){
                    mISccUserActionListener.onHungUp();
                    mHungUpIv.setClickable(false);
                }

                break;
        }
    }
}

/*
 * Drives a participant's group call screen in two phases. First comes a pre-join panel with the
 * inviter's name and avatar, rows of member avatars, and accept and reject buttons. After
 * showOnline, that panel is hidden and the control bar, add button and video list appear instead.
 * setGroupUserAvatar reads the member list from SccChatEngineManager and builds up to three
 * centred rows of at most seven avatars each. onClick routes taps to the user-action listener.
 * After their callback, accept, reject and hang-up disable their buttons so one choice is acted on
 * only once.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.tool.PreventConcurrencyUtil;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;

import java.util.List;

public class GroupSlaveLayout extends SccGroupViewBase implements View.OnClickListener {
    /**
     * Pre-join panel; it stays visible until showOnline sets it to GONE.
     */
    private RelativeLayout mGroupSlavePreRl;

    private Button mAcceptIv;
    private Button mRejectIv;

    private CircleImageView mMasterAvatarIv;
    private TextView mMasterNameTv;

    /**
     * In-call control bar; showOnline makes it visible.
     */
    private View mControlView;

    /**
     * Vertical container that receives the avatar rows from setGroupUserAvatar; rows are appended
     * with addView.
     */
    private LinearLayout mUserInfoAvatarLayout;


    public GroupSlaveLayout(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflating with this as root attaches the slave layout to this view, so the lookups below
        // search inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_avscc_group_slave, this);

        mGroupSlavePreRl = (RelativeLayout) view.findViewById(R.id.avscc_group_slave_pre_layout);
        mMasterAvatarIv = (CircleImageView) view.findViewById(R.id.avscc_group_slave_avatar_iv);
        mMasterNameTv = (TextView) view.findViewById(R.id.avscc_group_slave_name_tv);
        mHeadHintTv = (TextView) view.findViewById(R.id.avscc_group_slave_head_hint_tv);

        mUserInfoAvatarLayout = (LinearLayout) view.findViewById(R.id.avscc_group_slave_userinfo_avatar_ll);
        mRejectIv = (Button) view.findViewById(R.id.avscc_group_slave_reject_btn);
        mAcceptIv = (Button) view.findViewById(R.id.avscc_group_slave_accept_btn);

        mHideIv = (ImageView) view.findViewById(R.id.avscc_group_slave_hide_iv);
        mAddIv = (ImageView) view.findViewById(R.id.avscc_group_slave_add_iv);

        mVideoRcv = (RecyclerView) view.findViewById(R.id.avscc_group_slave_rcv);

        mControlView = view.findViewById(R.id.avscc_group_slave_control_ll);

        mTimeChronometer = (Chronometer) view.findViewById(R.id.avscc_group_slave_time_tv);
        mBottomHintTv = (TextView) view.findViewById(R.id.avscc_group_slave_bottom_hint_tv);

        mAudioIv = (ImageView) view.findViewById(R.id.avscc_group_slave_audio_iv);
        mAudioFl = (FrameLayout) view.findViewById(R.id.avscc_group_slave_audio_fl);
        mLoudSpeakerIv = (ImageView) view.findViewById(R.id.avscc_group_slave_loudspeak_iv);
        mLoudSpeakerFl = (FrameLayout) view.findViewById(R.id.avscc_group_slave_loudspeak_fl);

        mCameraIv = (ImageView) view.findViewById(R.id.avscc_group_slave_camera_iv);
        mCameraFl = (FrameLayout) view.findViewById(R.id.avscc_group_slave_camera_fl);
        mHungUpIv = (ImageView) view.findViewById(R.id.avscc_group_slave_hungup_iv);
    }

    @Override
    public void initViewListener() {
        super.initViewListener();
        // The accept and reject buttons exist only in this layout, so their listeners are
        // registered here after the base class's own setup.
        mRejectIv.setOnClickListener(this);
        mAcceptIv.setOnClickListener(this);
    }

    @Override
    public void setDisplayName(String displayName) {
        // A null or empty name leaves the text view unchanged.
        if (!TextUtils.isEmpty(displayName)) {
            this.mMasterNameTv.setText(displayName);
        }
    }

    @Override
    public void setAvatar(String avatarUrl) {
        SccLog.d("SccLog", "GroupSlaveLayout 【setAvatar】 avatarUrl " + avatarUrl);
        // An empty or null URL returns before Glide is called, so the avatar view keeps its
        // existing image.
        if (TextUtils.isEmpty(avatarUrl)) {
            SccLog.d("SccLog", "GroupSlaveLayout setAvatar NULL == avatarUrl");
            return;
        }
        // If the download fails, Glide shows the default head image instead.
        Glide.with(mContext)
                .load(avatarUrl)
                .error(R.mipmap.ic_default_head)
                .into(mMasterAvatarIv);
    }

    /**
     * Intentionally empty, so head-hint updates have no effect in this layout.
     */
    @Override
    public void setHeadHint(String hint, long base) {
    }

    @Override
    public void setGroupUserAvatar() {
        List<SccUserInfo> userList = SccChatEngineManager.getInstance().getSccUserInfoList();
        // A null or empty member list adds no rows.
        if (null != userList && userList.size() > 0) {
            mUserInfoAvatarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Seven or fewer members fit on one row.
            if (userList.size() <= 7) {
                //不超过7个人；直接展示
                mUserInfoAvatarLayout.addView(generateLineLayout(userList));
            } else if (userList.size() <= 14) {
                //分成两个。每个人数差不超出1个人
                mUserInfoAvatarLayout.addView(generateLineLayout(
                        userList.subList(0, userList.size() / 2 + userList.size() % 2)));
                // The split index size/2 + size%2 rounds up, so the first row gets any odd member.
                // For example, 11 members give rows of 6 and 5, 8 give 4 and 4, and 14 give 7 and
                // 7.
                mUserInfoAvatarLayout.addView(generateLineLayout(
                        userList.subList(userList.size() / 2 + userList.size() % 2, userList.size())));
            } else {
                //超过14个人，展示取到最大值
                mUserInfoAvatarLayout.addView(generateLineLayout(userList.subList(0, 7)));
                // Above 14, the first two rows are fixed at seven each.
                mUserInfoAvatarLayout.addView(generateLineLayout(userList.subList(7, 14)));
                // The third row runs from index 14 up to the list size, capped at 21. For example,
                // 18 members give rows of 7, 7 and 4, while 30 members show only the first 21.
                mUserInfoAvatarLayout.addView(generateLineLayout(userList.subList(14, userList.size() <= 21 ? userList.size() : 21)));
            }
        }
    }

    @Override
    public void setControlViewNoClickable() {
        super.setControlViewNoClickable();
        // Extends the base's lock-out to the accept and reject buttons, which only this layout
        // has.
        mRejectIv.setClickable(false);
        mAcceptIv.setClickable(false);
    }

    @Override
    public void showOnline() {
        super.showOnline();
        // Switching to the in-call phase hides the pre-join panel and reveals the controls, the
        // add button and the video list.
        mGroupSlavePreRl.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) mGroupSlavePreRl, GONE);
        mControlView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mControlView, VISIBLE);
        mAddIv.setVisibility(VISIBLE);

        mVideoRcv.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) mVideoRcv, VISIBLE);
    }

    /**
     * Builds one horizontal row with an avatar for each entry, in list order.
     */
    private LinearLayout generateLineLayout(List<SccUserInfo> list) {
        LinearLayout linearLayout = getAvatarLinearLayout();
        for (SccUserInfo info : list) {
            CircleImageView imageView = getAvatarView(info.getAvatarUrl());
            linearLayout.addView(imageView);
        }
        return linearLayout;
    }

    private LinearLayout getAvatarLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5dp top and bottom margins are converted to pixels for the current density and
        // separate stacked rows.
        params.topMargin = SccVideoUtils.dip2px(mContext, 5);
        params.bottomMargin = SccVideoUtils.dip2px(mContext, 5);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    private CircleImageView getAvatarView(String avatarUrl) {
        CircleImageView imageView = new CircleImageView(mContext);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(SccVideoUtils.dip2px(mContext, 36), SccVideoUtils.dip2px(mContext, 36));
        params.leftMargin = SccVideoUtils.dip2px(mContext, 5);
        params.rightMargin = SccVideoUtils.dip2px(mContext, 5);
        imageView.setLayoutParams(params);
        // An empty URL loads the default head directly. Otherwise, the default head is used only
        // if loading fails.
        if (TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext)
                    .load(R.mipmap.ic_default_head)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(avatarUrl)
                    .error(R.mipmap.ic_default_head)
                    .into(imageView);
        }
        return imageView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Repeated taps that preventClick rejects are dropped before any listener callback runs.
        if (PreventConcurrencyUtil.preventClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.avscc_group_slave_hide_iv://缩小屏幕
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onSwitchToFlaotWindow();
                }
                break;
            case R.id.avscc_group_slave_add_iv://添加人员
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.addSccUser();
                }
                break;
            case R.id.avscc_group_slave_audio_iv:
            case R.id.avscc_group_slave_audio_fl:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnMute();
                }
                break;
            case R.id.avscc_group_slave_loudspeak_iv:
            case R.id.avscc_group_slave_loudspeak_fl:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onTurnHandsFree();
                }
                break;
            case R.id.avscc_group_slave_camera_iv:
            case R.id.avscc_group_slave_camera_fl:
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onOpenCamera();
                }
                break;
            // This layout reports hang-up through onUserHungUp, unlike the host layout, which
            // calls onHungUp. The button is disabled only once a listener has received the
            // callback.
            case R.id.avscc_group_slave_hungup_iv: //从用户left,即挂断
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onUserHungUp();
                    mHungUpIv.setClickable(false);
                }

                break;

            // Reject disables both buttons, so accept cannot follow once a choice has been made.
            case R.id.avscc_group_slave_reject_btn://拒绝
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onReject();
                    mAcceptIv.setClickable(false);
                    mRejectIv.setClickable(false);
                }

                break;
            // Accept likewise disables both buttons right after the callback.
            case R.id.avscc_group_slave_accept_btn://接听
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onAccept();
                    mRejectIv.setClickable(false);
                    mAcceptIv.setClickable(false);
                }
                break;
            default: //nothing
                break;
        }
    }
}

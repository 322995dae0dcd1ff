/*
 * Abstract base for one-to-one call screens, shared by the audio and video layouts. The
 * constructor calls the subclass's initView, which must fill the protected view fields, and then
 * initViewListener, which attaches click handlers to them. Three status lines can be shown with an
 * optional delay after which a Handler message hides them again. A Chronometer shows the call
 * duration from the connect timestamp. The video hooks near the end do nothing or return null
 * here, so only subclasses that override them do anything. destroyView releases the context,
 * listener and pending messages at teardown.
 */
package com.renvotro.scc.p2p.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.listener.ISccP2PViewKit;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.elrolor.yunshllibrary.utils.TextUtil;

public abstract class SccP2PViewBase extends RelativeLayout implements ISccP2PViewKit, View.OnClickListener {

    protected Context mContext;

    /**
     * Set through setIAVSccUserActionListener. Every click path checks it for null, so clicks
     * before it is set, or after destroyView, are ignored.
     */
    protected ISccUserActionKit mISccUserActionListener;

    //关闭该窗口按钮
    protected ImageView mCloseLayoutIv;
    //显示对方头像
    protected CircleImageView mAvatarIv;
    //对方的名字
    protected TextView mNameTv;
    //呼叫时的状态
    protected TextView mHeadStatusTv;
    //通话中信息提示
    protected TextView mMiddleStatusTv;
    //底部状态提示
    protected TextView mBottomStatusTv;
    //计时器
    protected Chronometer mTimeChronometer;

    //主呼叫时的控制界面
    protected View mControlPreView;
    protected Button mCancelRejectIv;
    //主的通话时的控制界面
    protected View mControlView;
    protected Button mHungUpIv;

    //状态
    protected static final int HEAD_STATUS_WHAT = 1;
    /**
     * Message codes used by mHandler, one for each status line, naming which text view to hide
     * when a delayed message arrives.
     */
    protected static final int MIDDLE_STATUS_WHAT = 2;
    protected static final int BOTTOM_STATUS_WHAT = 3;
    /**
     * Runs on the thread that builds the view, which is normally the UI thread, so hiding views
     * from its callback is allowed. The callback returns false, which also lets the Handler's own
     * handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HEAD_STATUS_WHAT:
                    setHeadStatusVisiable(GONE);
                    break;
                case MIDDLE_STATUS_WHAT:
                    setMiddleStatusVisiable(GONE);
                    break;
                case BOTTOM_STATUS_WHAT:
                    setBottomStatusVisiable(GONE);
                    break;
            }
            return false;
        }
    });

    /**
     * initView and initViewListener are called before any subclass constructor body or field
     * initializer runs. Subclasses must therefore not depend on their own initialized fields
     * inside those methods.
     */
    public SccP2PViewBase(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
        initViewListener();
    }

    /**
     * Stops the timer and removes every pending hide message so none fires after teardown. After
     * this the view should not be used, because mContext and mHandler are null.
     */
    public void destroyView() {
        this.mContext = null;
        this.mISccUserActionListener = null;
        mTimeChronometer.stop();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void setIAVSccUserActionListener(ISccUserActionKit audioVideoUserActionListener) {
        this.mISccUserActionListener = audioVideoUserActionListener;
    }

    @Override
    public void initViewListener() {
        mCloseLayoutIv.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mISccUserActionListener != null) {
                    mISccUserActionListener.onSwitchToFlaotWindow();
                }
            }
        });
        // Cancel and hang-up use the subclass's onClick, which tells them apart by id.
        mCancelRejectIv.setOnClickListener(this);
        mHungUpIv.setOnClickListener(this);
    }

    @Override
    public void showOnline() {
        mControlView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mControlView, VISIBLE);
        mControlPreView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mControlPreView, GONE);
    }

    @Override
    public void setDisplayName(String displayName) {
        SccLog.d("SccLog", "setAvatar displayName " + displayName);
        mNameTv.setText(displayName);
    }

    @Override
    public void setAvatar(String avatar) {
        SccLog.d("SccLog", "setAvatar avatarUrl " + avatar);
        // A URL that is null or fails to load shows the default head image.
        Glide.with(mContext).load(avatar).error(R.mipmap.ic_default_head).into(mAvatarIv);
    }

    @Override
    public void setHeadStatus(String status, long delay) {
        mHeadStatusTv.setText(status);
        setHeadStatusVisiable(VISIBLE);
        // A delay of zero or less leaves the status on screen until something hides it. A positive
        // delay posts the matching hide message, for example 3000 hides it after three seconds.
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(HEAD_STATUS_WHAT, delay);
        }
    }

    @Override
    public void setMiddleStatus(String status, long delay) {
        mMiddleStatusTv.setText(status);
        setMiddleStatusVisiable(VISIBLE);
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(MIDDLE_STATUS_WHAT, delay);
        }
    }

    @Override
    public void setBottomStatus(String status, long delay) {
        mBottomStatusTv.setText(status);
        setBottomStatusVisiable(VISIBLE);
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(BOTTOM_STATUS_WHAT, delay);
        }
    }

    @Override
    public void setBottomStatusVisiable(int visibility) {
        mBottomStatusTv.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mBottomStatusTv, visibility);
    }

    @Override
    public void setMiddleStatusVisiable(int visibility) {
        mMiddleStatusTv.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mMiddleStatusTv, visibility);
    }

    @Override
    public void setHeadStatusVisiable(int visibility) {
        mHeadStatusTv.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mHeadStatusTv, visibility);
    }

    @Override
    public void startChronometer(long connectedTime) {
        //connectedTime 为接通时的时间戳(毫秒)，换算成 elapsedRealtime 下的起点
        long time = System.currentTimeMillis() - connectedTime;
        // Chronometer shows elapsedRealtime minus base. If the call connected 65000 ms ago, base
        // is set 65000 ms in the past and the display starts at 01:05 instead of 00:00.
        long baseTime = SystemClock.elapsedRealtime() - time;
        mTimeChronometer.setBase(baseTime);
        mTimeChronometer.start();
        mTimeChronometer.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mTimeChronometer, VISIBLE);
    }

    @Override
    public void stopChronometer() {
        mTimeChronometer.stop();
    }

    /**
     * Locks close, hang-up and cancel together so no further call action can be started from this
     * screen.
     */
    public void setControlViewNoClickable() {
        mCloseLayoutIv.setClickable(false);
        mHungUpIv.setClickable(false);
        mCancelRejectIv.setClickable(false);
    }

    /**
     * Shortens the Chronometer text. Text of length 7 or more has an hour field; if the hour is
     * zero, everything up to the first colon is removed. For example "00:12:34" becomes "12:34",
     * while "1:02:03" stays as it is. Empty text gives "00:00".
     */
    public String getTimeStr() {
        String timeStr = mTimeChronometer.getText().toString();
        if (TextUtil.isEmpty(timeStr)) return "00:00";
        if (timeStr.length() >= 7) {
            int index = timeStr.indexOf(":");
            int len = timeStr.length();
            String timeSplit[] = timeStr.split(":");
            int hour = Integer.parseInt(timeSplit[0]);
            if (hour <= 0) {
                timeStr = timeStr.substring(index + 1, len);
            }
        }
        return timeStr;
    }

    /**
     * Hooks with no effect here. Layouts that support these features override them, and the audio
     * layout overrides only the audio and loudspeaker ones.
     */
    public void setVideoBg(boolean isOpenVideo) {

    }

    public void setOpenAudioBg(boolean isOpenAudio) {

    }

    public void setLoudSpeakerBg(boolean isLoudSpeaker) {

    }

    /**
     * Null tells the caller that this layout has no such container. Only the video layout returns
     * real ones.
     */
    public ViewGroup getPreviewLayout() {

        return null;
    }

    public void addLocalVideoToSmallLayout() {

    }

    public void addRemoteVideoToFullLayout() {

    }

    public void addPreviewVideoToPreLayout() {

    }

    public ViewGroup getSmallViewLayout() {

        return null;
    }

    public ViewGroup getFullViewLayout() {

        return null;
    }

    /**
     * Video view getters return null by default, so callers on an audio screen must check for null
     * before using the result.
     */
    public SccLocalVideoView getLocalVideoView() {

        return null;
    }

    public SccRemoteVideoView getRmeoteVideoView() {

        return null;
    }

    public SccLocalVideoView getPreviewVideoView() {

        return null;
    }

    public void setGestureListener(SccBaseVideoView.GestureCallback mGestureListener) {

    }
}

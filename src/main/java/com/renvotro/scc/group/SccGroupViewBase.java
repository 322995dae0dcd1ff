/*
 * Hosts the group-call screen: a grid of member tiles plus hint texts, a call timer and control
 * buttons, shared by concrete layouts that supply the views and click handling. The constructor
 * runs initView and then initViewListener. initRecycleView binds the grid to the member list held
 * by SccChatEngineManager, and the notify methods refresh tiles as that list changes. Hint, timer
 * and button-icon setters are driven by SccGroupViewImpl. Hints that hide after a delay use
 * mHandler, and destroyView releases the context and listener and stops the timer.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccGroupViewKit;
import com.renvotro.scc.listener.ISccUserActionKit;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.R;

public abstract class SccGroupViewBase extends RelativeLayout implements ISccGroupViewKit, View.OnClickListener {
    /**
     * This is the only message code the handler's switch checks, and that case takes no action.
     */
    protected static final int STATUS_WHAT = 1;
    protected RecyclerView mVideoRcv;
    protected TextView mHeadHintTv;
    protected TextView mBottomHintTv;
    protected Chronometer mTimeChronometer;
    protected Context mContext;
    protected GridLayoutManager mGridLayoutManager;
    protected GroupVideoAdapter mVideoAdapter;
    protected FrameLayout mLoudSpeakerFl;
    protected ImageView mLoudSpeakerIv;
    protected FrameLayout mAudioFl;
    protected ImageView mAudioIv;
    protected FrameLayout mCameraFl;
    protected ImageView mCameraIv;
    protected ImageView mHideIv;
    protected ImageView mAddIv;
    protected ImageView mHungUpIv;
    protected ISccUserActionKit mISccUserActionListener;
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so the delayed hint-hiding
     * runnables run there. Returning false passes each message on to the Handler's own
     * handleMessage.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case STATUS_WHAT:
                    break;
            }
            return false;
        }
    });

    /**
     * initView runs inside this base constructor, before any subclass field initializers. It must
     * assign every view field that initViewListener dereferences, or registering the click
     * listeners throws.
     */
    public SccGroupViewBase(Context context) {
        super(context, null);
        mContext = context;
        initView();
        initViewListener();
    }

    /**
     * The adapter and this view share the manager's list, so later changes to it show only after
     * one of the notify methods below is called. The layout manager must exist before the adapter
     * gets it, which is why initUpdateLayoutManager runs first.
     */
    public void initRecycleView() {
        initUpdateLayoutManager();
        mVideoAdapter = new GroupVideoAdapter(mContext, SccChatEngineManager.getInstance().getSccGroupInfoList());
        mVideoAdapter.setGridLayoutManager(mGridLayoutManager);
        mVideoRcv.setLayoutManager(mGridLayoutManager);
        mVideoRcv.setAdapter(mVideoAdapter);
        mVideoRcv.addItemDecoration(new GridMarginDecoration(1, Color.parseColor("#979797")));
        mVideoRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image loads pause while the grid is dragged or settling and resume once it
                // is idle, so tiles don't start loads mid-scroll.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(mContext).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int pos) {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyItemChanged(pos);
        }
    }

    public void notifyItemChangedPayload(int pos) {
        if (mVideoAdapter != null) {
            // Passing a payload lets the adapter do a partial rebind of that tile instead of a
            // full rebind.
            mVideoAdapter.notifyItemChanged(pos, "payload");
        }
    }

    public void notifyItemRemove(int pos) {
        // The range count uses the list's current size, so the item must already be gone from the
        // list. SccGroupViewImpl removes it before calling here.
        if (mVideoAdapter != null && SccChatEngineManager.getInstance().getSccGroupInfoList() != null) {
            mVideoAdapter.notifyItemRemoved(pos);
            // For example, a list shrunk from 5 to 4 with pos 1 rebinds positions 1 to 3 (count
            // 3), so their position-based contents update.
            mVideoAdapter.notifyItemRangeChanged(pos, SccChatEngineManager.getInstance().getSccGroupInfoList().size() - pos);
        }
    }

    public void initUpdateLayoutManager() {
        // The grid has 2 columns for up to 4 members and 3 columns from 5 members on. With 5
        // members the span is 3.
        int spanCount = getItemCount() <= 4 ? 2 : 3;
        // The manager is built only once, so later calls do not change the span even if the member
        // count crosses 4.
        if (mGridLayoutManager == null) {
            mGridLayoutManager = new GridLayoutManager(mContext, spanCount);
        }
    }

    /**
     * Returns 0 when the manager's list is null or empty, otherwise its size, logging the size in
     * that case.
     */
    private int getItemCount() {
        int count = 0;
        if (SccChatEngineManager.getInstance().getSccGroupInfoList() != null && SccChatEngineManager.getInstance().getSccGroupInfoList().size() > 0) {
            count = SccChatEngineManager.getInstance().getSccGroupInfoList().size();
            SccLog.d("SccLog", "getItemCount  " + SccChatEngineManager.getInstance().getSccGroupInfoList().size());
        }
        return count;
    }

    @Override
    public void initViewListener() {
        mHideIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mAudioIv.setOnClickListener(this);
        mAudioFl.setOnClickListener(this);
        mLoudSpeakerIv.setOnClickListener(this);
        mLoudSpeakerFl.setOnClickListener(this);
        mCameraIv.setOnClickListener(this);
        mCameraFl.setOnClickListener(this);
        mHungUpIv.setOnClickListener(this);
    }

    /**
     * Only the hide, add and hang-up buttons are disabled. The audio, loudspeaker and camera
     * controls stay clickable.
     */
    public void setControlViewNoClickable() {
        mHideIv.setClickable(false);
        mAddIv.setClickable(false);
        mHungUpIv.setClickable(false);
    }

    public void setGroupUserAvatar() {

    }

    @Override
    public void setIAVSccUserActionListener(ISccUserActionKit iSccUserActionKit) {
        this.mISccUserActionListener = iSccUserActionKit;
    }

    public void setAvatar(String avatarUrl) {

    }

    public void setDisplayName(String displayName) {

    }

    @Override
    public void setBottomHint(String hint, long time) {
        mBottomHintTv.setText(hint);
        mBottomHintTv.setVisibility(VISIBLE);
        // Each visibility change is also reported to VdsAgent with the same value, here and in the
        // other setters.
        VdsAgent.onSetViewVisibility(mBottomHintTv, VISIBLE);
        if (time > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBottomHintTv.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(mBottomHintTv, GONE);
                }
            }, time);
        }

        mTimeChronometer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mTimeChronometer, GONE);
    }

    /**
     * Unlike setBottomHint, this leaves the call timer as it is.
     */
    public void setHeadHint(String hint, long time) {
        mHeadHintTv.setText(hint);
        mHeadHintTv.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mHeadHintTv, VISIBLE);
        if (time > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeadHintTv.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(mHeadHintTv, GONE);
                }
            }, time);
        }
    }

    @Override
    public void showOnline() {
        mBottomHintTv.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mBottomHintTv, GONE);
        mTimeChronometer.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mTimeChronometer, VISIBLE);
    }

    @Override
    public void startChronometer(long time) {
        // map the wall-clock start time onto the elapsed-realtime base the chronometer uses
        long baseTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - time);
        // For a start time 90000 ms before now, the base is elapsedRealtime minus 90000, so the
        // timer opens at 01:30 instead of 00:00.
        mTimeChronometer.setBase(baseTime);
        mTimeChronometer.start();
        mTimeChronometer.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mTimeChronometer, VISIBLE);
    }

    @Override
    public void stopChronometer() {
        mTimeChronometer.stop();
        mTimeChronometer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mTimeChronometer, GONE);
    }

    @Override
    public void setLoudSpeakerBg(boolean loudSpeaker) {
        if (loudSpeaker) {
            mLoudSpeakerIv.setImageResource(R.mipmap.scc_group_loud_speaker_icon);
        } else {
            mLoudSpeakerIv.setImageResource(R.mipmap.scc_group_unloud_speaker_icon);
        }

    }

    @Override
    public void setOpenAudioBg(boolean openAudio) {
        // True shows the unmute icon and false shows the mute icon.
        if (openAudio) {
            mAudioIv.setImageResource(R.mipmap.scc_group_unmute_icon);
        } else {
            mAudioIv.setImageResource(R.mipmap.scc_group_mute_icon);
        }

    }

    @Override
    public void setCameraBg(boolean openVideo) {
        if (openVideo) {
            mCameraIv.setImageResource(R.mipmap.scc_goup_opened_camera_icon);
        } else {
            mCameraIv.setImageResource(R.mipmap.scc_goup_unopened_camera_icon);
        }
    }

    protected void destroyView() {
        // The context is nulled before the timer is stopped. After this only mTimeChronometer is
        // touched, not the context.
        mContext = null;
        mISccUserActionListener = null;

        mTimeChronometer.stop();
    }

}

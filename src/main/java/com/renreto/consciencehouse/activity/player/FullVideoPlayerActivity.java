/*
 * Plays a list of videos full screen on an IjkVideoView obtained through IjkVideoView.getInstance.
 * It takes the list, the current index and a play flag from the launching Intent, and hands the
 * same three values back as its result when leaving. onCreate reads the extras, then initPlayer
 * moves the player view into this screen, loads the current item and calls initEvent, which wires
 * the buttons, seek bars, gestures and player callbacks. One Handler drives all timed work: a
 * self-reposting refresh of the time and seek bar, a delayed hide of the controls, and net-speed
 * text updates. Positions come from the player in milliseconds and are shown in seconds or as a
 * 0-100 seek bar percentage.
 */
package com.renreto.consciencehouse.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.player.adapter.SelectionAdapter;
import com.renreto.consciencehouse.activity.player.utils.MediaPlayerGestureController;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.NetSpeed;
import com.renreto.consciencehouse.utils.NetSpeedTimer;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FullVideoPlayerActivity extends BaseActivity {

    @Bind(R.id.full_video_player_ijk_view)
    FrameLayout ijkPlayer;
    @Bind(R.id.full_video_player_play_iv)
    ImageView playIv;
    @Bind(R.id.full_video_player_next_iv)
    ImageView nextIv;
    @Bind(R.id.full_video_player_current_position_tv)
    TextView currentPositionTv;
    @Bind(R.id.full_video_player_seek_bar)
    SeekBar seekBar;
    @Bind(R.id.full_video_player_total_tv)
    TextView totalTv;
    @Bind(R.id.full_video_player_selection_tv)
    TextView selectionTv;
    @Bind(R.id.full_video_player_back_iv)
    ImageView backIv;
    @Bind(R.id.full_video_player_share_iv)
    ImageView shareIv;
    @Bind(R.id.full_video_player_control_rl)
    RelativeLayout controlRl;

    @Bind(R.id.video_player_error_ll)
    LinearLayout errorWrapper;
    @Bind(R.id.video_player_loading_ll)
    LinearLayout loadingWrapper;
    @Bind(R.id.video_player_error_tv)
    TextView errorText;
    @Bind(R.id.video_player_error_btn_tv)
    TextView errorBtn;
    @Bind(R.id.video_player_loading_iv)
    ImageView loadingImg;
    @Bind(R.id.video_player_loading_tv)
    TextView loadingText;

    @Bind(R.id.video_player_progress_rl)
    RelativeLayout progressRl;
    @Bind(R.id.video_player_progress_tv)
    TextView progressTv;
    @Bind(R.id.video_player_progress_seek_bar)
    SeekBar progressSeekBar;

    @Bind(R.id.full_video_player_gradient_rl)
    RelativeLayout gradientRl;
    @Bind(R.id.full_video_player_cover_iv)
    ImageView coverIv;

    /**
     * Handler message codes. IJK_PLAY_START is the once-a-second progress refresh that re-posts
     * itself. IJK_PLAY_CONTROL hides the control bar and gradient overlay when it fires.
     */
    private final int IJK_PLAY_START = 100;
    private final int IJK_PLAY_CONTROL = 101;

    /**
     * Overlay states passed to setVideoState. The last one set is kept in currentState, and the
     * error button's click handler reads it.
     */
    private final int VIDEO_STATE_NO_NETWORK = 201;
    private final int VIDEO_STATE_LOAD_FAILED = 202;
    private final int VIDEO_STATE_LOADDING = 203;
    private final int VIDEO_STATE_DATA_EMPTY = 204;
    private final int VIDEO_STATE_SUCCESS = 205;

    private IjkVideoView ijkVideoView;
    private boolean isPlay;

    /**
     * Request code used by startActivity, so the launching activity can recognise the result that
     * back() sets.
     */
    public static final int ACTIVITY_FOR_RESULT = 10000;

    private List<FloatPlayerBean> floatPlayerBeanList;

    /**
     * index is the position in floatPlayerBeanList that is playing. total is the duration in
     * milliseconds; it is zero until a duration is read and is the divisor in every percent
     * conversion.
     */
    private int index;
    private long total;
    private int currentState = VIDEO_STATE_LOADDING;  // 当前状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleType(NOT_TITLE_LAYOUT);
        setContentView(R.layout.activity_full_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 隐藏状态栏

        floatPlayerBeanList = new ArrayList<>();

        if (getIntent() != null) {
            // The list extra replaces the empty list created above, so floatPlayerBeanList becomes
            // whatever the caller stored under float_player_list. index defaults to 0 and play to
            // true when those extras are absent.
            floatPlayerBeanList = (List<FloatPlayerBean>) getIntent().getSerializableExtra("float_player_list");
            index = getIntent().getIntExtra("index", 0);
            isPlay = getIntent().getBooleanExtra("play", true);
        }
        initPlayer();
    }

    private void initPlayer() {
        // The player view is fetched rather than built here. The duration read below is whatever
        // this instance already holds; onPrepared replaces it once the new source is ready.
        ijkVideoView = IjkVideoView.getInstance(this);
        if (ijkVideoView != null) {
            total = ijkVideoView.getDuration();      // 视频总时长
            totalTv.setText(TimeUtil.secondToTime(total / unit));
        }
        // A view can have only one parent, and addView would throw otherwise. So the player is
        // detached from wherever it was shown before being added to this screen's container.
        ViewUtil.removeSelfFromParent(ijkVideoView);
        ijkPlayer.addView(ijkVideoView);
        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));

        // The cover stays over the player until the first IJK_PLAY_START tick hides it.
        Glide.with(this).load(floatPlayerBeanList.get(index).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(coverIv);

        LogCat.e(TAG, "----isPlay---" + isPlay);

        // When play is requested, the refresh loop starts at once. Otherwise the player is left as
        // it is and only the icon below reflects the flag.
        if (isPlay) {
            handler.sendEmptyMessage(IJK_PLAY_START);
            ijkVideoView.start();  // 播放视频
        }

        // Controls are visible on entry and hide after 2 seconds, unless a tap, gesture or the
        // episode popup removes this message first.
        handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 2000);
        playIv.setImageResource(isPlay ? R.mipmap.video_stop_icon : R.mipmap.bofang);  // 设置图标

        initEvent();
    }

    /**
     * Must run after initPlayer has set ijkVideoView, because every player listener and the
     * initial seek bar position depend on it.
     */
    private void initEvent() {
        // 显示选集
        selectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelection();  // 显示选集PopupWindow
                // Removing the pending hide keeps the controls up while the episode popup is open.
                // The popup's dismiss listener posts the hide again.
                handler.removeMessages(IJK_PLAY_CONTROL);
            }
        });

        // 返回
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // 分享
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WToast.showText(FullVideoPlayerActivity.this, "分享");
            }
        });

        // 播放，暂停
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });

        // 设置视频进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Progress is a percentage of total, and dividing by unit gives seconds. With
                // total 120000 and progress 25, 120000*25/100/1000 = 30 seconds. This runs for
                // drags, gestures and the refresh loop alike, so the overlay label and its seek
                // bar always mirror the main one.
                currentPositionTv.setText(TimeUtil.secondToTime(total * progress / 100L / unit));

                progressTv.setText(TimeUtil.secondToTime(progress * total / 100 / unit) + "/" + TimeUtil.secondToTime(total / unit));
                progressSeekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The overlay with the larger time label is shown only while a finger is on the
                // seek bar.
                progressRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressRl.setVisibility(View.GONE);
                // The seek happens only on release, not on every change. Releasing at 40 on a
                // 200000 ms video seeks to 80000 ms, and playback resumes if it was paused.
                ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100L));  // 设置播放进度
                if (!ijkVideoView.isPlaying()) {
                    playOrPause(true);
                }
            }
        });

        // Places the seek bar from the player's current position, which matters when this instance
        // was already part way through the video.
        seekBar.setProgress((int) getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));  // 获取视频播放进度

        // 视频加载完成后，执行此方法
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once the source is prepared, its real duration replaces the earlier value and
                // the refresh loop starts, whatever the play flag was at launch.
                setVideoState(VIDEO_STATE_SUCCESS);
                total = iMediaPlayer.getDuration();
                totalTv.setText(TimeUtil.secondToTime(total / unit));
                handler.sendEmptyMessage(IJK_PLAY_START);
            }
        });

        // 监听视频播放卡顿
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int info, int extra) {
                switch (info) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:     // 视频开始缓冲
                        setVideoState(VIDEO_STATE_LOADDING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:       // 视频缓冲完成
                        setVideoState(VIDEO_STATE_SUCCESS);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:   // 视频开始播放
                        setVideoState(VIDEO_STATE_SUCCESS);
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:   //  某些流的网络带宽（以字节/秒为单位），当探测并缓存时显示。
                        // download rate
                        LogCat.e("======setOnInfoListener=====", "=========" + extra);
                        break;
                }
                return false;
            }
        });

        // 播放列表为空时显示加载状态
        if (floatPlayerBeanList == null) {
            setVideoState(VIDEO_STATE_LOADDING);
        }

        // 视频播放完成
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // The refresh loop stops first, so it cannot move the seek bar after the resets
                // below.
                handler.removeMessages(IJK_PLAY_START);
                if (ijkVideoView.getCurrentPosition() / unit < total) {
                    seekBar.setProgress(100);
                }
                // Moves to the next item when one remains. On the last item, playback ends, the
                // play icon returns and the seek bar goes back to 0. With 3 items, index 1 moves
                // to 2; at index 2 it stops.
                if (index < floatPlayerBeanList.size() - 1) {
                    index++;
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();
                    setVideoState(VIDEO_STATE_LOADDING);
                } else {
                    isPlay = false;
                    playIv.setImageResource(isPlay ? R.mipmap.video_stop_icon : R.mipmap.bofang);
                    seekBar.setProgress(0);
                }

                // The episode list is refreshed only while its popup is showing, so the adapter
                // receives the index after an automatic advance.
                if (adapter != null && elroLorPopupWinow.isShowing()) {
                    adapter.setFloatPlayerBeans(floatPlayerBeanList, index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // 视频播放异常
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Errors are classified in order: no connection first, then an empty URL for the
                // current item, otherwise a load failure. The result sets the error text and what
                // the retry button does.
                if (!SystemInfoUtil.netIsConnect()) {
                    setVideoState(VIDEO_STATE_NO_NETWORK);
                } else {
                    if (TextUtil.isEmpty(floatPlayerBeanList.get(index).getUrl())) {
                        setVideoState(VIDEO_STATE_DATA_EMPTY);
                    } else {
                        setVideoState(VIDEO_STATE_LOAD_FAILED);
                    }
                }
                return false;
            }
        });

        // 视频缓冲进度
        LogCat.e("======FullVideoPlayerActivity onBufferingUpdate=====", "======12345====");
        ijkVideoView.setBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                LogCat.e("======FullVideoPlayerActivity onBufferingUpdate=====", "==========" + percent);
                // Any buffering above 90 percent is drawn as fully buffered.
                seekBar.setSecondaryProgress(percent > 90 ? 100 : percent);
            }
        });

        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network, the source is set again and loading is shown before starting.
                // With an empty URL there is nothing to retry, so the tap does nothing. For any
                // other state the player is simply started.
                switch (currentState) {
                    case VIDEO_STATE_NO_NETWORK:
                        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                        ijkVideoView.start();
                        setVideoState(VIDEO_STATE_LOADDING);
                        break;
                    case VIDEO_STATE_DATA_EMPTY:
                        break;
                    default:
                        ijkVideoView.start();
                        break;
                }

            }
        });

        nextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping works only while a later item exists. On the last item the tap is
                // ignored.
                if (index < floatPlayerBeanList.size() - 1) {
                    index++;
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();
                    setVideoState(VIDEO_STATE_LOADDING);
                }
            }
        });

        ijkPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video only reveals hidden controls and schedules their hide 3
                // seconds later. Taps while the controls are visible change nothing here.
                if (controlRl.getVisibility() == View.GONE) {
                    controlRl.setVisibility(View.VISIBLE);
                    gradientRl.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
                }
            }
        });

        // Handles gestures on the video container: a double tap toggles playback, and a horizontal
        // scroll scrubs through the seek bar.
        final MediaPlayerGestureController mediaPlayerGestureController = new MediaPlayerGestureController(this, ijkPlayer, new MediaPlayerGestureController.GestureOperationHelper() {
            @Override
            public void onSingleTap() {
                Log.e(TAG, "onSingleTap: ");
            }

            @Override
            public void onDoubleTap() {
                playOrPause();
                Log.e(TAG, "onDoubleTap: ");
            }

            @Override
            public void onScroll(MediaPlayerGestureController.AdjustType type, float offsetX, float offsetY) {
                handler.removeMessages(IJK_PLAY_CONTROL);
                switch (type) {
                    case FastBackwardOrForward:
                        // Scrubbing pauses playback and moves the seek bar 200 units per full
                        // screen width, with the sign of offsetX inverted. offsetX -270 on a 1080
                        // px screen adds 200*270/1080 = 50. SeekBar clamps the result to its
                        // range, and isSeek marks that the seek must be applied when the finger
                        // lifts.
                        playOrPause(false);
                        progressRl.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onScroll: => " + seekBar.getProgress() + " *** "
                                + (500 * (offsetX * -1) / UIUtil.getScreenWidth(FullVideoPlayerActivity.this)) + " *** " + total);
                        seekBar.setProgress(seekBar.getProgress() + (int) (200 * (offsetX * -1) / UIUtil.getScreenWidth(FullVideoPlayerActivity.this)));
                        isSeek = true;
                        break;
                }
            }

            @Override
            public void onDown() {
                // A new touch cancels the pending hide, so the controls stay up during the
                // gesture.
                handler.removeMessages(IJK_PLAY_CONTROL);
            }
        });
        mediaPlayerGestureController.setMediaPlayer(ijkVideoView);

        ijkPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the gesture controller first. On lift, a pending scrub is
                // applied as progress*total/100 ms, playback resumes, and the controls are set to
                // hide after 3 seconds.
                mediaPlayerGestureController.handleTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isSeek) {
                        progressRl.setVisibility(View.GONE);
                        ijkVideoView.seekTo((int) (seekBar.getProgress() * total / 100));
                        playOrPause(true);
                        isSeek = false;
                    }
                    handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
                }
                // Returning false lets the view's own touch handling continue, so the container's
                // click listener still fires on a tap.
                return false;
            }
        });

    }

    private boolean isSeek;
    private float x;

    /**
     * Toggles based on the player's actual state, not the isPlay field.
     */
    private void playOrPause() {
        playOrPause(!ijkVideoView.isPlaying());
    }

    /**
     * true starts the refresh loop at once, swaps the icon and plays. false pauses and removes any
     * queued refresh, so the time label stops moving.
     */
    private void playOrPause(boolean isPlaying) {
        if (isPlaying) {
            handler.sendEmptyMessage(IJK_PLAY_START);
            playIv.setImageResource(R.mipmap.video_stop_icon);
            ijkVideoView.start();  // 播放视频
        } else {
            ijkVideoView.pause();
            playIv.setImageResource(R.mipmap.bofang);
            handler.removeMessages(IJK_PLAY_START);
        }
    }

    private SelectionAdapter adapter;
    private ElroLorPopupWinow elroLorPopupWinow;

    /**
     * The popup and its content view are created on the first call and reused after that. The
     * adapter is rebuilt on each call with the current list and index.
     */
    private void showSelection() {
        View view = elroLorPopupWinow != null ? elroLorPopupWinow.getContentView()
                : LayoutInflater.from(this).inflate(R.layout.full_player_selection_pop_window, null);

        if (elroLorPopupWinow == null) {
            // The popup leaves 360 dp of the screen width uncovered and fills the full height.
            elroLorPopupWinow = new ElroLorPopupWinow(view, UIUtil.getScreenWidth(this) - UIUtil.dip2px(this, 360), WindowManager.LayoutParams.MATCH_PARENT);
        }
        elroLorPopupWinow.setAnimation(this, true, 0);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.selection_recycle_view);
        adapter = new SelectionAdapter(this);
        adapter.setFloatPlayerBeans(floatPlayerBeanList, index);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
            @Override
            public void OnClickItem(int position) {
                // Choosing an item switches the source and dismisses the popup. The dismiss
                // listener then schedules the controls to hide.
                index = position;
                ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                ijkVideoView.start();
                elroLorPopupWinow.dismiss();
            }
        });

        elroLorPopupWinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
            }
        });

        // Shown against the root layout, aligned left and offset 90 dp horizontally.
        elroLorPopupWinow.showAtLocation(findViewById(R.id.full_video_player_rl), Gravity.LEFT, UIUtil.dip2px(this, 90), 0);

    }

    /**
     * 获得seekBar 进度
     *
     * @param currentPosition 当前播放进度
     * @param total           视频时长
     */
    private long getSeekBarProgress(int currentPosition, long total) {
        // A zero duration returns 0 instead of dividing by zero. Otherwise the percentage is
        // truncated: 45000 ms of 180000 ms gives 4500000/180000 = 25.
        if (total == 0) {
            return 0;
        }
        return (currentPosition * 100) / total;
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon both leave through back(), so both set the result.
        back();
    }

    private void back() {
        // The refresh loop stops before finishing. The list, current index and live playing state
        // go back under the same keys startActivity uses, so the caller can continue from this
        // point.
        handler.removeMessages(IJK_PLAY_START);
        Intent intent = new Intent();
        intent.putExtra("float_player_list", (Serializable) floatPlayerBeanList);
        intent.putExtra("index", index);
        intent.putExtra("play", ijkVideoView.isPlaying());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 跳转到当前Activity
     */
    public static void startActivity(Activity mContext, List<FloatPlayerBean> floatPlayerBeanList, int index, boolean isPlay) {
        Intent intent = new Intent(mContext, FullVideoPlayerActivity.class);
        intent.putExtra("float_player_list", (Serializable) floatPlayerBeanList);
        intent.putExtra("index", index);
        intent.putExtra("play", isPlay);
        // Started for a result, so the caller receives what back() sets and can match it by
        // ACTIVITY_FOR_RESULT.
        mContext.startActivityForResult(intent, ACTIVITY_FOR_RESULT);
    }

    // 设置当前播放状态
    private void setVideoState(int state) {
        // currentState decides what the error button does. Every state change stops the loading
        // animation and the speed timer, so only the loading state, which starts a fresh timer,
        // has one running.
        currentState = state;
        loadingImg.clearAnimation();
		if (mNetSpeedTimer != null) {
			mNetSpeedTimer.stopSpeedTimer();
		}
        switch (state) {
            case VIDEO_STATE_NO_NETWORK:
                errorWrapper.setVisibility(View.VISIBLE);
                loadingWrapper.setVisibility(View.GONE);
                errorText.setText("无网络链接，检查网络后点击重新播放");
                errorBtn.setText("重新播放");
                break;
            case VIDEO_STATE_LOAD_FAILED:
                errorWrapper.setVisibility(View.VISIBLE);
                loadingWrapper.setVisibility(View.GONE);
                errorText.setText("视频获取失败");
                errorBtn.setText("重新获取");
                break;
            case VIDEO_STATE_LOADDING:
                errorWrapper.setVisibility(View.GONE);
                loadingWrapper.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
                loadingImg.startAnimation(animation);
                // The timer posts NET_SPEED_TIMER_DEFAULT messages to this activity's handler,
                // which writes the speed into the loading text.
                mNetSpeedTimer = new NetSpeedTimer(getApplication(),new NetSpeed(), handler).setDelayTime(100).setPeriodTime(1000);
                mNetSpeedTimer.startSpeedTimer();

                break;
            case VIDEO_STATE_DATA_EMPTY:
                errorWrapper.setVisibility(View.VISIBLE);
                loadingWrapper.setVisibility(View.GONE);
                errorText.setText("视频数据为空");
                errorBtn.setText("重新播放");
                break;
            case VIDEO_STATE_SUCCESS:
                errorWrapper.setVisibility(View.GONE);
                loadingWrapper.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Milliseconds per second; every position and duration from the player is divided by it before
     * formatting. As an instance field it is set during construction, so it already holds 1000
     * when onCreate uses it.
     */
    private int unit=1000;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick hides the cover if it is still visible, updates the time label and
                // seek bar, then re-posts itself one second later. The loop runs until pausing,
                // completion, back() or onDestroy removes IJK_PLAY_START.
                case IJK_PLAY_START:
                    if (coverIv.getVisibility() == View.VISIBLE) {
                        coverIv.setVisibility(View.GONE);
                    }

                    // 设置当前播放时间
                    currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition() / unit));
                    seekBar.setProgress((int) getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));
                    handler.sendEmptyMessageDelayed(IJK_PLAY_START, 1000);
                    break;
                case IJK_PLAY_CONTROL:      // 隐藏播放控制界面
                    controlRl.setVisibility(View.GONE);
                    gradientRl.setVisibility(View.GONE);
                    break;
                // Speed updates arrive as a String in msg.obj and are shown with a per-second
                // suffix.
                case NetSpeedTimer.NET_SPEED_TIMER_DEFAULT:      // 网速更新
                    String speed = (String) msg.obj;
                    loadingText.setText(speed + "/s");
                    LogCat.e("========", "========" + speed);
                    break;
                default:
                    break;
            }
        }
    };

    private NetSpeedTimer mNetSpeedTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogCat.e(TAG, "----onDestroy------");

        if (handler != null) {
            // A null token removes every pending message and callback, which ends the refresh loop
            // and any delayed hide. The speed timer is stopped separately, because it posts to
            // this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }
}

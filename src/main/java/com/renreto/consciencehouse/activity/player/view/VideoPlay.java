/*
 * Embeds a video player panel that inflates its own layout, hosts the player returned by
 * IjkVideoView.getInstance and plays a list of FloatPlayerBean items starting at index.
 * setVideoData starts the flow: it calls initPlayer at once when FloatPlayerManager reports no
 * floating player, and otherwise only shows the cover until a play tap takes the player over.
 * initPlayer attaches the player view, sets its URI and calls initEvent to wire the buttons, seek
 * bars, gestures and player callbacks, most of which funnel into playOrPause. The shared handler
 * runs a once-per-second progress refresh, a delayed hide of the controls and network-speed text
 * updates. setVideoState turns the current state into loading and error overlays, and several
 * paths report watch progress through CourseImpl.userBehaviorRecord for items with a course id.
 */
package com.renreto.consciencehouse.activity.player.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.course.VipActivity;
import com.renreto.consciencehouse.activity.player.FullVideoPlayerActivity;
import com.renreto.consciencehouse.activity.player.utils.MediaPlayerGestureController;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.AndroidUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.NetSpeed;
import com.renreto.consciencehouse.utils.NetSpeedTimer;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.List;

import retrofit.ToKenUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlay extends LinearLayout {
    private final String TAG = "VideoPlay";
    /**
     * Handler message codes: IJK_PLAY_START is the self-reposting progress refresh, and
     * IJK_PLAY_CONTROL hides the controls when it is delivered.
     */
    private final int IJK_PLAY_START = 100;
    private final int IJK_PLAY_CONTROL = 101;

    @Bind(R.id.video_player_frame_layout)
    RelativeLayout ijkRootPlayer;
    @Bind(R.id.video_player_frame_view)
    FrameLayout ijkPlayer;
    @Bind(R.id.video_player_play_iv)
    ImageView playIv;
    @Bind(R.id.video_player_current_position_tv)
    TextView currentPositionTv;
    @Bind(R.id.video_player_seek_bar)
    SeekBar seekBar;
    @Bind(R.id.video_player_total_tv)
    TextView totalTv;
    @Bind(R.id.video_player_full_screen_iv)
    ImageView fullScreenIv;

    @Bind(R.id.video_player_play_img)
    ImageView mPlayStateImg;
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
    TextView loaddingText;
    @Bind(R.id.video_player_progress_rl)
    RelativeLayout progressRl;
    @Bind(R.id.video_player_progress_tv)
    TextView progressTv;
    @Bind(R.id.video_player_progress_seek_bar)
    SeekBar progressSeekBar;
    @Bind(R.id.video_player_gradient_rl)
    RelativeLayout gradientRl;
    @Bind(R.id.video_player_control_rl)
    RelativeLayout controlRl;
    @Bind(R.id.video_player_cover_iv)
    ImageView coverIv;
    @Bind(R.id.not_wifi_view)
    RelativeLayout mNotWifiView;
    @Bind(R.id.not_wifi_play_tx)
    TextView mNotWifiPlayTx;

    @Bind(R.id.tv_vip)
    TextView tvVip;
    @Bind(R.id.tv_buy_vip)
    TextView tvBuyVip;
    @Bind(R.id.fl_vip_view)
    FrameLayout vipView;
    @Bind(R.id.iv_vip_bg)
    ImageView vipBg;

    /**
     * Overlay states for setVideoState; currentState keeps the last one so the retry button can
     * choose its action.
     */
    public static final int VIDEO_STATE_NO_NETWORK = 201;
    public static final int VIDEO_STATE_LOAD_FAILED = 202;
    public static final int VIDEO_STATE_LOADDING = 203;
    public static final int VIDEO_STATE_DATA_EMPTY = 204; //视频数据为空
    public static final int VIDEO_STATE_SUCCESS = 205; //视频加载成功

    private int currentState = VIDEO_STATE_LOADDING;

    /**
     * Divisor from the player's millisecond values to whole seconds, e.g. 125000 ms / 1000 = 125
     * before TimeUtil.secondToTime.
     */
    private int unit = 1000;
    /**
     * Duration of the current item in milliseconds, read in initPlayer and again in onPrepared.
     * Seek math multiplies by it, and getSeekBarProgress returns 0 while it is 0.
     */
    private long total;
    private IjkVideoView ijkVideoView;

    /**
     * Position of the current item in floatPlayerBeanList; onCompletion advances it. Nearly every
     * handler calls get(index), so the list must be non-empty and the index in range.
     */
    private int index;
    /**
     * Play flag that drives the icon and cover choices. initPlayer forces it false when the player
     * holds a different URL, and onPrepared and the start branch of playOrPause set it true.
     */
    private boolean isPlaying;
    private List<FloatPlayerBean> floatPlayerBeanList;
    private OnControlViewListener onControlViewListener;
    private NetSpeedTimer mNetSpeedTimer;
    /**
     * Times of the last three calls to isContinuouClick, oldest first.
     */
    public long[] mHits = new long[3];

    /**
     * Set by a horizontal scroll gesture and consumed on the next ACTION_UP, which seeks to the
     * bar's position.
     */
    private boolean isSeek;
    /**
     * Cleared by a transient audio focus loss and set again on AUDIOFOCUS_GAIN. While it is false,
     * playOrPause(true) returns before starting playback.
     */
    private boolean isFocusChange = true;
    /**
     * Resume point in milliseconds, saved on pause, seek and stopPlayback. onPrepared and
     * playOrPause(true) seek to it only when it is above 0 and inside the duration.
     * releasePosition and moving to the next item reset it to 0.
     */
    private int mPlayPosition; // 播放位置
    /**
     * Set the first time playOrPause runs off Wi-Fi and shows the warning overlay. After that,
     * playOrPause goes ahead off Wi-Fi, and only init clears the flag.
     */
    private boolean isNotWifiFlog;

    public VideoPlay(Context context) {
        super(context);
        init(null);
    }

    public VideoPlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VideoPlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inflates the layout into this view and binds the fields. It then sizes the player area to
     * the full device width and to the width divided by 1.777777 in height: 1080 px wide gives
     * 1080 / 1.777777 = 607.5, truncated to 607 px. attrs is not read.
     */
    private void init(AttributeSet attrs) {
        isNotWifiFlog = false;
        ButterKnife.bind(View.inflate(getContext(), R.layout.video_player,this));
        LayoutParams layoutParams = new LayoutParams(DevicesUtil.getWidth(getContext()), (int) (DevicesUtil.getWidth(getContext()) / 1.777777), 17);
        ijkRootPlayer.setLayoutParams(layoutParams);
    }

    public void setOnControlViewListener(OnControlViewListener onControlViewListener) {
        this.onControlViewListener = onControlViewListener;
    }

    /**
     * 显示vip
     */
    public void showVipView() {
        // Swaps the player area for the member view and sets VIDEO_STATE_SUCCESS so that no
        // loading or error overlay stays on top. The buy text then opens VipActivity with a web
        // page address whose query carries the user's mobile number and token.
        Log.i("VideoPlay", "showVipView");
        ijkRootPlayer.setVisibility(GONE);
        vipView.setVisibility(VISIBLE);

        setVideoState(VIDEO_STATE_SUCCESS);

        final String vipUrl = UrlConstant.getWebUrl() + "member?tel=" +
                UserInfoManager.getUserInfo().getMobile() + "&opened=1&token=" + ToKenUtil.getToken();
        Log.d("VideoPlay", "vipUrl = " + UrlConstant.getWebUrl() + "member");
        tvBuyVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VipActivity.startActivity(getContext(), vipUrl);
            }
        });
    }

    public void showNormalView() {
        ijkRootPlayer.setVisibility(VISIBLE);
        vipView.setVisibility(GONE);
    }




    /**
     * Stores the list, index and play flag, then either builds the player at once or, while a
     * floating player exists, only shows the cover and wires the two play controls. In the second
     * case the first tap hides the floating player and runs initPlayer before toggling playback,
     * because ijkVideoView may not be fetched yet. index must be valid for the list, since
     * get(index) runs first.
     */
    public void setVideoData(List<FloatPlayerBean> floatPlayerBeanList, int index, boolean isPlaying) {
        this.floatPlayerBeanList = floatPlayerBeanList;
        this.index = index;
        this.isPlaying = isPlaying;
        FloatPlayerBean floatPlayerBean = this.floatPlayerBeanList.get(index);
        Log.d("VideoPlay", this.floatPlayerBeanList.get(index).getType() + " floatPlayerBean = " + floatPlayerBean.toString());
        if (FloatPlayerManager.getInstance().isNotFloatPlayerView()) {//准备加载视频
            initPlayer();
        } else { //只显示页面。
            LogCat.e(TAG, isPlaying + " 3  setVisibility " + floatPlayerBeanList.get(index).getType());
            // Items of type 1 always get the fixed play_bg image. Other items show no cover while
            // playing; while paused they show their cover URL through Glide, falling back to
            // play_bg on a load error.
            if (floatPlayerBeanList.get(index).getType() == 1) {
                coverIv.setImageResource(R.drawable.play_bg);
                coverIv.setVisibility(View.VISIBLE);
            } else if (this.isPlaying) {
                coverIv.setVisibility(View.GONE);
            } else {
                coverIv.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(this.floatPlayerBeanList.get(index).getCoverUrl())
                        .error(R.drawable.play_bg).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(coverIv);
            }

            playIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogCat.e(TAG, "-----initEvent------" + FloatPlayerManager.getInstance().isNotFloatPlayerView());
                    if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                        FloatPlayerManager.getInstance().hideFloatPlayerView();
                        initPlayer();
                    }
                    playOrPause();
                    mPlayStateImg.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.daodu_bofang : R.mipmap.daodu_zanting);
                    LogCat.e(TAG, ijkVideoView.isPlaying() + " onClick: 点击了播放");
                }
            });

            mPlayStateImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                        FloatPlayerManager.getInstance().hideFloatPlayerView();
                        initPlayer();
                    }
                    playIv.setImageResource(VideoPlay.this.isPlaying ? R.mipmap.video_stop_icon : R.mipmap.video_play_icon);
                    playOrPause();
                }
            });
        }
    }

    public NetSpeedTimer getNetSpeedTimer() {
        return mNetSpeedTimer;
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Empties the container first so that only the player view ends up in it.
        ijkPlayer.removeAllViews();
        ijkVideoView = IjkVideoView.getInstance(getContext());
        ijkVideoView.clearCountDownTimer();
        if (ijkVideoView != null) {
            // The duration, and the position when getCurrentState() returns 4, come from whatever
            // the player already holds, before the new URI is set.
            total = ijkVideoView.getDuration();
            totalTv.setText(TimeUtil.secondToTime(total / unit));

            if (ijkVideoView.getCurrentState() == 4) {
                currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition() / unit));
            }
        }
        //通过链接是否相同来判断准备播放的视频是否和已经播放的视频是同一个
        if (floatPlayerBeanList.get(index).getUrl().equals(ijkVideoView.getVideoURI())) {
            // On the same URL the floating player is hidden and isPlaying keeps the caller's
            // value. On a different URL isPlaying is reset, so the new item shows as paused with
            // its cover.
            FloatPlayerManager.getInstance().hideFloatPlayerView();
        } else {
            isPlaying = false;
        }
        // An Android view can have only one parent, and addView throws if it already has one, so
        // the player view is detached from its current parent first.
        ViewUtil.removeSelfFromParent(ijkVideoView);
        ijkPlayer.addView(ijkVideoView);


        LogCat.e(TAG, isPlaying + "   initPlayer: 进来了视频链接 => " + floatPlayerBeanList.get(index).getUrl());
        // The URI is set on both branches, including when it matches the one already loaded.
        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));

        if (isPlaying) {
            LogCat.e(TAG, isPlaying + " 4  setVisibility " + floatPlayerBeanList.get(index).getType());
            if (floatPlayerBeanList.get(index).getType() > 1) {
                coverIv.setVisibility(View.GONE);
            } else {
                coverIv.setImageResource(R.drawable.play_bg);
                coverIv.setVisibility(View.VISIBLE);
            }
            // Starts the once-per-second progress refresh alongside playback.
            handler.sendEmptyMessage(IJK_PLAY_START);
            ijkVideoView.start();
        }

        LogCat.e(TAG, isPlaying + " 1  setVisibility " + floatPlayerBeanList.get(index).getType());
        if (floatPlayerBeanList.get(index).getType() == 1) {
            coverIv.setImageResource(R.drawable.play_bg);
            coverIv.setVisibility(View.VISIBLE);
            fullScreenIv.setVisibility(View.INVISIBLE);
        } else {
            fullScreenIv.setVisibility(View.INVISIBLE);
            if (isPlaying) {
                coverIv.setVisibility(View.GONE);
            } else {
                coverIv.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(floatPlayerBeanList.get(index).getCoverUrl())
                        .error(R.drawable.play_bg).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(coverIv);
            }
        }


        mPlayStateImg.setImageResource(isPlaying ? R.mipmap.daodu_bofang : R.mipmap.daodu_zanting);
        playIv.setImageResource(isPlaying ? R.mipmap.video_stop_icon : R.mipmap.video_play_icon);

        // Listeners are wired after the player is attached, because initEvent registers them on
        // ijkVideoView and reads the current item.
        initEvent();

        // Here the controls hide after 5 seconds; the other paths use 3 seconds.
        if (ijkVideoView.isPlaying()) {
            handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 5000);
        }
    }

    /**
     * Syncs the loading overlay and both play icons with the player's real state, and does nothing
     * before initPlayer has set ijkVideoView. Of the views it uses, only loadingWrapper and playIv
     * are null-checked.
     */
    public void setPlayState() {
        if (ijkVideoView != null) {
            LogCat.e(TAG, "-----setPlayState------" + ijkVideoView.isPlaying());
            if (ijkVideoView.isPlaying() && loadingWrapper != null) {
                loadingWrapper.setVisibility(View.GONE);
            }
            if (playIv != null) {
                playIv.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.video_stop_icon : R.mipmap.video_play_icon);
            }

            mPlayStateImg.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.daodu_bofang : R.mipmap.daodu_zanting);
        }
    }

    /**
     * Wires every control and player callback to the current ijkVideoView and list. initPlayer
     * calls it on every run, so the same listeners are registered again each time.
     */
    private void initEvent() {
        LogCat.e(TAG, "-----initEvent------");
        playIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCat.e(TAG, "-----initEvent------" + FloatPlayerManager.getInstance().isNotFloatPlayerView());
                // While a floating player is showing, the tap first brings the player into this
                // panel through initPlayer and then toggles it.
                if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                    FloatPlayerManager.getInstance().hideFloatPlayerView();
                    initPlayer();
                }
                mPlayStateImg.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.daodu_bofang : R.mipmap.daodu_zanting);
                playOrPause();
                LogCat.e(TAG, ijkVideoView.isPlaying() + " onClick: 点击了播放");
            }
        });

        mPlayStateImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                    FloatPlayerManager.getInstance().hideFloatPlayerView();
                    initPlayer();
                }
                mPlayStateImg.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.daodu_bofang : R.mipmap.daodu_zanting);
                playOrPause();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for setProgress calls from the progress loop and
                // the scroll gesture. Progress is a 0-100 percentage of total: with total 120000
                // ms and progress 25, 120000 * 25 / 100 / 1000 = 30 seconds is shown. The overlay
                // bar mirrors the same value.
                LogCat.e(TAG, "onProgressChanged: " + total * progress / 100 / unit + " *** " + total / unit);
                currentPositionTv.setText(TimeUtil.secondToTime(total * progress / 100 / unit));
                progressTv.setText(TimeUtil.secondToTime(progress * total / 100 / unit) + "/" + TimeUtil.secondToTime(total / unit));
                progressSeekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Shows the large time overlay while the user drags.
                progressRl.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no connection the seek is dropped: playback pauses and the overlay stays
                // visible, because the return comes before it is hidden.
                if (!AndroidUtils.getNetConnectState()) {
                    WToast.showText(HouseApplication.getContext(), "网络不给力,请稍后再试");
                    playOrPause(false);
                    return;
                }
                progressRl.setVisibility(GONE);
                // Converts the percentage back to milliseconds, e.g. 120000 * 25 / 100 = 30000.
                // total is a long, so the product stays in long arithmetic before the cast.
                mPlayPosition = (int) (total * seekBar.getProgress() / 100);
                ijkVideoView.seekTo(mPlayPosition);
                if (!ijkVideoView.isPlaying()) {
                    playOrPause(true);
                }
            }
        });

        mNotWifiPlayTx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is visible only after isNotWifiFlog has been set, so this call
                // passes the Wi-Fi check and starts playback.
                playOrPause(true);
            }
        });

        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                playOrPause(false);
                return false;
            }
        });

        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Once prepared, the duration is known: total is refreshed and the bar and clock
                // are reset. A saved point inside the duration is then restored, e.g.
                // mPlayPosition 30000 with total 120000 seeks to 30 s.
                setVideoState(VIDEO_STATE_SUCCESS);
                total = mp.getDuration();
                seekBar.setProgress(0);
                currentPositionTv.setText("00:00");
                LogCat.e(TAG, "-----setOnPreparedListener------" + total);
                totalTv.setText(TimeUtil.secondToTime(total / unit));
                isPlaying = true;

                if (mPlayPosition > 0 && total > mPlayPosition) {
                    ijkVideoView.seekTo(mPlayPosition);
                }
            }
        });

        ijkVideoView.setOnPlayerFocusChangeListener(new IjkVideoView.OnPlayerFocusChangeListener() {
            @Override
            public void onPlayerFocusChange(int focusChange) {
                // AUDIOFOCUS_LOSS is ignored here. AUDIOFOCUS_GAIN resumes playback. Any other
                // change, such as a transient loss, pauses and leaves isFocusChange false, which
                // keeps playOrPause(true) from starting until focus returns.
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    isFocusChange = focusChange == AudioManager.AUDIOFOCUS_GAIN;
                    playOrPause(isFocusChange);
                }
            }
        });

        ijkVideoView.setBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                // A buffered percentage above 85 is shown as fully buffered: 90 gives 100, while
                // 60 stays 60.
                seekBar.setSecondaryProgress(percent > 85 ? 100 : percent);
            }
        });

        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // The start of buffering shows the loading overlay and its speed timer. The end of
                // buffering, the first rendered frame and codes 10002 and 10003 clear it.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START: //卡顿开始
                        setVideoState(VIDEO_STATE_LOADDING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:  //卡顿结束
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://首帧视频开始（第一朕画面展示出来）
                    case 10002:
                    case 10003:
                        setVideoState(VIDEO_STATE_SUCCESS);
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH://码率信息
                        LogCat.e("======setOnInfoListener=====", "=========" + extra);
                        break;
                }
                return false;
            }
        });

        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Stops the progress loop and, for items with a course id, records the item as
                // watched to its full duration. With items left, index advances, the resume point
                // resets to 0 and the next URL starts under the loading overlay. On the last item
                // playback pauses through playOrPause(false).
                handler.removeMessages(IJK_PLAY_START);
                if (ijkVideoView.getCurrentPosition() / unit < total)
                    seekBar.setProgress(0);
                if (TextUtil.isNotEmpty(floatPlayerBeanList.get(index).getCourseId())) {
                    FloatPlayerBean playerBean = floatPlayerBeanList.get(index);
                    CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(), ijkVideoView.getDuration() / unit, ijkVideoView.getDuration() / unit, 2, null);
                }

                if (index < floatPlayerBeanList.size() - 1) {
                    index++;
                    mPlayPosition = 0;
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();
                    setVideoState(VIDEO_STATE_LOADDING);
                } else {
                    playOrPause(false);
                }
            }
        });

        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Records the reached position if playback had started, then picks an overlay: no
                // connection, empty URL or a generic load failure, checked in that order. The
                // chosen state decides what the retry button does.
                if (ijkVideoView.getCurrentPosition() > 0 && TextUtil.isNotEmpty(floatPlayerBeanList.get(index).getCourseId())) {
                    FloatPlayerBean playerBean = floatPlayerBeanList.get(index);
                    CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(), ijkVideoView.getDuration() / unit, ijkVideoView.getCurrentPosition() / unit, 2, null);
                }
                if (!SystemInfoUtil.netIsConnect()) {
                    setVideoState(VIDEO_STATE_NO_NETWORK);
                } else if (TextUtil.isEmpty(floatPlayerBeanList.get(index).getUrl())) {
                    setVideoState(VIDEO_STATE_DATA_EMPTY);
                } else {
                    setVideoState(VIDEO_STATE_LOAD_FAILED);
                }
                return false;
            }
        });


        errorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载视频
                switch (currentState) {
                    // No network: reload and show loading. Empty data: nothing to retry. Any other
                    // state: reload, start and seek back to the bar's percentage of total.
                    case VIDEO_STATE_NO_NETWORK:
                        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                        ijkVideoView.start();

                        setVideoState(VIDEO_STATE_LOADDING);
                        break;
                    case VIDEO_STATE_DATA_EMPTY:
                        break;
                    default:
                        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                        ijkVideoView.start();
                        ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100));
                        break;
                }
            }
        });

        // The full-screen action is wired only for items whose type is not 1; initPlayer makes the
        // button invisible in both of its branches.
        if (floatPlayerBeanList.get(index).getType() != 1) {
            fullScreenIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play state is read before removeMessage stops the progress loop, then
                    // passed to FullVideoPlayerActivity along with the list and index. The context
                    // must be a BaseActivity or the cast throws; a CourseDetailsActivity also gets
                    // setBack() first.
                    boolean isPlaying = ijkVideoView.isPlaying();
                    removeMessage();
                    BaseActivity mContext = (BaseActivity) getContext();
                    if (mContext instanceof CourseDetailsActivity) {
                        ((CourseDetailsActivity) mContext).setBack();
                    }
                    FullVideoPlayerActivity.startActivity((Activity) getContext(), floatPlayerBeanList, index, isPlaying);
                    FloatPlayerManager.getInstance().hideFloatPlayerView();
                }
            });
        }


        ijkPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when it is the third call within a second; double taps count
                // too, because both share mHits. Otherwise it toggles the controls: showing them
                // while playing schedules a hide 3 seconds later, and hiding cancels any pending
                // hide.
                if (isContinuouClick(1000)) {
                    return;
                }
                if (controlRl.getVisibility() == GONE) {
                    if (onControlViewListener != null) {
                        onControlViewListener.onShow();
                    }
                    mPlayStateImg.setVisibility(VISIBLE);
                    controlRl.setVisibility(VISIBLE);
                    gradientRl.setVisibility(VISIBLE);
                    if (ijkVideoView.isPlaying())
                        handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
                } else {
                    mPlayStateImg.setVisibility(GONE);
                    handler.removeMessages(IJK_PLAY_CONTROL);
                    controlRl.setVisibility(GONE);
                    gradientRl.setVisibility(GONE);
                }
            }
        });


        final MediaPlayerGestureController mediaPlayerGestureController = new MediaPlayerGestureController(getContext(), ijkPlayer, new MediaPlayerGestureController.GestureOperationHelper() {
            @Override
            public void onSingleTap() {
                LogCat.e(TAG, "onSingleTap: ");
            }

            @Override
            public void onDoubleTap() {
                if (isContinuouClick(1000)) {
                    return;
                }
                playOrPause();
                LogCat.e(TAG, "onDoubleTap: ");
            }

            @Override
            public void onScroll(MediaPlayerGestureController.AdjustType adjustType, float distanceX, float distanceY) {
                switch (adjustType) {
                    case FastBackwardOrForward:
                        // Horizontal scroll is scaled by -200 into seek-bar points, and only
                        // values below 10 are applied. distanceX 0.02 gives -4 and moves the bar
                        // back 4 points, while distanceX -0.1 gives 20 and is skipped. Applying a
                        // value pauses playback and sets isSeek for the touch-up handler.
                        float fastDelta = -distanceX * 200;
                        if (fastDelta < 10) {
                            playOrPause(false);

                            progressRl.setVisibility(VISIBLE);
                            seekBar.setProgress(seekBar.getProgress() + (int) fastDelta);
                            isSeek = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDown() {
                // A new touch cancels the pending control hide; the ACTION_UP branch schedules it
                // again.
                handler.removeMessages(IJK_PLAY_CONTROL);
            }
        });

        ijkPlayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the gesture controller first. Returning false lets the
                // view's own click handling, the controls toggle above, still run.
                mediaPlayerGestureController.handleTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isSeek) {
                        progressRl.setVisibility(GONE);
                        // On release after a scroll seek, the bar's percentage becomes the resume
                        // point, e.g. 40 * 120000 / 100 = 48000 ms, and playback restarts there.
                        mPlayPosition = (int) (seekBar.getProgress() * total / 100);
                        ijkVideoView.seekTo(mPlayPosition);
                        playOrPause(true);
                        isSeek = false;
                    }
                    if (ijkVideoView.isPlaying())
                        handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
                }
                return false;
            }
        });
    }


    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs this
     * view, where these UI updates happen. IJK_PLAY_START reposts itself every second until pause,
     * completion, stopPlayback or removeMessage removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IJK_PLAY_CONTROL:
                    if (onControlViewListener != null) {
                        onControlViewListener.onHide();
                    }
                    mPlayStateImg.setVisibility(GONE);
                    controlRl.setVisibility(GONE);
                    gradientRl.setVisibility(GONE);
                    break;

                case IJK_PLAY_START:
                    currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition() / unit));
                    // The position in milliseconds becomes a whole percentage through
                    // getSeekBarProgress.
                    seekBar.setProgress((int) getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));
                    handler.sendEmptyMessageDelayed(IJK_PLAY_START, 1000);
                    break;

                // network speed reported by NetSpeedTimer
                case NetSpeedTimer.NET_SPEED_TIMER_DEFAULT:
                    // NetSpeedTimer, created in setVideoState with this handler, posts the speed
                    // text in msg.obj; it is shown under the loading spinner.
                    String netSpeedText = (String) msg.obj;
                    loaddingText.setText(netSpeedText + "/s");
                    LogCat.e("========", "========" + netSpeedText);
                    break;


            }
        }
    };

    /**
     * Keeps the times of the last three calls by shifting the array left and appending the current
     * time. It reports true when the oldest of the three is within mills of now. With calls at 0,
     * 400 and 800 ms and mills 1000, mHits becomes [0, 400, 800] and 0 >= 800 - 1000, so the third
     * call is flagged. Every call is recorded, including flagged ones.
     */
    public boolean isContinuouClick(int mills) { //是否连续点击
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - mills) {
            return true;
        }
        return false;
    }

    /**
     * ijkVideoView stays null until initPlayer runs, so these accessors return null, false or 0
     * before then.
     */
    public String getVideoURI() {
        if (ijkVideoView == null) {
            return null;
        } else {
            return ijkVideoView.getVideoURI();
        }
    }

    public boolean isPlaying() {
        if (ijkVideoView == null) {
            return false;
        } else {
            LogCat.e(TAG, "--isPlaying---" + ijkVideoView.getCurrentState());
            return ijkVideoView.isPlaying();
        }
    }

    /**
     * Toggles from the player's own state, not from the isPlaying field, so ijkVideoView must
     * already exist.
     */
    private void playOrPause() {
        playOrPause(!ijkVideoView.isPlaying());
    }

    /**
     * 播放暂停控制
     *
     * @param play
     */
    public synchronized void playOrPause(boolean play) {
        // The first call made off Wi-Fi only shows the warning overlay and returns, whatever play
        // is. Later calls skip this check because isNotWifiFlog stays true.
        if ((!SystemInfoUtil.isWifi()) && !isNotWifiFlog) {
            isNotWifiFlog = true;
            mNotWifiView.setVisibility(VISIBLE);
            return;
        }
        mNotWifiView.setVisibility(GONE);
        LogCat.e(TAG, isPlaying + " 2  setVisibility " + floatPlayerBeanList.get(index).getType());
        if (floatPlayerBeanList.get(index).getType() > 1) {
            coverIv.setVisibility(View.GONE);
        } else {
            coverIv.setImageResource(R.drawable.play_bg);
            coverIv.setVisibility(View.VISIBLE);
        }
        LogCat.e("----", "---playOrPause----" + floatPlayerBeanList.get(index).getType());
        errorWrapper.setVisibility(GONE);
        loadingWrapper.setVisibility(GONE);

        // isPlaying is set from the request first, so a start blocked by lost audio focus returns
        // with it left false.
        isPlaying = !play;
        LogCat.e(TAG, isPlaying + "===playOrPause: => " + isFocusChange);
        if (play) {
            if (!isFocusChange) {
                return;
            }

            if (!SystemInfoUtil.isWifi()) {
                WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.net_is_data));
            }
            isPlaying = true;
            // When hideFloatPlayerView() returns true, initPlayer attaches the player to this
            // panel again before it starts.
            if (FloatPlayerManager.getInstance().hideFloatPlayerView()) {
                initPlayer();
            } else {
                LogCat.e(TAG, "-----playOrPause-----" + ijkVideoView.getCurrentPosition());
            }
            handler.sendEmptyMessage(IJK_PLAY_START);
            mPlayStateImg.setImageResource(R.mipmap.daodu_bofang);
            playIv.setImageResource(R.mipmap.video_stop_icon);

            // A saved position inside the duration is restored before start, so a resume after a
            // pause or seek continues from mPlayPosition.
            if (mPlayPosition > 0 && mPlayPosition < ijkVideoView.getDuration()) {
                ijkVideoView.seekTo(mPlayPosition);
            }
            ijkVideoView.start();
            handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
        } else {
            // Pause branch: reports the reached position for course items, saves it as the resume
            // point and pauses. It also stops both the control-hide timer and the progress loop.
            playIv.setImageResource(R.mipmap.video_play_icon);

            if (TextUtil.isNotEmpty(floatPlayerBeanList.get(index).getCourseId())) {
                FloatPlayerBean playerBean = floatPlayerBeanList.get(index);
                CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(), ijkVideoView.getDuration() / unit, ijkVideoView.getCurrentPosition() / unit, 2, null);
            }

            mPlayPosition = ijkVideoView.getCurrentPosition();
            handler.removeMessages(IJK_PLAY_CONTROL);
            ijkVideoView.pause();
            handler.removeMessages(IJK_PLAY_START);
            mPlayStateImg.setImageResource(R.mipmap.daodu_zanting);
        }
    }


    public void releasePosition() {
        // With 0, the next start skips the seek in playOrPause and onPrepared.
        mPlayPosition = 0;
    }

    public void stopPlayback() {
        // Resets the clock and icons and stops the progress loop even when there is no player.
        // With a player, it saves the position, reports it for course items when it is above 0,
        // and then calls release on the player.
        mPlayStateImg.setImageResource(R.mipmap.daodu_zanting);
        playIv.setImageResource(R.mipmap.video_play_icon);
        currentPositionTv.setText("00:00");
        handler.removeMessages(IJK_PLAY_START);
        if (ijkVideoView != null) {

            mPlayPosition = ijkVideoView.getCurrentPosition();

            if (mPlayPosition > 0 && TextUtil.isNotEmpty(floatPlayerBeanList.get(index).getCourseId())) {
                FloatPlayerBean playerBean = floatPlayerBeanList.get(index);
                CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(), ijkVideoView.getDuration() / unit, mPlayPosition / unit, 2, null);
            }
            ijkVideoView.release();
        }
    }

    /**
     * Position and duration are in milliseconds, and 0 before initPlayer.
     */
    public int getCurrentPosition() {
        if (ijkVideoView != null) {
            return ijkVideoView.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (ijkVideoView != null) {
            return ijkVideoView.getDuration();
        }
        return 0;
    }

    private long getSeekBarProgress(int currentPosition, long total) {
        // Returns the position as a 0-100 percentage of total, e.g. 30000 * 100 / 120000 = 25; a
        // total of 0 yields 0 instead of dividing by zero.
        if (total == 0) {
            return 0;
        }
        return currentPosition * 100 / total;
    }

    public void removeMessage() {
        // Stops only the progress loop; a pending control hide stays scheduled.
        handler.removeMessages(IJK_PLAY_START);
    }



    @Override
    protected void onDetachedFromWindow() {
        // Stops the speed timer and removes the focus listener from the player. Playback itself
        // stops only when isNotFloatPlayerView() is true; otherwise the player is left running.
        super.onDetachedFromWindow();
        if (mNetSpeedTimer != null)
            mNetSpeedTimer.stopSpeedTimer();
        if (ijkVideoView != null) {
            ijkVideoView.setOnPlayerFocusChangeListener(null);
        }
        if (FloatPlayerManager.getInstance().isNotFloatPlayerView() && ijkVideoView != null) {
            ijkVideoView.stopPlayback();
        }
    }



    private void setVideoState(int videoState) {
        // Always stops the previous speed timer and spinner animation first, so only the loading
        // state has them running. Each loading call creates a new NetSpeedTimer that posts to
        // handler, with a delay of 100 and a period of 1000.
        Log.d("VideoPlay", "setVideoState = " + videoState);
        currentState = videoState;
        loadingImg.clearAnimation();
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }

        switch (videoState) {
            case VIDEO_STATE_NO_NETWORK:
                errorWrapper.setVisibility(VISIBLE);
                loadingWrapper.setVisibility(GONE);

                errorText.setText("无网络链接，检查网络后点击重新播放");
                errorBtn.setText("重新播放");

                break;
            case VIDEO_STATE_LOAD_FAILED:
                errorWrapper.setVisibility(VISIBLE);
                loadingWrapper.setVisibility(GONE);
                errorText.setText("视频获取失败");
                errorBtn.setText("重新获取");

                break;
            case VIDEO_STATE_LOADDING:
                loadingImg.setVisibility(VISIBLE);
                errorWrapper.setVisibility(GONE);
                loadingWrapper.setVisibility(VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_progress_anim);
                loadingImg.startAnimation(animation);

                mNetSpeedTimer = new NetSpeedTimer(getContext(), new NetSpeed(), handler).setDelayTime(100).setPeriodTime(1000);
                mNetSpeedTimer.startSpeedTimer();
                break;
            case VIDEO_STATE_DATA_EMPTY:
                errorWrapper.setVisibility(VISIBLE);
                loadingWrapper.setVisibility(GONE);
                errorText.setText("视频数据为空");
                errorBtn.setText("重新播放");

                break;
            case VIDEO_STATE_SUCCESS:
                errorWrapper.setVisibility(GONE);
                loadingWrapper.setVisibility(GONE);

                break;
        }
    }

    /**
     * onShow fires when a tap shows the controls, and onHide when the delayed IJK_PLAY_CONTROL
     * message hides them. Hiding them with a second tap does not call onHide.
     */
    public interface OnControlViewListener {
        void onShow();

        void onHide();
    }

}

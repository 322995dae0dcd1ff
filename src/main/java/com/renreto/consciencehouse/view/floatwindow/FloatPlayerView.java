/*
 * Plays a list of audio and video items in a small draggable overlay window. The window shows a
 * title, a cover, elapsed and total time, and play, next and close buttons. showView adds the
 * window to the WindowManager and moves the shared IjkVideoView into it; if the window is already
 * attached, it only switches tracks through playView. initEvent wires the buttons and player
 * callbacks, and a Handler refreshes the elapsed time about once per second of media. State
 * changes go to a FloatViewEventListener and to every PlaystateListener in PlaystateManager, and
 * progress is reported through CourseImpl.userBehaviorRecord on pause, hide, completion and
 * sleep-timer finish. A drag moves the window, while a short tap hides it and opens a screen for
 * the current item.
 */
package com.renreto.consciencehouse.view.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.callback.PlaystateListener;
import com.renreto.consciencehouse.manager.HistoryPlayUtil;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PlaystateManager;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.CircularCoverView;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatPlayerView extends LinearLayout {
    private String TAG = "FloatPlayerView";
    /**
     * Set in init and set to null by hideView(true), which makes isNotWindowManager report true.
     * The same params object is updated in place on every drag.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private LinearLayout floatPlayerView;
    private SelectableRoundedImageView imageView;
    private LinearLayout viewLl;
    private TextView titleTv;
    private TextView currentPositionTv;
    private TextView totalTv;
    private ImageView playerIv;
    private ImageView nextIv;
    private ImageView closeIv;
    private View view;
    private Context context;
    /**
     * Hosts the shared IjkVideoView and a rounded cover overlay. It shrinks to 2x2 px for item
     * types 1 and 3 and is 80x45 dp for other types.
     */
    private FrameLayout ijkPlayer;
    /**
     * Still frame that replaces the player for history items not of type 1 or 3. seekTo redraws
     * it, and a resume through playOrPause(false) hides it again.
     */
    private ImageView mFrameImg;
    /**
     * Position of the current item in floatPlayerBeanList. The next button and the completion
     * callback advance it by one.
     */
    private int index;

    private FloatViewEventListener floatViewEventListener;

    private IjkVideoView ijkVideoView;


    /**
     * Drives the elapsed-time ticker in handler. Removing this message stops the clock label from
     * updating.
     */
    public static final int IJK_PLAY_START = 100;

    /**
     * Posted by showView with a 5000 ms delay on both its paths.
     */
    public static final int IJK_HIDE_FLOAT_VIEW = 101;

    /**
     * Last seek target in whole seconds, shown in the elapsed label.
     */
    private long mSeek;

    /**
     * Divisor from player milliseconds to seconds; for example, 65400 ms / 1000 = 65 s with long
     * division.
     */
    private int unit = 1000;

    /**
     * Private copy of the playlist, cleared and refilled by showView and playView. Later changes
     * to the caller's list do not affect it.
     */
    private List<FloatPlayerBean> floatPlayerBeanList = new ArrayList<>();

    /**
     * False after an audio focus change other than AUDIOFOCUS_GAIN or AUDIOFOCUS_LOSS. While
     * false, playOrPause(false) returns before starting playback.
     */
    private boolean isFocusChange = true;

    /**
     * Each of the four constructors passes its context to init, which inflates the layout and
     * prepares the window params. The window is not shown until showView.
     */
    public FloatPlayerView(Context context) {
        super(context);
        Log.e(TAG, "FloatPlayerView: 重新初始化类");
        init(context);
    }


    public FloatPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates float_palyer_view into this layout, binds the child views and builds the overlay
     * layout params without adding the window. If no inflater is available it returns early,
     * leaving view and the child fields null.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }
        view = inflater.inflate(R.layout.float_palyer_view, this);

        floatPlayerView = view.findViewById(R.id.float_player_view_ll);
        imageView = view.findViewById(R.id.float_player_image_view);
        viewLl = view.findViewById(R.id.float_player_view);
        titleTv = view.findViewById(R.id.float_player_title_tv);
        currentPositionTv = view.findViewById(R.id.float_player_current_position_tv);
        totalTv = view.findViewById(R.id.float_player_total_tv);
        playerIv = view.findViewById(R.id.float_player_play_iv);
        nextIv = view.findViewById(R.id.float_player_next_iv);
        closeIv = view.findViewById(R.id.float_player_close_iv);
        ijkPlayer = view.findViewById(R.id.float_player_frame_view);
        mFrameImg = view.findViewById(R.id.history_player_frame_view);

        mWindowParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 26 and later reject TYPE_SYSTEM_ALERT for app overlays and require
        // TYPE_APPLICATION_OVERLAY. Both types need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWindowParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the small window
        // reach whatever is underneath.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With LEFT|BOTTOM gravity, x is measured from the left edge and y upward from the bottom
        // edge. The default places the window 5 dp from the left and 84 dp above the bottom.
        mWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = UIUtil.dip2px(context, 45);
        mWindowParams.x = UIUtil.dip2px(context, 5);
        mWindowParams.y = UIUtil.dip2px(context, 84);
    }


    /**
     * 是否没有管理器
     */
    public boolean isNotWindowManager() {
        // True after hideView(true) has torn this instance down, or if getSystemService gave no
        // manager.
        return mWindowManager == null;
    }

    /**
     * @param floatPlayerBeanList 播放数组集合
     * @param index               要播放制定数据下标
     * @param autoPlay            是否自动播放
     */
    public void showView(List<FloatPlayerBean> floatPlayerBeanList, int index, boolean autoPlay, FloatViewEventListener floatViewEventListener) {
        if (floatPlayerBeanList == null || floatPlayerBeanList.size() == 0) {
            return;
        }
        if (index >= floatPlayerBeanList.size()) {
            index = floatPlayerBeanList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        LogCat.e(TAG, floatPlayerBeanList.get(index).getUrl() + "------showView-------" + index);


        this.floatViewEventListener = floatViewEventListener;

        if (view.getParent() == null) {
            // The position resets to the default each time the window is re-added, so any earlier
            // drag offset is dropped.
            mWindowParams.x = UIUtil.dip2px(context, 5);
            mWindowParams.y = UIUtil.dip2px(context, 84);
            this.index = index;

            this.floatPlayerBeanList.clear();
            this.floatPlayerBeanList.addAll(floatPlayerBeanList);


            isLoadingState = false;
            // Types 1 and 3 shrink the player frame to 2x2 px and show the cover image instead.
            // Other types hide the cover and show video at 80x45 dp.
            if (floatPlayerBeanList.get(index).getType() == 1 || floatPlayerBeanList.get(index).getType() == 3) {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ijkPlayer.getLayoutParams();
                mLayoutParams.width = 2;
                mLayoutParams.height = 2;
                ijkPlayer.setLayoutParams(mLayoutParams);


                imageView.setVisibility(VISIBLE);

                LogCat.e(TAG, "---1---setVisibility---1----");
            } else {
                LogCat.e(TAG, "---1---setVisibility---2----");
                imageView.setVisibility(GONE);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ijkPlayer.getLayoutParams();
                mLayoutParams.width = UIUtil.dip2px(getContext(), 80);
                mLayoutParams.height = UIUtil.dip2px(getContext(), 45);
                ijkPlayer.setLayoutParams(mLayoutParams);
            }
            mWindowManager.addView(view, mWindowParams);
            // The player comes from IjkVideoView.getInstance with the application context and may
            // still be inside another parent. Adding a view that already has a parent throws, so
            // it is detached first.
            if (ijkVideoView == null) {
                Log.e(TAG, "showView: ijkVideoView为空");
                ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
            }
            if (ijkVideoView.getParent() != null) {
                ViewUtil.removeSelfFromParent(ijkVideoView);
                ijkPlayer.addView(ijkVideoView);
                Log.e(TAG, "showView: 111");
            } else {
                Log.e(TAG, "showView: 222");
                ijkPlayer.addView(ijkVideoView);
            }
            // Added after the player so it draws on top of it, masking two of the frame's corners
            // in white with a 3 dp radius.
            CircularCoverView view = new CircularCoverView(context);
            view.setRadians(UIUtil.dip2px(context, 3), 0, UIUtil.dip2px(context, 3), 0);
            view.setCoverColor(ContextCompat.getColor(context, R.color.white));

            ijkPlayer.addView(view);
            initEvent();


            LogCat.e(TAG, floatPlayerBeanList.get(index).getUrl() + "------showView----333---" + ijkVideoView.getVideoURI());

            //地址相同时不重新设置
            if (!TextUtil.equals(ijkVideoView.getVideoURI(), floatPlayerBeanList.get(index).getUrl())) {
                ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                LogCat.e(TAG, floatPlayerBeanList.get(index).getUrl() + "------showView----555---" + autoPlay);

                if (autoPlay) {
                    ijkVideoView.start();
                }
                LogCat.e(TAG, "showView: 444");
            }

            titleTv.setText(floatPlayerBeanList.get(index).getTitle());
            titleTv.setSelected(true);

            // Starts the elapsed-time ticker right away; onPrepared sends the same message again
            // once the media is ready.
            if (handler != null) {
                handler.sendEmptyMessage(IJK_PLAY_START);
            }

            // Duration in seconds at the time of showing; onPrepared recomputes total from the
            // prepared player.
            total = ijkVideoView.getDuration() / unit;


            //判断是否显示时间
            if (floatPlayerBeanList.get(index).getType() < 3) {
                totalTv.setVisibility(VISIBLE);
                totalTv.setText("/" + TimeUtil.secondToTime(total));

            } else {
                currentPositionTv.setVisibility(GONE);
                totalTv.setVisibility(GONE);
            }


            Glide.with(getContext()).load(floatPlayerBeanList.get(index).getFace())
                    .error(R.mipmap.bg_daodu_little).into(imageView);




            Log.e(TAG, "onPrepared: " + ijkVideoView.getVideoURI());

            //下一首
            if (index >= this.floatPlayerBeanList.size()) {
                nextIv.setClickable(false);
            }
            // The icon follows the real player state, so a reused player that is still running
            // shows the playing icon.
            playerIv.setImageResource(ijkVideoView.isPlaying() ? R.mipmap.float_playing : R.mipmap.float_zanting);


        } else {
            playView(floatPlayerBeanList, index, floatViewEventListener);
        }

        // Scheduled on both the new-window and the already-attached paths.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(IJK_HIDE_FLOAT_VIEW, 5000);
        }
    }


    /**
     * 播放
     *
     * @param floatPlayerBeanList 播放数组集合
     * @param index               要播放制定数据下标
     */
    public void playView(List<FloatPlayerBean> floatPlayerBeanList, int index, FloatViewEventListener floatViewEventListener) {

        this.floatViewEventListener = floatViewEventListener;
        if (ijkVideoView == null) {
            ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        }
        if (ijkVideoView.getParent() != null) {
            ViewUtil.removeSelfFromParent(ijkVideoView);
            ijkPlayer.addView(ijkVideoView);
            Log.e(TAG, "playView: 111");
        } else {
            Log.e(TAG, "playView: 222");
            ijkPlayer.addView(ijkVideoView);
        }

        if (ijkVideoView.isPlaying()) {

            ijkVideoView.pause();
        }
        loaddingAudio(true);
        this.index = index;
        this.floatPlayerBeanList.clear();
        this.floatPlayerBeanList.addAll(floatPlayerBeanList);
        titleTv.setText(this.floatPlayerBeanList.get(index).getTitle());
        titleTv.setSelected(true);
        Glide.with(getContext()).load(this.floatPlayerBeanList.get(index).getFace())
                .error(R.mipmap.bg_daodu_little).into(imageView);

        ijkVideoView.setVideoURI(Uri.parse(this.floatPlayerBeanList.get(index).getUrl()));
        ijkVideoView.start();
        loaddingAudio(true);
        initEvent();
        if (this.floatPlayerBeanList.get(index).getType() == 1 || this.floatPlayerBeanList.get(index).getType() == 3) {
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ijkPlayer.getLayoutParams();
            mLayoutParams.width = 2;
            mLayoutParams.height = 2;
            ijkPlayer.setLayoutParams(mLayoutParams);
            LogCat.e(TAG, "---2---setVisibility---1----");
            imageView.setVisibility(VISIBLE);
        } else {
            LogCat.e(TAG, "---2---setVisibility---2----");

            imageView.setVisibility(GONE);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ijkPlayer.getLayoutParams();
            mLayoutParams.width = UIUtil.dip2px(getContext(), 80);
            mLayoutParams.height = UIUtil.dip2px(getContext(), 45);
            ijkPlayer.setLayoutParams(mLayoutParams);

            // A history item not of type 1 or 3 shows the still frame instead of the player. The
            // player frame stays hidden until playOrPause(false) swaps it back.
            if (floatPlayerBeanList.get(index).isHistory()) {
                mFrameImg.setVisibility(VISIBLE);
                ijkPlayer.setVisibility(GONE);
            }
        }
    }


    public void setFloatViewEventListener(FloatViewEventListener floatViewEventListener) {
        this.floatViewEventListener = floatViewEventListener;
    }

    /**
     * Returns the item at index, or null when the list is empty. index itself is not range-checked
     * here.
     */
    public FloatPlayerBean getCurrentPlayerBean() {
        if (floatPlayerBeanList != null && floatPlayerBeanList.size() > 0) {
            return floatPlayerBeanList.get(index);
        }
        return null;
    }

    /**
     * Acts only when a manager exists, the view is attached and a player exists; otherwise it
     * returns false. It always removes the window and detaches the player. With isSave true it
     * reports the position in seconds, stops playback, removes the child views, nulls the manager
     * and returns true. With false the player keeps its state but sits outside any window, and the
     * method returns false.
     */
    public synchronized boolean hideView(boolean isSave) {
        if (mWindowManager != null && view.getParent() != null && ijkVideoView != null) {
            LogCat.e(TAG, "--hideView--1---" + isSave);


            mWindowManager.removeViewImmediate(view);
            ViewUtil.removeSelfFromParent(view);

            ViewUtil.removeSelfFromParent(ijkVideoView);

            if (isSave) {
                FloatPlayerBean playerBean = getCurrentPlayerBean();
                // A position of 0 means nothing was played, so no record is sent.
                if (playerBean != null && ijkVideoView.getCurrentPosition() > 0) {
                    CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(),
                            ijkVideoView.getDuration() / unit,
                            ijkVideoView.getCurrentPosition() / unit, 2, null);

                }
                ijkVideoView.stopPlayback();

                removeAllViews();
                mWindowManager = null;
                return true;
            } else {
                return false;
            }

        } else {
            LogCat.e(TAG, "--hideView--2---");

            return false;
        }
    }

    /**
     * Installs the click handlers for the close, next and play buttons and every callback on the
     * shared player. It runs from both showView and playView, so each call sets these handlers
     * again on the current player.
     */
    private void initEvent() {
        // Close stops the ticker and notifies the listener. It saves history with the raw
        // millisecond position before stopPlayback, because the position is read from the player.
        // It then hides through FloatPlayerManager, cancels the sleep countdown and clears the
        // last-history marker.
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.removeMessages(IJK_PLAY_START);
                }

                if (floatViewEventListener != null) {
                    floatViewEventListener.onPlayerClose();
                }

                LogCat.e(TAG, "------closeIv----" + (getCurrentPlayerBean() != null));
                if (getCurrentPlayerBean() != null) {
                    HistoryPlayUtil.addPlayHistoryData(ijkVideoView.getVideoURI(),
                            getCurrentPlayerBean().getId(),
                            getCurrentPlayerBean().getCourseId(),
                            getCurrentPlayerBean().getType(),
                            ijkVideoView.getCurrentPosition());
                }

                FloatPlayerManager.getInstance().hideFloatPlayerView();
                ijkVideoView.clearCountDownTimer();
                ijkVideoView.stopPlayback();
                HistoryPlayUtil.clearLastHistoryPlay();
            }
        });

        nextIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only when a later item exists. The button stays disabled until
                // onPrepared or onError re-enables it, so repeated taps during loading cannot skip
                // several items.
                if (index < floatPlayerBeanList.size() - 1) {
                    nextIv.setClickable(false);
                    loaddingAudio(true);
                    index++;
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();

                }
            }
        });
        playerIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the spinner shows, so a loading track cannot be toggled.
                if (!isLoadingState) {
                    playOrPause();
                }
                LogCat.e("==========", "==========" + isLoadingState);

            }
        });
        // Runs when a track is ready. It refreshes the cover visibility, title, total time and
        // cover image, restarts the ticker, tells every PlaystateListener that playback is on,
        // clears the spinner, re-enables next and reports the item id and millisecond duration.
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

                // Types 1 and 3 show the cover here. History items of other types swap the player
                // for the still frame.
                if (floatPlayerBeanList.get(index).getType() == 1 || floatPlayerBeanList.get(index).getType() == 3) {
                    imageView.setVisibility(VISIBLE);
                }else {
                    if(floatPlayerBeanList.get(index).isHistory()){
                        mFrameImg.setVisibility(View.VISIBLE);
                        ijkPlayer.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(GONE);
                }



                titleTv.setText(floatPlayerBeanList.get(index).getTitle());
                titleTv.setSelected(true);
                if (handler != null) {
                    handler.sendEmptyMessage(IJK_PLAY_START);
                }
                // Long division to seconds; for example, 183500 ms gives 183, shown after a slash
                // as the total.
                total = iMediaPlayer.getDuration() / unit;

                totalTv.setText("/" + TimeUtil.secondToTime(total));
                Glide.with(getContext()).load(floatPlayerBeanList.get(index).getFace())
                        .error(R.mipmap.bg_daodu_little).into(imageView);

                if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                    for (PlaystateListener listener : PlaystateManager.getInstance().getPlayListener()) {
                        listener.onPlayStateChange(true);
                    }
                }

                loaddingAudio(false);

                nextIv.setClickable(true);

                Log.e(TAG, iMediaPlayer.getCurrentPosition() + "----onPrepared: " + iMediaPlayer.getDuration());

                //下一首
                if (index >= floatPlayerBeanList.size()) {
                    nextIv.setClickable(false);
                }

                if (floatViewEventListener != null) {
                    floatViewEventListener.onPlayerPlay(floatPlayerBeanList.get(index).getId(), iMediaPlayer.getDuration());
                }
            }

        });

        // Buffering start shows the spinner; buffering end or the first rendered video frame
        // restores the playing icon. Returning false leaves the event to other handlers.
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogCat.e("======setOnInfoListener=====", "=========" + what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        loaddingAudio(true);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        loaddingAudio(false);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        loaddingAudio(false);
                        break;
                }
                return false;
            }
        });

        // AUDIOFOCUS_LOSS is ignored here. Gaining focus sets isFocusChange to true and resumes
        // through playOrPause(false). Any other change, such as a transient loss, sets it to false
        // and pauses, and resumes stay blocked until focus is gained again.
        ijkVideoView.setOnPlayerFocusChangeListener(new IjkVideoView.OnPlayerFocusChangeListener() {
            @Override
            public void onPlayerFocusChange(int focusChange) {
                Log.e(TAG, "onPlayerFocusChange: => " + focusChange);
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    //如果是重新获得音频焦点，那就继续播放；负责就暂停播放
                    isFocusChange = (focusChange == AudioManager.AUDIOFOCUS_GAIN);
                    playOrPause(!isFocusChange);
                }
            }
        });

        // Stops the ticker, shows the total as the elapsed time, reports the item id and records
        // the full duration as watched. It then moves to the next item unless this was the last
        // one or getPlayCurrent() is true. In that case it pauses and sends the no-argument
        // completion.
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (handler != null) {
                    handler.removeMessages(IJK_PLAY_START);
                }
                currentPositionTv.setText(TimeUtil.secondToTime(total));
                if (floatViewEventListener != null) {
                    floatViewEventListener.onPlayerComplete(floatPlayerBeanList.get(index).getId());
                }
                CourseImpl.userBehaviorRecord(floatPlayerBeanList.get(index).getCatalogueId(), floatPlayerBeanList.get(index).getId(),
                        ijkVideoView.getDuration() / unit,
                        ijkVideoView.getDuration() / unit, 2, null);
                // For example, with 3 items, index 1 advances to 2, while index 2 fails the first
                // test and goes to the pause branch.
                if (!(index >= floatPlayerBeanList.size() - 1) && !ijkVideoView.getPlayCurrent()) {
                    nextIv.setClickable(false);
                    index = index + 1;

                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();

                    loaddingAudio(true);
                } else {
                    playOrPause(true);
                    if (floatViewEventListener != null) {
                        floatViewEventListener.onPlayerComplete();
                    }
                }

            }
        });
        // Re-enables next so the user can skip a broken item. The listener gets 201 when there is
        // no network, 204 when the item's URL is empty, and 202 otherwise. Returning false leaves
        // the error to other handlers.
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                nextIv.setClickable(true);

                if (floatViewEventListener != null) {
                    if (!SystemInfoUtil.netIsConnect()) {
                        floatViewEventListener.onPlayerError(201);
                    } else if (TextUtil.isEmpty(floatPlayerBeanList.get(index).getUrl())) {
                        floatViewEventListener.onPlayerError(204);
                    } else {
                        floatViewEventListener.onPlayerError(202);
                    }
                }

                return false;
            }
        });


        ijkVideoView.setSleepTimeCountDown(new IjkVideoView.SleepTimeCountDown() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // When the sleep countdown ends, this only records progress in seconds and shows the
            // paused icon.
            @Override
            public void onFinish() {
                FloatPlayerBean playerBean = getCurrentPlayerBean();
                if (playerBean != null && ijkVideoView.getCurrentPosition() > 0) {
                    CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(),
                            ijkVideoView.getDuration() / unit,
                            ijkVideoView.getCurrentPosition() / unit, 2, null);

                }
                playerIv.setImageResource(R.mipmap.float_zanting);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * True while the spinner animation is shown; the play button ignores taps while it is set.
     */
    private boolean isLoadingState = false;

    /**
     * In the states tested below, the flag keeps its previous value and progress is reported
     * instead. In other states the flag follows isLoading: true starts the rotating spinner, and
     * false stops it and shows the playing icon.
     */
    private void loaddingAudio(boolean isLoading) {
        // 状态为 4 或 2 时显示暂停图标并记录进度
        if (ijkVideoView.getCurrentState() == 4
                || ijkVideoView.getCurrentState() == 2) {
            playerIv.clearAnimation();
            playerIv.setImageResource(R.mipmap.float_zanting);
            FloatPlayerBean playerBean = getCurrentPlayerBean();
            if (playerBean != null && ijkVideoView.getCurrentPosition() > 0) {
                CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(),
                        ijkVideoView.getDuration() / unit,
                        ijkVideoView.getCurrentPosition() / unit, 2, null);

            }

            return;
        }
        isLoadingState = isLoading;

        if (isLoadingState) {
            playerIv.setImageResource(R.mipmap.float_spinner);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_progress_anim);
            playerIv.startAnimation(animation);
        } else {
            playerIv.clearAnimation();
            playerIv.setImageResource(R.mipmap.float_playing);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Each
     * IJK_PLAY_START updates the elapsed label and reschedules itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == IJK_PLAY_START) {
                currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition() / unit));
                if (handler != null)
                    handler.sendEmptyMessageDelayed(IJK_PLAY_START, (long) (1000.0F / ijkVideoView.getSpeed()));

                // While the app is in the background, each tick also saves the current item and
                // millisecond position to play history.
                if (HouseApplication.getContext().isInBackground() && getCurrentPlayerBean() != null) {
                    FloatPlayerBean playerBean = getCurrentPlayerBean();
                    HistoryPlayUtil.addPlayHistoryData(ijkVideoView.getVideoURI(),
                            playerBean.getId(),
                            playerBean.getCourseId(),
                            playerBean.getType(),
                            getCurrentPosition());


                }

            }

        }
    };

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        // False before showView or playView has created the player.
        if (ijkVideoView == null) {
            return false;
        }
        return ijkVideoView.isPlaying();
    }

    /**
     * progress is in milliseconds; for example, 90500 gives mSeek 90 for the label. For a history
     * item whose still frame is visible, the frame is regenerated at 1000 × progress, which is
     * 90,500,000 here.
     */
    public void seekTo(int progress) {
        mSeek = progress / unit;
        ijkVideoView.seekTo(progress);
        currentPositionTv.setText(TimeUtil.secondToTime(mSeek));
        LogCat.e(TAG, mFrameImg.getVisibility() + "----seekTo-----" + floatPlayerBeanList.get(index).isHistory());
        if (floatPlayerBeanList.get(index).isHistory() && mFrameImg.getVisibility() == VISIBLE) {
            mFrameImg.setImageBitmap(ImageUtil.getFramePictures(floatPlayerBeanList.get(index).getUrl(), 1000L * progress));
        }
    }

    /**
     * 获取当前播放进度
     */
    public int getCurrentPosition() {
        // Raw milliseconds; needs showView or playView to have created the player first.
        return ijkVideoView.getCurrentPosition();
    }

    /**
     * Toggles playback: it pauses when the player is playing and resumes otherwise.
     */
    private void playOrPause() {
        playOrPause(ijkVideoView.isPlaying());
    }

    /**
     * true pauses and false resumes. On pause the player is paused only when index is inside the
     * list and getPlayCurrent() is false. The icon, listeners and progress record are updated
     * either way. On resume, history items first swap the still frame back to the player. Playback
     * then starts only if focus is held and the window is attached.
     */
    public void playOrPause(boolean isPause) {
        playerIv.clearAnimation();
        LogCat.e(TAG, isFocusChange + "-----playOrPause-----" + isPause);

        if (isPause) {
            if (!(index > floatPlayerBeanList.size() - 1) && !ijkVideoView.getPlayCurrent()) {
                LogCat.e(TAG, isFocusChange + "-----playOrPause--1---" + isPause);
                ijkVideoView.pause();

            }

            if (handler != null) {
                handler.removeMessages(IJK_PLAY_START);
            }
            playerIv.setImageResource(R.mipmap.float_zanting);

            if (floatViewEventListener != null) {
                floatViewEventListener.onPlayerPause();
            }
            if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                for (PlaystateListener listener : PlaystateManager.getInstance().getPlayListener()) {
                    listener.onPlayStateChange(false);
                }
            }

            FloatPlayerBean playerBean = getCurrentPlayerBean();
            if (playerBean != null && ijkVideoView.getCurrentPosition() > 0) {
                CourseImpl.userBehaviorRecord(playerBean.getCatalogueId(), playerBean.getId(),
                        ijkVideoView.getDuration() / unit,
                        ijkVideoView.getCurrentPosition() / unit, 2, null);

            }

        } else {
            if (floatPlayerBeanList.get(index).isHistory()) {
                mFrameImg.setVisibility(GONE);
                ijkPlayer.setVisibility(View.VISIBLE);
            }

            // By this point the frame swap above has already happened, even though playback does
            // not start.
            if (!isFocusChange) {
                return;
            }

            if (view.getParent() == null) {
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(IJK_PLAY_START);
            }

            playerIv.setImageResource(R.mipmap.float_playing);

            ijkVideoView.start();
            if (floatViewEventListener != null) {
                floatViewEventListener.onPlayerPlay(floatPlayerBeanList.get(index).getId(), ijkVideoView.getDuration());
            }

            if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                for (PlaystateListener listener : PlaystateManager.getInstance().getPlayListener()) {
                    listener.onPlayStateChange(true);
                }
            }
        }

    }


    /**
     * Raw screen coordinates of the latest touch event, used for dragging.
     */
    private float x;

    private float y;
    /**
     * Offset of the finger inside the view at ACTION_DOWN, so the grabbed point stays under the
     * finger while dragging.
     */
    private float startX;
    private float startY;
    /**
     * Time of ACTION_DOWN, which separates a drag (over 200 ms) from a tap (under 200 ms).
     */
    private long startTime = 0;
    /**
     * Track length in seconds, shown in the total label and at completion.
     */
    private long total;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                startTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves only count as a drag once 200 ms have passed since the finger went down.
                if (System.currentTimeMillis() - startTime > 200) {
                    mWindowParams.x = (int) (x - startX);
                    // y is measured from the bottom because of the window's gravity. With screen
                    // 2000, status bar 60, rawY 1500 and startY 20: 2000 − 120 − 1480 = 400. The
                    // check below caps y at screen minus status bar minus window height, for
                    // example 2000 − 60 − 135 = 1805.
                    mWindowParams.y = (int) (UIUtil.getScreenHeight(getContext()) - UIUtil.getStatusBarHeight(getContext()) - UIUtil.getStatusBarHeight(getContext()) - (y - startY));
                    if (mWindowParams.y > UIUtil.getScreenHeight(getContext()) - UIUtil.getStatusBarHeight(getContext()) - mWindowParams.height) {
                        mWindowParams.y = UIUtil.getScreenHeight(getContext()) - UIUtil.getStatusBarHeight(getContext()) - mWindowParams.height;
                    }
                    //更新浮动窗口位置参数
                    mWindowManager.updateViewLayout(this, mWindowParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.e(TAG, "onTouchEvent: " + (System.currentTimeMillis()) + " *** " + startTime);
                // A tap stops the ticker, hides the window through the manager, clears it and
                // opens a screen for the current item. The chat screen opens when yxTid is set,
                // course details for types below 3, and content details otherwise.
                if ((System.currentTimeMillis() - startTime) < 200) {
                    if (handler != null) {
                        handler.removeMessages(IJK_PLAY_START);
                    }
                    // Read before the manager calls, so the opened screen gets the playing state
                    // as it was at the tap.
                    boolean isPlaying = ijkVideoView.isPlaying();
                    FloatPlayerManager.getInstance().hideFloatPlayerView(false);
                    FloatPlayerManager.getInstance().clear();
                    LogCat.e(floatPlayerBeanList.size() + "--" + index, floatPlayerBeanList.get(index).getType() + "---ContentDetailsActivity----" + floatPlayerBeanList.get(index).getCourseId());
                    if (TextUtil.isNotEmpty(floatPlayerBeanList.get(index).getYxTid())) {
                        NewMessageChatActivity.startActivity(context, floatPlayerBeanList.get(index).getYxTid(), 2, isPlaying, floatPlayerBeanList.get(index));
                    } else {
                        if (floatPlayerBeanList.get(index).getType() < 3) {
                            CourseDetailsActivity.startActivity(getContext(), floatPlayerBeanList, index, isPlaying);
                        } else {
                            Intent intent = new Intent(getContext(), ContentDetailsActivity.class);
                            // The context may not be an Activity, and starting an activity from
                            // such a context requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isFloatIn", true);
                            intent.putExtra("RecommendBean",
                                    new RecommendBean(floatPlayerBeanList.get(index).getCourseId(),
                                            1));
                            getContext().startActivity(intent);
                        }
                    }

                }

                break;
        }


        return false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogCat.e(TAG, "--hideView--onDetachedFromWindow---");

        if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
            for (PlaystateListener listener : PlaystateManager.getInstance().getPlayListener()) {
                listener.onPlayStateChange(false);
            }
        }
        if (ijkVideoView != null) {
            ijkVideoView.setOnPlayerFocusChangeListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Callbacks for the view's owner. onPlayerComplete(String) fires for each finished item, and
     * the no-argument form fires when playback stops instead of advancing. onPlayerError receives
     * 201, 202 or 204 as chosen in the error callback.
     */
    public interface FloatViewEventListener {
        /**
         * 播放
         *
         * @param fileId     正在播放Id
         * @param videoTotal 播放总长
         */
        void onPlayerPlay(String fileId, long videoTotal);

        /**
         * 播放完毕
         *
         * @param fileId 正在播放Id
         */
        void onPlayerComplete(String fileId);

        /**
         * 播放完毕
         */
        void onPlayerComplete();

        /**
         * 暂停
         */
        void onPlayerPause();

        /**
         * 关闭
         */
        void onPlayerClose();


        /**
         * 播放错误
         */
        void onPlayerError(int errorCode);
    }
}

/*
 * Runs a live room screen that pushes audio through an AlivcLivePusher, shows a chat fragment and
 * a web page in a two-page pager, and, for a past session with a play URL, plays the recording in
 * an IjkVideoView with a seek bar. onCreate reads the intent extras and picks the scheduled,
 * stopped or replay layout from beginTime, isLive and playUrl. Unless the replay branch returns
 * early, it then builds the push config, the pusher and mHandler, and requests the push URL; the
 * pager gets its pages only when that request returns a chat room. The start image leads through
 * setStartState to startPush or a confirmation dialog, and every back path goes through isWorking
 * to a dialog that can stop the push. Two handlers keep timers: mHandler counts live seconds and
 * schedules a pull-URL request, and handler refreshes playback time and hides the controls.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.alipush.AliLivePullUrlBean;
import com.renreto.consciencehouse.alipush.AliLivePushUrlBean;
import com.renreto.consciencehouse.alipush.AliPushHttpImpl;
import com.renreto.consciencehouse.alipush.permission.PermissionListener;
import com.renreto.consciencehouse.alipush.permission.PermissionUtil;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.callback.PlaystateListener;
import com.renreto.consciencehouse.fragment.StudentChatRoomFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PlaystateManager;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.MyViewPager;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is its own mHandler callback and the pusher's info, network and error listener;
 * every listener method below is empty except onPushURLAuthenticationOverdue, which returns null.
 */
public class TeacherMessageChatActivity extends BaseActivity implements Handler.Callback,
        AlivcLivePushInfoListener, AlivcLivePushNetworkListener, AlivcLivePushErrorListener {

    /**
     * Message codes read by handleMessage on mHandler: SEND_START_WORK advances the live timer
     * once a second and TEST_PULL_URL calls getPullUrl, while SEND_START_PLAY has an empty branch.
     */
    private static final int SEND_START_WORK = 200;
    private static final int SEND_START_PLAY = 201;
    private static final int TEST_PULL_URL = 202;
    private WebViewFragment webViewFragment;
    private String chatID;
    private StudentChatRoomFragment messageChatFragment;
    private List<Fragment> fragmentList;
    @Bind(R.id.new_message_float_iv)
    ImageView mSelctImg;
    @Bind(R.id.new_message_view_pager)
    MyViewPager viewPager;
    @Bind(R.id.new_message_introduction_rl)
    LinearLayout introductionRl;
    @Bind(R.id.new_message_chat_rl)
    RelativeLayout chatRl;
    @Bind(R.id.new_message_chat_tv)
    TextView chatTv;
    @Bind(R.id.new_message_chat_view)
    View chatView;
    @Bind(R.id.new_message_experience_rl)
    RelativeLayout experienceRl;
    @Bind(R.id.new_message_experience_tv)
    TextView experienceTv;
    @Bind(R.id.new_message_experience_view)
    View experienceView;
    @Bind(R.id.new_message_float_rl)
    RelativeLayout floatRl;
    @Bind(R.id.plan_name_tx)
    TextView mPlanName;
    @Bind(R.id.start_time_tx)
    TextView mTimeCountTx;
    @Bind(R.id.start_plan_img)
    ImageView mStartPlanImg;
    @Bind(R.id.work_float_view)
    RelativeLayout mGifFmWaveView;
    @Bind(R.id.work_float_img)
    GifImageView mGifFmWave;
    @Bind(R.id.start_plan_tx)
    TextView mStartPlanTx;
    @Bind(R.id.start_plan_view)
    LinearLayout mStartView;
    @Bind(R.id.stop_plan_view)
    LinearLayout mStopView;
    @Bind(R.id.new_message_chat_ijk_player)
    FrameLayout ijkPlayer;
    @Bind(R.id.video_player_control_rl)
    RelativeLayout controlRl;
    @Bind(R.id.new_message_chat_play_or_pause_iv)
    ImageView playerIv;
    @Bind(R.id.video_player_play_iv)
    ImageView playIv;
    @Bind(R.id.video_player_current_position_tv)
    TextView currentPositionTv;
    @Bind(R.id.video_player_total_tv)
    TextView totalTv;
    @Bind(R.id.media_type_tx)
    TextView mediaTx;
    @Bind(R.id.video_player_seek_bar)
    SeekBar seekBar;
    private IjkVideoView ijkVideoView;
    /**
     * Media duration in milliseconds, set in onPrepared. It stays 0 until the player is prepared,
     * and getSeekBarProgress then reports 0 percent.
     */
    private long total;
    private String planIds;
    private String planNames;
    private String beginTime;
    private String mPlayUrl;
    /**
     * Read only in onCreate when beginTime is empty: true shows the stopped view instead of the
     * replay player.
     */
    private boolean isLive;

    /**
     * Message code on handler that hides the playback controls; playOrPause posts it 3000 ms after
     * playback starts.
     */
    private final int IJK_PLAY_CONTROL = 101;

    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;

    /**
     * Seconds since the push started, shown through getDurationInline and reset to 0 by stopPush.
     */
    private long mWorkTimeCount;
    private String mPushUrl;

    /**
     * Set by startPush once a push URL exists and cleared by stopPush and failed starts;
     * setStartState, the back paths and the float toggle branch on it.
     */
    private boolean isWorking = false;
    private Handler mHandler;
    private GifDrawable mGifDrawable = null;

    /**
     * Returning false lets mHandler also run its own handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SEND_START_WORK) {
            mWorkTimeCount++;
            mTimeCountTx.setText(getDurationInline(mWorkTimeCount));
            // Each tick reposts itself 1000 ms later, so the count advances once a second until
            // some path removes SEND_START_WORK.
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(SEND_START_WORK, 1000);
        }else if (msg.what == SEND_START_PLAY) {

        }else if (msg.what == TEST_PULL_URL){
            getPullUrl();
        }
        return false;
    }

    /**
     * Splits a second count with integer division and remainders: 3725 gives m = 62 and second =
     * 5, then h = 1 and m = 2, printed as 01:02:05. Hours are not wrapped, so 360000 prints as
     * 100:00:00, and Locale.US keeps ASCII digits whatever the device locale.
     */
    public String getDurationInline(long second) {
        long m = second / 60;
        second = second % 60;
        long h = m / 60;
        m = m % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, second);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_message_chat_layout);
        // chat_id is required: an empty value finishes the activity right after the layout is set,
        // before any title, listener or pusher setup.
        if (getIntent() != null) {
            chatID = getIntent().getStringExtra("chat_id");
            planIds = getIntent().getStringExtra("planIds");
            planNames = getIntent().getStringExtra("planNames");
            beginTime = getIntent().getStringExtra("beginTime");
            mPlayUrl = getIntent().getStringExtra("playUrl");
            isLive = getIntent().getBooleanExtra("isLive", false);
            LogCat.e(TAG, planNames + "-------getIntExtra--------" + planIds);
            Log.e(TAG, beginTime+" onCreate: chat_id => " + chatID);
            if (TextUtil.isEmpty(chatID)) {
                finish();
                return;
            }

        }
        setTitle("直播间");
        // The title back action follows the same isWorking check as the back key.
        setBackText(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackWorking();
            }
        });
        initEvent();
        initListView();
        if (TextUtil.isNotEmpty(planNames)) {
            mPlanName.setText(planNames);
        }
        // An empty beginTime marks a past session: the start controls are hidden and either the
        // stopped view or the replay player is shown.
        if (TextUtil.isEmpty(beginTime)) {
            setTitle("往期直播");
            mStartView.setVisibility(View.GONE);
            if (isLive) {
                mStopView.setVisibility(View.VISIBLE);
            } else {
                // With no play URL onCreate returns here, so the GIF, push config, pusher,
                // mHandler and getPushUrl below are never set up: mHandler stays null and the
                // pager gets no pages.
                if (TextUtil.isEmpty(mPlayUrl)){
                    mStopView.setVisibility(View.VISIBLE);
                    return;
                }
                // The player comes from IjkVideoView.getInstance with the application context, and
                // its listeners are attached only when this activity has no player yet.
                if(ijkVideoView == null) {
                    Log.e(TAG, "showView: ijkVideoView为空");
                    ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
                    ijkVideoView.setOnPlayerFocusChangeListener(new IjkVideoView.OnPlayerFocusChangeListener() {
                        @Override
                        public void onPlayerFocusChange(int focuschange) {
                            // A focus change of -1 is ignored; 1 calls playOrPause(false), which
                            // starts playback, and any other value calls playOrPause(true), which
                            // pauses.
                            if (focuschange == -1) {
                            } else {
                                boolean isPlay = true;
                                if (focuschange == 1) {
                                    isPlay = false;
                                }
                                playOrPause(isPlay);
                            }
                        }
                    });

                    ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            Log.e(TAG, "onPrepared: => " + iMediaPlayer.getDuration());
                            // total keeps milliseconds; only the label is divided by 1000 into
                            // seconds.
                            total = iMediaPlayer.getDuration();
                            totalTv.setText(TimeUtil.secondToTime(total / 1000));
                        }
                    });
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // total is a long, so the product is long: with total 180000 and progress
                        // 25, 25 × 180000 / 100 / 1000 gives 45 seconds while dragging.
                        currentPositionTv.setText(TimeUtil.secondToTime(progress*total/100/1000));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(ijkVideoView != null){
                                // seekTo takes milliseconds: progress 25 of a 180000 ms file seeks
                                // to 45000. Releasing the thumb on a paused player also resumes
                                // playback.
                                ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100));
                            if(!ijkVideoView.isPlaying()) {
                                playOrPause(true);
                            }
                        }
                    }
                });
                controlRl.setVisibility(View.VISIBLE);
                mediaTx.setVisibility(View.VISIBLE);
                mediaTx.setText("回放");
                mStopView.setVisibility(View.GONE);
                playerIv.setVisibility(View.VISIBLE);
                playerIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The floating player is hidden before this screen's player is attached
                        // and started.
                        FloatPlayerManager.getInstance().hideFloatPlayerView();
                        playMedia();
                    }
                });
            }
        } else {
            // A scheduled session also hides the floating player, since this screen pushes live
            // audio.
            FloatPlayerManager.getInstance().hideFloatPlayerView();
        }
        // If the GIF cannot be read, mGifDrawable stays null and the wave image is given no
        // drawable.
        try {
            mGifDrawable = new GifDrawable(getResources(), R.drawable.yinpin);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mGifFmWave.setImageDrawable(mGifDrawable);
        initEvent();

        // The config must exist before initAliPusher, which passes it to the pusher's init.
        initPushConfig();

        initAliPusher();

        initHandler();

        // The request is asynchronous; until it returns a push URL, startPush does nothing.
        getPushUrl();
        // The permission check waits until the main queue is first idle, after onCreate's setup
        // has run.
        initIdleHandler();
    }

    /**
     * Three cases: another source playing is paused without switching; another source stopped
     * loads mPlayUrl and starts it; the same source toggles between playing and paused.
     */
    private void playMedia() {
        // The shared player view is moved into ijkPlayer whenever it is not already there.
        if (ijkVideoView.getParent() != ijkPlayer) {
            ViewUtil.removeSelfFromParent(ijkVideoView);
            ijkPlayer.addView(ijkVideoView);
        }
        if (!TextUtil.equals(ijkVideoView.getVideoURI(), mPlayUrl)) {
            if (ijkVideoView.isPlaying()) {
                playOrPause(true);
            } else {
                ijkVideoView.setVideoURI(Uri.parse(mPlayUrl));
                playOrPause(false);
            }
        } else {
            playOrPause(ijkVideoView.isPlaying());
        }
    }

    /**
     * The argument is the current state, not the wanted one: true pauses and false starts. Pausing
     * stops the progress loop on message 100 and shows the play/pause image and controls; starting
     * begins that loop, schedules the controls to hide 3000 ms later and starts the player. Either
     * way each listener registered with PlaystateManager receives the new state.
     */
    public void playOrPause(boolean isPlaying) {
        if(ijkVideoView == null) {
            ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        }
        if (isPlaying) {
            if (ijkVideoView != null) {
                ijkVideoView.pause();
            }
            playerIv.setVisibility(View.VISIBLE);
            controlRl.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeMessages(100);
            }
            playerIv.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.daodu_zanting));
            if (PlaystateManager.getInstance().getPlayListener().size() > 0){
                for (PlaystateListener listener:PlaystateManager.getInstance().getPlayListener()){
                    listener.onPlayStateChange(false);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
            playerIv.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.daodu_bofang));
            handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL, 3000);
            if (ijkVideoView != null) {
                ijkVideoView.start();
            }
            if (PlaystateManager.getInstance().getPlayListener().size() > 0){
                for (PlaystateListener listener:PlaystateManager.getInstance().getPlayListener()){
                    listener.onPlayStateChange(true);
                }
            }
        }
    }

    /**
     * Percent of the duration played, 0 when total is 0 so there is no division by zero: 45000 of
     * 180000 gives 25. currentPosition * 100 is computed in int before the long division, so
     * positions up to 21474836 ms keep the right percentage.
     */
    private long getSeekBarProgress(int currentPosition, long total) {
        return total == 0 ? 0 : currentPosition * 100 / total;
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there:
     * message 100 refreshes the time labels and seek bar and repeats, and IJK_PLAY_CONTROL hides
     * the controls.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //更新当前播放的时间
                    currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition()/1000));
                    totalTv.setText(TimeUtil.secondToTime(ijkVideoView.getDuration()/1000));
                    seekBar.setProgress((int)getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));
                    if (handler != null) {
                        // The delay follows playback speed: at speed 2.0 it is 500 ms, so the
                        // labels update once per second of media.
                        handler.sendEmptyMessageDelayed(100, (long) (1000 / ijkVideoView.getSpeed()));
                    }
                    break;
                case IJK_PLAY_CONTROL:
                    controlRl.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Start attempts made by startPush; it begins at 1 and is only ever raised, so its retry limit
     * counts across the whole life of the activity.
     */
    private int mCount = 1;
    /**
     * queueIdle returns false, so the check runs only once. Denying or cancelling the request
     * finishes the activity, and granting changes nothing further.
     */
    private void initIdleHandler() {

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                String[] noPermissions = checkLeakPermisson();
                if (noPermissions != null)
                    PermissionUtil.requestPermissions(TeacherMessageChatActivity.this, noPermissions, new PermissionListener() {
                        @Override
                        public void onAllGranted() {

                        }

                        @Override
                        public void onDenied(List<String> deniedList, List<String> notAskList,
                                             String[] deniedPermissions, int[] grantResults) {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                return false;
            }
        });
    }

    public boolean isWorking() {
        return isWorking;
    }

    /**
     * While working the start image asks whether to stop; otherwise a beginTime later than
     * System.currentTimeMillis asks before starting, and any other case starts at once.
     */
    private void setStartState() {
        if (isWorking) {
            stopWork(null);
        } else {
            if (TextUtil.isNotEmpty(beginTime) && System.currentTimeMillis() < TimeUtil.parseTime(beginTime)) {
                startTimeOut();
                return;
            }
            startPush();
        }
    }

    /**
     * Only a callback with confirm false stops the push, resets the start label and icon, and,
     * when returnUrl is non-empty, opens it in FillFragmentActivity; confirm true leaves the push
     * running.
     */
    public void stopWork(final String returnUrl) {
        CommomDialog commomDialog = new CommomDialog(this, "正在导读是否结束导读弹窗？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!confirm) {
                            stopPush();
                            if (mHandler != null)
                                mHandler.removeMessages(SEND_START_WORK);
                            mStartPlanTx.setText("开始直播");
                            mStartPlanImg.setImageResource(R.mipmap.zhibo_yuyin);
                            if (TextUtil.isNotEmpty(returnUrl))
                                FillFragmentActivity.startActivity(TeacherMessageChatActivity.this, returnUrl);
                        }
                    }
                }).setNegativeButton("结束直播").setPositiveButton("继续直播");
        commomDialog.show();
    }

    /**
     * On confirm a tick is posted before startPush, but startPush removes and reposts
     * SEND_START_WORK, so the timer does not run twice.
     */
    private void startTimeOut() {
        CommomDialog commomDialog = new CommomDialog(this, "未到直播时间， 是否现在开始直播？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            if (mHandler != null)
                                mHandler.sendEmptyMessageDelayed(SEND_START_WORK, 1000);
                            mStartPlanImg.setImageResource(R.mipmap.zanting);
                            mStartPlanTx.setText("结束直播");
                            startPush();
                        } else {
                            isWorking = false;
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确认");
        commomDialog.show();
    }

    /**
     * confirm true keeps the push running and leaves isWorking true; false stops the push and
     * finishes the activity.
     */
    private void backWork() {
        CommomDialog commomDialog = new CommomDialog(this, "返回将结束直播， 确认要返回吗？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            isWorking = true;
                        } else {
                            stopPush();
                            finish();
                        }
                    }
                }).setNegativeButton("结束直播").setPositiveButton("继续直播");
        commomDialog.show();
    }

    /**
     * Type 0 selects the chat tab and 1 the experience tab, matching the pager positions; any
     * other value clears both indicators.
     */
    private void selectTab(int type) {
        chatTv.setSelected(type == 0);
        chatView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        experienceTv.setSelected(type == 1);
        experienceView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only chat_id is read again here; the other extras, the pager pages and mPushUrl keep the
     * values from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            chatID = intent.getStringExtra("chat_id");
            Log.e(TAG, "onCreate: chat_id => " + chatID);
        }
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The media type label is made visible only in onCreate's replay branch, so after this stop it
     * stays hidden for the rest of the activity's life.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mediaTx.setVisibility(View.GONE);
    }

    /**
     * The base back view makes the same choice as setBackWorking: a dialog while working,
     * otherwise finish.
     */
    private void initListView() {
        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWorking) {
                    backWork();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The back key is consumed, so the system never finishes the activity directly and a running
     * push always gets the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackWorking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackWorking() {
        if (isWorking) {
            backWork();
        } else {
            finish();
        }
    }

    /**
     * Tab clicks move the pager and update the indicator themselves, because setCurrentItem on the
     * current page may not fire onPageSelected.
     */
    private void initEvent() {
        chatRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        experienceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });
        mSelctImg.setSelected(false);
        introductionRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        floatRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected holds whether the introduction was visible before the tap, and the tap
                // flips it. During a push, hiding the introduction shows the wave view and starts
                // the GIF, and showing it again stops the GIF.
                boolean selected = introductionRl.getVisibility() == View.VISIBLE;
                introductionRl.setVisibility(selected ? View.GONE : View.VISIBLE);
                mSelctImg.setSelected(selected);
                if (isWorking) {
                    if (selected) {
                        mGifFmWaveView.setVisibility(View.VISIBLE);
                        mGifDrawable.start();
                    } else {
                        mGifDrawable.stop();
                        mGifFmWaveView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Tapping the wave view brings the introduction back and stops the animation.
        mGifFmWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introductionRl.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                mGifFmWaveView.setVisibility(View.GONE);
            }
        });
        mStartPlanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartState();
            }
        });
        setTitleRightImage(null, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. An empty beginTime
     * opens the past-session layout; there, isLive false with a non-empty playUrl enables replay.
     */
    public static void startActivity(Context context, String chatId,String planIds,String planNames,String beginTime,String playUrl,
                                     boolean isLive) {
        Intent intent = new Intent(context, TeacherMessageChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("planIds", planIds);
        intent.putExtra("planNames", planNames);
        intent.putExtra("beginTime",beginTime);
        intent.putExtra("playUrl",playUrl);
        intent.putExtra("isLive",isLive);
        context.startActivity(intent);
    }


    /**
     * Errors from stopPush are swallowed so destroy still runs. Playback stops only if it is
     * running, and the focus listener is cleared so the player no longer calls playOrPause on this
     * activity. Removing all of handler's messages ends the progress loop and any pending control
     * hiding.
     */
    @Override
    protected void onDestroy() {
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.stopPush();
            } catch (Exception e) {

            }
            mAlivcLivePusher.destroy();
            mAlivcLivePusher.setLivePushInfoListener(null);
            mAlivcLivePusher.setLivePushNetworkListener(null);
            mAlivcLivePusher.setLivePushErrorListener(null);
            mAlivcLivePusher = null;
        }
        if (ijkVideoView != null && ijkVideoView.isPlaying()) {
            ijkVideoView.stopPlayback();
        }
        if (ijkVideoView != null) {
            ijkVideoView.setOnPlayerFocusChangeListener(null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests the pull URL for chatID; TEST_PULL_URL brings this here 5000 ms after each
     * startPush.
     */
    private void getPullUrl() {
        AliPushHttpImpl.getLivePullUrl(chatID, new YRequestCallback<AliLivePullUrlBean>() {
            @Override
            public void onSuccess(AliLivePullUrlBean data) {
            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    /**
     * Keeps any earlier mPushUrl when the response has none. The chat and experience fragments are
     * built only here, so the pager has no adapter until this succeeds; a failure is told to the
     * user.
     */
    private void getPushUrl() {
        AliPushHttpImpl.getLivePushUrl(chatID, new YRequestCallback<AliLivePushUrlBean>() {
            @Override
            public void onSuccess(AliLivePushUrlBean aliPushUrlBean) {
                // A later startPush reads this value and does nothing while it is empty.
                if (aliPushUrlBean != null && !TextUtils.isEmpty(aliPushUrlBean.getPlugFlowUrl()))
                    mPushUrl = aliPushUrlBean.getPlugFlowUrl();
                // Without a chat room no pages are built, but a push URL from this response has
                // already been kept.
                if (aliPushUrlBean == null || aliPushUrlBean.getCustomerChatRoom() == null)
                    return;
                Log.e(TAG, "onSuccess: => "+ aliPushUrlBean.getCustomerChatRoom().getRoomId());

                ContentDetailsBean contentDetailsBean = new ContentDetailsBean();
                contentDetailsBean.setCustomerChatRoom(aliPushUrlBean.getCustomerChatRoom());
                fragmentList = new ArrayList<>();
                messageChatFragment = StudentChatRoomFragment.getInstance(null, contentDetailsBean);
                // The experience page URL carries planIds and the current token as query values; a
                // null planIds is appended as the text null by string concatenation.
                webViewFragment = WebViewFragment.getInstance(UrlConstant.MY_EXPERIENCE + "?superTips=1&planIds=" + planIds + "&token=" + ToKenUtil.getToken());
                fragmentList.add(messageChatFragment);
                fragmentList.add(webViewFragment);
                //给ViewPager加载适配器
                viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
                // With two pages the limit is 1, so the page not on screen is kept alive.
                viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the tab indicator in step with swipes, not only with tab clicks.
                        selectTab(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                viewPager.setCurrentItem(0);
                viewPager.setnoCanScrollHorizontally(false);
                selectTab(0);
            }

            @Override
            public void onFailed(int code, String message) {
                WToast.showText(HouseApplication.getContext(), message);
            }

            @Override
            public void onException(Throwable e) {
                WToast.showText(HouseApplication.getContext(), "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Sends the push state for chatID through liveOver: startPush sends false before it starts and
     * stopPush sends true; the callbacks discard every reply.
     */
    private void uploadPushState(boolean status) {
        AliPushHttpImpl.liveOver(chatID, status, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }


    /**
     * mHandler uses this activity as its callback, so its messages run handleMessage above.
     */
    private void initHandler() {
        mHandler = new Handler(this);
    }

    /**
     * Audio-only push at 540P in fluency-first quality mode.
     */
    private void initPushConfig() {
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);
        mAlivcLivePushConfig.setAudioOnly(true);
    }

    /**
     * IllegalArgumentException from init shows a one-button error dialog and IllegalStateException
     * is only logged; in both cases mAlivcLivePusher stays non-null. The three listeners are set
     * only when init succeeds.
     */
    private void initAliPusher() {
        mAlivcLivePusher = new AlivcLivePusher();
        try {
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
            mAlivcLivePusher.setLivePushInfoListener(this);
            mAlivcLivePusher.setLivePushNetworkListener(this);
            mAlivcLivePusher.setLivePushErrorListener(this);
        } catch (IllegalArgumentException e) {
            CommomDialog commomDialog = new CommomDialog(this, "异常错误", null)
                    .hideNegative(true).setPositiveButton("确定");
            commomDialog.show();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reconnects asynchronously with the current mPushUrl.
     */
    private void reconnectPush() {
        mAlivcLivePusher.reconnectPushAsync(mPushUrl);
    }

    /**
     * The state, timer and views switch to stopped before the pusher is stopped, so the screen
     * changes even when stopPush throws, which is swallowed.
     */
    private void stopPush() {
        isWorking = false;
        mWorkTimeCount = 0;
        if (mHandler != null)
            mHandler.removeMessages(SEND_START_WORK);
        mStartView.setVisibility(View.GONE);
        mStopView.setVisibility(View.VISIBLE);
        LoadingDialog.Build(this).setContent("生成回放中").show(3);
        uploadPushState(true);
        try {
            mAlivcLivePusher.stopPush();
        } catch (Exception e) {

        }
    }

    private void pausePush() {
        mAlivcLivePusher.pause();
    }

    /**
     * With an empty mPushUrl startPush sets isWorking false and returns without touching the
     * views.
     */
    private void startPush() {
        if (TextUtils.isEmpty(mPushUrl)) {
            isWorking = false;
            return;
        }
        // Removing first leaves a single pending SEND_START_WORK, even when startTimeOut has
        // posted one.
        if (mHandler != null) {
            mHandler.removeMessages(SEND_START_WORK);
            mHandler.sendEmptyMessageDelayed(SEND_START_WORK, 1000);
        }
        mStartPlanImg.setImageResource(R.mipmap.zanting);
        mStartPlanTx.setText("结束直播");
        isWorking = true;
        mStartView.setVisibility(View.VISIBLE);
        mStopView.setVisibility(View.GONE);
        // Requests music-stream audio focus with no listener before pushing.
        AudioManager mAudioManager = (AudioManager) HouseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        uploadPushState(false);
        try {
            mAlivcLivePusher.startPush(mPushUrl);
        } catch (Exception e) {
            // A throw retries by calling startPush again after raising mCount. From 1, the first
            // failure sets 2 and retries, the second sets 3 and retries, and the third resets the
            // label and icon. Once mCount is 3, any later failure resets without a retry.
            if (mCount < 3){
                // count the attempt before retrying so the retries stay bounded
                mCount += 1;
                isWorking = false;
                startPush();
            } else {
                isWorking = false;
                if (mHandler != null)
                    mHandler.removeMessages(SEND_START_WORK);
                mStartPlanTx.setText("开始直播");
                mStartPlanImg.setImageResource(R.mipmap.zhibo_yuyin);
            }
        }
        // Each return through here, nested retries included, reposts TEST_PULL_URL for 5000 ms
        // later; removing first keeps only one pending.
        mHandler.removeMessages(TEST_PULL_URL);
        mHandler.sendEmptyMessageDelayed(TEST_PULL_URL, 5000);
    }

    /*------------ 动态权限：START------------*/
    private String[] checkLeakPermisson() {
        List<String> leakResult = new ArrayList<>();
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA))
            leakResult.add(Manifest.permission.CAMERA);

        if (!PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO))
            leakResult.add(Manifest.permission.RECORD_AUDIO);

        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            leakResult.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            leakResult.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return leakResult.size() > 0 ? leakResult.toArray(new String[leakResult.size()]) : null;
    }

    /*------------ 动态权限：END------------*/
    @Override
    public void onPreviewStarted(AlivcLivePusher pusher) {

    }

    @Override
    public void onPreviewStoped(AlivcLivePusher pusher) {
    }

    @Override
    public void onPushStarted(AlivcLivePusher pusher) {
    }

    @Override
    public void onPushPauesed(AlivcLivePusher pusher) {
    }

    @Override
    public void onPushResumed(AlivcLivePusher pusher) {
    }

    @Override
    public void onPushStoped(AlivcLivePusher pusher) {
    }

    @Override
    public void onPushRestarted(AlivcLivePusher pusher) {

    }

    @Override
    public void onFirstFramePreviewed(AlivcLivePusher pusher) {
    }

    @Override
    public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
    }

    @Override
    public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {
    }

    @Override
    public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {
    }

    @Override
    public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
        return null;
    }

    @Override
    public void onSendDataTimeout(AlivcLivePusher pusher) {
    }

    @Override
    public void onConnectFail(AlivcLivePusher pusher) {
    }

    @Override
    public void onSendMessage(AlivcLivePusher pusher) {
    }

    @Override
    public void onNetworkPoor(AlivcLivePusher pusher) {
    }

    @Override
    public void onNetworkRecovery(AlivcLivePusher pusher) {
    }

    @Override
    public void onReconnectStart(AlivcLivePusher pusher) {
    }

    @Override
    public void onReconnectSucceed(AlivcLivePusher pusher) {
    }

    @Override
    public void onReconnectFail(AlivcLivePusher pusher) {
    }

    @Override
    public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
    }

    @Override
    public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
    }

    @Override
    public void onConnectionLost(AlivcLivePusher pusher) {
    }

    @Override
    public void onPacketsLost(AlivcLivePusher pusher) {
    }

    @Override
    public void onFirstAVFramePushed(AlivcLivePusher pusher) {
    }

    /**
     * Each pager position returns the fragment at the same index in the list passed in, and the
     * page count is that list's size.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

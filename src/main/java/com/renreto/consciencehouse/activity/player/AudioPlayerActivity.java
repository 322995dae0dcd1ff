/*
 * Runs a full-screen course audio player around a shared IjkVideoView that is moved into this
 * screen. Start-up reads the track list, index and play flag from the Intent, attaches the player
 * and its listeners, then loads the course's chapters, building the list and starting playback if
 * none was passed. A Handler loop ticking about once per media second refreshes the seek bar, the
 * stop-after-track count-down and background play history. The field index selects from both
 * floatPlayerBeanList and mCourseList, and the WebViewFragment for the current node is rebuilt on
 * each track change. Leaving hands playback to the floating player only with overlay permission.
 */
package com.renreto.consciencehouse.activity.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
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
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.message.EditNameActivity;
import com.renreto.consciencehouse.activity.player.view.IndicatorSeekBar;
import com.renreto.consciencehouse.adapter.CourseAudioPlayListAdapter;
import com.renreto.consciencehouse.bean.BottomDialogListBean;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.course.CourseDataBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.course.CuorseChapterBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.manager.HistoryPlayUtil;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.AndroidUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.BottomDialog;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 音频播放
 */

public class AudioPlayerActivity extends BaseActivity {

    @Bind(R.id.sv_scroll)
    NestedScrollView mScroll;
    @Bind(R.id.ll_audio_wrapper)
    LinearLayout mAudioWrapper;
    @Bind(R.id.audio_player_rewind_iv)
    ImageView rewindIv;
    @Bind(R.id.audio_player_fast_forward_iv)
    ImageView fastForwardIv;
    @Bind(R.id.audio_player_seek_bar)
    IndicatorSeekBar seekBar;
    @Bind(R.id.audio_player_previous_iv)
    ImageView previousIv;
    @Bind(R.id.audio_player_play_iv)
    ImageView playIv;
    @Bind(R.id.audio_player_next_iv)
    ImageView nextIv;
    @Bind(R.id.audio_player_tool_previous_iv)
    ImageView previousToolIv;
    @Bind(R.id.audio_player_tool_next_iv)
    ImageView nextToolIv;
    @Bind(R.id.audio_player_frame_view)
    FrameLayout ijkPlayer;
    @Bind(R.id.audio_player_time_off_tv)
    TextView timeOffTv;
    @Bind(R.id.audio_player_speed_play_tv)
    TextView speedPlayTv;
    @Bind(R.id.rl_header)
    RelativeLayout headerView;
    @Bind(R.id.v_bg)
    View mBg;
    @Bind(R.id.tv_header_title)
    TextView mHeaderTitle;
    @Bind(R.id.ll_header_audio_tool_bar)
    LinearLayout mHeaderAudioToolBar;
    @Bind(R.id.ll_audio_tool)
    LinearLayout mAudioTool;
    @Bind(R.id.audio_player_tool_play_iv)
    ImageView toolPlayIv;
    @Bind(R.id.iv_audio_img)
    SelectableRoundedImageView mAudioImg;
    @Bind(R.id.tv_audio_title)
    TextView mAudioTitle;

    /**
     * Shared player instance fetched from the application context in initIjk. It outlives this
     * screen, which is why onDestroy detaches its count-down callback.
     */
    private IjkVideoView ijkVideoView;
    /**
     * Tracks in play order, taken from the Intent or built from mCourseList after loading. It
     * stays null until one of these happens, and each list action reads it at index.
     */
    private List<FloatPlayerBean> floatPlayerBeanList;
    /**
     * Position of the current track in both this list and mCourseList. It starts from the Intent
     * extra (default 0) and is replaced by the node matching mNodeId once the course loads.
     */
    private int index;
    /**
     * Whether playback should start on entry; taken from the Intent and true by default. When
     * false, the screen opens with the paused icon.
     */
    private boolean play;
    /**
     * Handler message codes: IJK_PLAY_START is the progress tick and IJK_PLAY_START_OUTTIME is the
     * loading timeout.
     */
    private final int IJK_PLAY_START = 100;
    private final int IJK_PLAY_START_OUTTIME = 400;
    /**
     * Compared with the result code returned by the comment editor in onActivityResult; toComment
     * passes the literal 7 as its status extra.
     */
    public static final int CODE_COMMENT = 7;

    /**
     * True between onStop and the next onStart. While it is set, auto-advance on completion skips
     * the page and header refresh and leaves them to onStart.
     */
    private boolean isStop;

    /**
     * Playable nodes of the course: chapters are flattened in order and type 3 nodes are left out.
     * The list is cleared and refilled on each load.
     */
    private ArrayList<CourseNodeBean> mCourseList = new ArrayList<>();
    private String mCourseId;
    /**
     * Id of the current node, which goes into the details page URL. Every track change updates it
     * before initFragment runs.
     */
    private String mNodeId;
    private WebViewFragment mFragment;
    /**
     * Set by the scroll listener once the header has scrolled 93% of the way; setShowAudioToolBar
     * shows the header toolbar only while it is true.
     */
    private boolean isShowAudioToolBar;
    /**
     * unit converts seconds to milliseconds and duration is the skip step in seconds, so rewind
     * and fast forward move 15 × 1000 = 15000 ms.
     */
    private int unit = 1000;
    private int duration = 15;
    /**
     * Media length in milliseconds, read on entry and on each prepare. Seek bar and remaining-time
     * math divide by it or subtract from it.
     */
    private long total;
    private float speed = 1;
    /**
     * Sleep time last picked in the timer dialog, with 0 meaning none. When it is 0, the
     * count-down finish shows the player's real state.
     */
    private long currentTimeClosure = 0;
    /**
     * True while the loading spinner shows; playOrPause and the play buttons ignore taps until it
     * clears.
     */
    private boolean isLoadingState = false;

    /**
     * Order matters here. The Intent extras must be read before initIjk, which starts playback
     * only when a list came in. initView and initData then rely on the index and mCourseId read
     * here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(NOT_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top);//上滑动进入动画
        FloatPlayerManager.getInstance().hideFloatPlayerView();//隐藏悬浮播放器
        // Without these extras the list stays null and index stays 0, so the course load later
        // builds the list.
        if (getIntent() != null) {
            floatPlayerBeanList = (List<FloatPlayerBean>) getIntent().getSerializableExtra("audio_bean_list");
            index = getIntent().getIntExtra("index", 0);
            play = getIntent().getBooleanExtra("play", true);

            mCourseId = getIntent().getStringExtra("courseId");
            mNodeId = getIntent().getStringExtra("nodeId");

        }
        initTitle();
        initIjk();
        initView();
        initData();

        setBaseBackImg(R.mipmap.stroke2);
        mBaseTitle.setVisibility(View.GONE);
    }

    /**
     * Fixes the header at 44dp and makes its background and title fully transparent; the scroll
     * listener turns them opaque once the content has scrolled past that height.
     */
    private void initTitle() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        params.height = UIUtil.dip2px(this, 44);
        headerView.setLayoutParams(params);
        mBg.setAlpha(0);
        mHeaderTitle.setAlpha(0);
    }

    /**
     * Shows the header toolbar only when the caller asks for it and the scroll position has
     * already set isShowAudioToolBar; if either is false, the toolbar is hidden.
     */
    public void setShowAudioToolBar(boolean showAudioToolBar) {
        if (isShowAudioToolBar && showAudioToolBar) {
            mHeaderAudioToolBar.setVisibility(View.VISIBLE);
        } else {
            mHeaderAudioToolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets how the previous and next buttons look. On the first of several items, previous is
     * disabled. On the last of several, next is disabled. A single item disables both. Any other
     * case, an empty list included, enables both. Opened by course id, the list comes with the
     * loaded course, and the look is set then.
     */
    private void initView() {
        if (floatPlayerBeanList == null) return;
        // For a 5-track list, index 0 takes this branch, index 4 takes the next one, and index 2
        // falls to the final else.
        if (index == 0 && floatPlayerBeanList.size() > 1) {
            previousIv.setImageDrawable(getDrawable(R.mipmap.audio_shangyijie_no));
            previousToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_shangyijie_no));
            nextIv.setImageDrawable(getDrawable(R.mipmap.audio_xiayiji));
            nextToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_xiayijiebukedianji));
        } else if (index == floatPlayerBeanList.size() - 1 && floatPlayerBeanList.size() > 1) {
            nextToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_xiayijiebukedianji_no));
            nextIv.setImageDrawable(getDrawable(R.mipmap.audio_xiayijie_no));
            previousIv.setImageDrawable(getDrawable(R.mipmap.audio_shangyijie));
            previousToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_shangyijie));

        } else if (floatPlayerBeanList.size() == 1) {
            previousIv.setImageDrawable(getDrawable(R.mipmap.audio_shangyijie_no));
            previousToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_shangyijie_no));
            nextToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_xiayijiebukedianji_no));
            nextIv.setImageDrawable(getDrawable(R.mipmap.audio_xiayijie_no));
        } else {
            nextIv.setImageDrawable(getDrawable(R.mipmap.audio_xiayiji));
            nextToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_xiayijiebukedianji));
            previousIv.setImageDrawable(getDrawable(R.mipmap.audio_shangyijie));
            previousToolIv.setImageDrawable(getDrawable(R.mipmap.audio_tool_shangyijie));
        }
    }

    /**
     * Also reached from the retry view after a failed load.
     */
    private void initData() {
        courseById();
    }

    /**
     * Runs on every return to the screen, so the details page is rebuilt for the current mNodeId
     * and the header is refreshed, including after tracks advanced while the screen was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
        initFragment();
        // The size check keeps this from running before the course has loaded, while mCourseList
        // is still empty.
        if (mCourseList != null && mCourseList.size() > index)
            initHeaderView(mCourseList.get(index));
    }

    /**
     * Builds the node details URL from mNodeId, the user id, type 1, mCourseId and the token, then
     * swaps in a new WebViewFragment so only one is attached to course_framelayout.
     * StringBuffer.append writes a null id as the text null.
     */
    private void initFragment() {
        StringBuffer urlBuffer = (new StringBuffer()).append(UrlConstant.URL_COURSE_DETAILS).append("id=")
                .append(mNodeId).append("&userId=").append(UserInfoManager.getUserID()).append("&type=1").append("&courseId=").append(mCourseId)
                .append("&token=").append(ToKenUtil.getToken());
        if (mFragment != null)
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
        mFragment = WebViewFragment.getInstance(urlBuffer.toString());
        getSupportFragmentManager().beginTransaction().add(R.id.course_framelayout, mFragment).commit();
    }

    /**
     * Requests the chapter list for mCourseId. The error layout is set to state 0 before the
     * request, 2 on success, and 1 on failure or exception.
     */
    private void courseById() {
        setDataErrorLayout(0);
        CourseImpl.chapterList(mCourseId, new YRequestCallback<CourseDataBean>() {
            @Override
            public void onSuccess(CourseDataBean courseDataBean) {
                mCourseList.clear();
                setDataErrorLayout(2);
                if (courseDataBean != null) {
                    List<CuorseChapterBean> chapterDataList = courseDataBean.getChapterDataList();
                    // Flattens chapters in order: each chapter's name is stored on its first node,
                    // and every node except type 3 is kept. For example, chapters with nodes [a,
                    // b(type 3)] and [c] give mCourseList [a, c].
                    for (CuorseChapterBean chapter : chapterDataList) {
                        if (chapter.getNodeDataList() != null && chapter.getNodeDataList().size() > 0) {
                            if (TextUtil.isNotEmpty(chapter.getName())) {
                                chapter.getNodeDataList().get(0).setChapterName(chapter.getName());
                            }
                            for (CourseNodeBean node : chapter.getNodeDataList()) {
                                if (node.getType() != 3) {
                                    mCourseList.add(node);
                                }
                            }
                        }
                    }
                    // The requested node id picks the starting index; if no node matches, index
                    // keeps its earlier value.
                    if (TextUtil.isNotEmpty(mNodeId)) {
                        for (int i = 0; i < mCourseList.size(); i++) {
                            if (mNodeId.equals(mCourseList.get(i).getId())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    // index may fall outside mCourseList here, so it is checked first.
                    if (index < mCourseList.size())
                        initHeaderView(mCourseList.get(index));

                    // Only a launch without a list builds the list from the loaded nodes and
                    // starts playing here; a launch with a list was already started in initIjk.
                    if (floatPlayerBeanList == null && index < mCourseList.size()) {
                        floatPlayerBeanList = FloatPlayerBean.getFloatPlayerBean(mCourseId, mCourseList);
                        initView();
                        playerStart();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String description) {
                LogCat.e("====courseNodeById====", "==========" + description);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                setDataErrorLayout(1);
            }
        });

    }

    private CourseAudioPlayListAdapter courseAudioPlayListAdapter;

    /**
     * Fills the header from one node and refreshes the prev/next icons and the play-list
     * highlight. Names over 16 characters are cut to 15 plus an ellipsis for the small title, so a
     * 20-character name becomes 18 characters while a 16-character name stays whole. The header
     * and window titles take the full name, and a failed avatar load shows the app logo.
     */
    private void initHeaderView(CourseNodeBean node) {
        String courseName = node.getName();
        if (courseName.length() > 16) {
            courseName = courseName.substring(0, 15) + "...";
        }

        mAudioTitle.setText(courseName);
        mHeaderTitle.setText(node.getName());
        setTitle(node.getName());
        Glide.with(this).load(node.getAuthorHead()).error(R.drawable.logo_icon).into(mAudioImg);
        initView();
        if (courseAudioPlayListAdapter != null)
            courseAudioPlayListAdapter.setCurrentIndex(index);
    }

    /**
     * Moves the shared player into ijkPlayer and seeds the seek bar from its current state, so a
     * track already playing shows its progress at once; position 45000 of 180000 ms gives 25. The
     * view is removed from its old parent first because an Android view can have only one parent.
     * When a list came in, playback starts, and play false shows the paused icon. The speed label
     * shows the normal-speed text at 1 and otherwise the value with x, such as 1.5x.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initIjk() {
        ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        if (ijkVideoView != null) {
            total = ijkVideoView.getDuration();
            int curre = ijkVideoView.getCurrentPosition();
            seekBar.setTotalAndUnit(total, unit);
            int progress = (int) ((float) curre / (float) total * 100);
            seekBar.setProgress(progress);
        }
        ViewUtil.removeSelfFromParent(ijkVideoView);
        ijkPlayer.addView(ijkVideoView);
        if (floatPlayerBeanList != null) {
            playerStart();
            if (!play) {
                playOrPauseUI(false);
            }
            speedPlayTv.setText(ijkVideoView.getSpeed() == 1 ? "正常倍数" : ijkVideoView.getSpeed() + "x");
        }
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        LogCat.e(TAG, "----onStop------");
    }

    /**
     * Sets the data source only when the current track's URL differs from the one the player
     * holds, so reopening on the track already playing continues without reloading. With play set,
     * it starts the progress tick and the player. It needs a non-null floatPlayerBeanList with a
     * valid index.
     */
    private void playerStart() {
        Log.e(TAG, "playerStart: => "+ijkVideoView.getVideoURI() );
        if (!TextUtil.equals(ijkVideoView.getVideoURI(), floatPlayerBeanList.get(index).getUrl())) {
            ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
        }
        if (play) {
            handler.sendEmptyMessage(IJK_PLAY_START);
            ijkVideoView.start();
        }
    }

    /**
     * Single click handler for the bound buttons, told apart by view id. When offline, a toast
     * shows and only the two play buttons carry on, so a loaded track can still be toggled.
     */
    @OnClick({R.id.audio_player_previous_iv, R.id.audio_player_play_iv, R.id.audio_player_next_iv, R.id.audio_player_tool_previous_iv,
            R.id.audio_player_tool_play_iv, R.id.audio_player_tool_next_iv, R.id.audio_player_tool_play_list_tv, R.id.audio_player_play_list_tv, R.id.audio_player_article_tv, R.id.audio_player_tool_article_iv,R.id.back_layout})
    public void onItemCLick(View view) {
        if (!AndroidUtils.getNetConnectState()) {
            WToast.showText(HouseApplication.getContext(), "网络不给力,请稍后再试");
            if (view.getId() != R.id.audio_player_play_iv && view.getId() != R.id.audio_player_tool_play_iv) {
                return;
            }
        }
        switch (view.getId()) {
            // The page steps back first. The screen closes only when isHasOverlayWindow hands
            // playback to the floating player; otherwise its permission dialog stays up. The exit
            // animation runs either way.
            case R.id.back_layout:{
                if(mFragment!=null){
                    mFragment.appGoBack();
                }
                if(isHasOverlayWindow()) {
                    if (FloatPlayerManager.getInstance().isNotFloatPlayerView() && FloatPlayerManager.getInstance().isDetailPlaying() && floatPlayerBeanList != null && isHasOverlayWindow(true)){
                        FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, 0, false, null);
                    }
                    finish();
                }
                overridePendingTransition(R.anim.slide_top, R.anim.slide_top_out);
            }break;
            case R.id.tv_enter_course:{
                CourseChapterActivity.startActivity(this,mCourseId);
            }break;
            // Steps back one track unless at the first. It refreshes the node id and page when a
            // page exists, starts the new source with the spinner, updates the header when
            // mCourseList covers the index, and scrolls to the top. At index 0 nothing changes.
            case R.id.audio_player_previous_iv:
            case R.id.audio_player_tool_previous_iv:
                if (index > 0) {
                    index--;
                    if (mFragment != null) {
                        mNodeId = floatPlayerBeanList.get(index).getId();
                        initFragment();
                    }
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();
                    loaddingAudio(true);
                    if (mCourseList.size() > index)
                        initHeaderView(mCourseList.get(index));
                    mScroll.scrollTo(0,0);
                }
                Log.e(TAG, "onClick: 上一曲 => " + index);
                break;
            case R.id.audio_player_play_iv:
            case R.id.audio_player_tool_play_iv:
                // Pending ticks are dropped because starting in playOrPause posts a fresh one, so
                // pausing ends the loop and playing restarts a single chain.
                handler.removeMessages(IJK_PLAY_START);
                if (!isLoadingState)
                    playOrPause();
                break;
            case R.id.audio_player_next_iv:
            case R.id.audio_player_tool_next_iv:
                // Mirrors previous but moves on only while a later track exists; with 5 tracks,
                // index 4 stays where it is.
                if (index < floatPlayerBeanList.size() - 1) {
                    index++;
                    if (mFragment != null) {
                        mNodeId = floatPlayerBeanList.get(index).getId();
                        initFragment();
                    }
                    ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                    ijkVideoView.start();
                    loaddingAudio(true);
                    if (mCourseList.size() > index)
                        initHeaderView(mCourseList.get(index));
                    mScroll.scrollTo(0,0);
                }
                Log.e(TAG, "onClick: 下一曲 => " + index);
                break;
            case R.id.audio_player_play_list_tv:
            case R.id.audio_player_tool_play_list_tv:
                // The adapter is made once over floatPlayerBeanList and reused; each tap opens a
                // new bottom dialog with the current track highlighted.
                if (courseAudioPlayListAdapter == null) {
                    courseAudioPlayListAdapter = new CourseAudioPlayListAdapter(this, R.layout.item_audio_play_list, floatPlayerBeanList);
                    courseAudioPlayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Tapping the current track does nothing; any other track switches the
                            // source, node id, highlight, header and page.
                            if (position == index) return;
                            index = position;
                            ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));
                            ijkVideoView.start();
                            mNodeId = floatPlayerBeanList.get(index).getId();
                            courseAudioPlayListAdapter.setCurrentIndex(index);
                            if (mCourseList.size() > index)
                                initHeaderView(mCourseList.get(index));
                            initFragment();
                        }
                    });
                }
                courseAudioPlayListAdapter.setCurrentIndex(index);
                new BottomDialog(this).setListAdapter(courseAudioPlayListAdapter).show();
                break;
            case R.id.audio_player_article_tv:
            case R.id.audio_player_tool_article_iv:
                // Opens the details for the current node; this screen closes only if the overlay
                // check passes.
                CourseDetailsActivity.startActivity(this, floatPlayerBeanList.get(index).getId());
                if(isHasOverlayWindow()) {
                    finish();
                }
                break;
        }
    }

    /**
     * Drives the periodic UI refresh on the main thread. Each message ends by scheduling the next
     * tick after 1000 / speed ms, e.g. 500 ms at speed 2 or 2000 ms at 0.5, so the loop runs about
     * once per second of media time until onDestroy clears it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Listeners left on the shared player may post here after onDestroy, so the loop must
            // not start again then.
            if (isDestroyed()) return;
            switch (msg.what) {
                case IJK_PLAY_START:
                    // While the app is in the background, each tick records play history for the
                    // current node at the floating player's position, provided both a node and a
                    // current float bean exist.
                    if (HouseApplication.getContext().isInBackground()) {
                        if (mCourseList.size() > index && FloatPlayerManager.getInstance().getCurrentPlayerBean()!=null) {
                            CourseNodeBean node = mCourseList.get(index);
                            if (node == null) return;
                            HistoryPlayUtil.addPlayHistoryData(ijkVideoView.getVideoURI(), node.getId(),
                                    node.getCourseId(), node.getType(),
                                    FloatPlayerManager.getInstance().getCurrentPosition());
                        }
                    }
                    // Progress is the percentage of total reached, computed by getSeekBarProgress.
                    seekBar.setProgress((int) getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));
                    // In stop-after-this-track mode the label counts down the time left in the
                    // track: total 125000 and position 5000 ms leave 120000 ms, shown as 120
                    // seconds. Within the last 999 ms the bar fills and the timer label is
                    // restored instead.
                    if (ijkVideoView.getPlayCurrent()) {
                        if (total - ijkVideoView.getCurrentPosition() > 999) {
                            String remainingTime = TimeUtil.secondToTime((total - ijkVideoView.getCurrentPosition()) / 1000);
                            timeOffTv.setText(remainingTime);
                        } else {
                            LogCat.e(TAG, "---Handler---定时关闭");
                            seekBar.setProgress(100);
                            timeOffTv.setText("定时关闭");
                            handler.removeMessages(IJK_PLAY_START);
                        }
                    }
                    break;
                // Loading timeout: if the spinner is still up, it is cleared, and the paused icon
                // then replaces the playing one that loaddingAudio sets.
                case IJK_PLAY_START_OUTTIME:
                    if (isLoadingState) {
                        loaddingAudio(false);
                        playOrPauseUI(false);
                    }
                    break;
            }
            handler.sendEmptyMessageDelayed(IJK_PLAY_START, (long) (1000 / ijkVideoView.getSpeed()));
        }
    };

    /**
     * Attaches every UI and player listener. It is called once from initIjk, after the shared
     * player is inside ijkPlayer.
     */
    private void initEvent() {
        LogCat.e(TAG, "------initEvent--------");
        // The base back control behaves like the back button: it steps the page back and closes
        // the screen only when the overlay check passes.
        setBackOnClickListener(new backOnClickListener() {
            @Override
            public void onBackOnClick() {
                if(mFragment!=null){
                    mFragment.appGoBack();
                }
                if(isHasOverlayWindow()) {
                    finish();
                }
                overridePendingTransition(R.anim.slide_top, R.anim.slide_top_out);
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scroll progress compares scrollY with the wrapper height minus the 44dp
                    // header. A 1132 px wrapper with a 132 px header gives 1000, so scrollY 930
                    // reaches 0.93 and shows the header toolbar. Past 44dp the header background
                    // and title turn opaque.
                    int maxViewHeight = mAudioWrapper.getMeasuredHeight() - UIUtil.dip2px(AudioPlayerActivity.this,44);
                    float progress = scrollY * 1.0f / maxViewHeight;
                    LogCat.e(TAG,"-----setOnScrollChangeListener------"+progress);
                    isShowAudioToolBar = progress >= 0.93f;
                    mHeaderAudioToolBar.setVisibility(progress >= 0.93f ? View.VISIBLE : View.GONE);
                    if (scrollY >= UIUtil.dip2px(AudioPlayerActivity.this,44)) {
                        mBg.setAlpha(1);
                        mHeaderTitle.setAlpha(1);
                    } else {
                        mBg.setAlpha(0);
                        mHeaderTitle.setAlpha(0);
                    }
                }
            });
        }

        rewindIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back 15000 ms, clamped at 0, so a position of 10000 seeks to 0. A paused
                // player is resumed after the seek.
                if (ijkVideoView.getCurrentPosition() - (duration * unit) < 0) {
                    ijkVideoView.seekTo(0);
                } else {
                    ijkVideoView.seekTo(ijkVideoView.getCurrentPosition() - (duration * unit));
                }
                if (!ijkVideoView.isPlaying()) {
                    playOrPause();
                }
            }
        });

        fastForwardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward 15000 ms, clamped at the duration; with duration 60000 and
                // position 50000 it seeks to 60000.
                if (ijkVideoView.getDuration() < ijkVideoView.getCurrentPosition() + (duration * unit)) {
                    ijkVideoView.seekTo(ijkVideoView.getDuration());
                } else {
                    ijkVideoView.seekTo(ijkVideoView.getCurrentPosition() + (duration * unit));
                }
                if (!ijkVideoView.isPlaying()) {
                    playOrPause();
                }
            }
        });

        seekBar.setIjkVideoView(ijkVideoView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100));
                if (!ijkVideoView.isPlaying()) {
                    playOrPause();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release while offline, a toast and the paused icon show and no seek happens.
                // Otherwise it seeks to the same percentage of total (40 of 200000 ms gives 80000)
                // and resumes a paused player.
                if (!AndroidUtils.getNetConnectState()) {
                    WToast.showText(HouseApplication.getContext(), "网络不给力,请稍后再试");
                    playOrPauseUI(false);
                    return;
                }
                ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100));
                if (!ijkVideoView.isPlaying()) {
                    playOrPause();
                }
            }
        });

        // Without a list the track is unknown until the course loads, so the spinner shows in the
        // meantime.
        if (floatPlayerBeanList == null)
            loaddingAudio(true);

        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once a source is ready, the spinner clears and the stale tick is dropped. The
                // tick restarts only after total is read, so progress is measured against the new
                // track's length.
                loaddingAudio(false);
                playOrPauseUI(true);
                handler.removeMessages(IJK_PLAY_START);
                total = iMediaPlayer.getDuration();
                seekBar.setTotalAndUnit(total, unit);
                handler.sendEmptyMessage(IJK_PLAY_START);
                speedPlayTv.setText(ijkVideoView.getSpeed() == 1 ? "正常倍数" : ijkVideoView.getSpeed() + "x");
            }
        });

        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Codes 3 and 702 clear the spinner and 701 shows it; 703 is only logged, and
                // false is returned for every code.
                switch (what) {
                    case 3://开始渲染
                        loaddingAudio(false);
                        break;
                    case 701://开始缓冲
                        loaddingAudio(true);
                        break;
                    case 702://缓冲结束
                        loaddingAudio(false);
                        break;
                    case 703:
                        LogCat.e("======setOnInfoListener=====", "=========" + extra);
                        break;
                }

                return false;
            }
        });

        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // At track end the tick stops and the bar fills. In stop-after-this-track mode the
                // timer label is restored and the track ends paused. Otherwise, if a later track
                // exists, it starts, and the early return keeps the playing icon. The node id is
                // updated even while stopped so onStart can rebuild the right page. The last track
                // ends paused.
                Log.e(TAG, "handleMessage: 播放完了 " + index);
                handler.removeMessages(IJK_PLAY_START);
                seekBar.setProgress(100);
                if (ijkVideoView.getPlayCurrent()) {
                    timeOffTv.setText("定时关闭");
                } else {
                    if (index < floatPlayerBeanList.size() - 1) {
                        index++;
                        Log.e(TAG, "handleMessage:===播放完了 " + index);
                        if (mFragment != null) {
                            mNodeId = floatPlayerBeanList.get(index).getId();
                            if(!isStop)
                            {
                                initFragment();
                            }
                        }
                        ijkVideoView.setVideoURI(Uri.parse(floatPlayerBeanList.get(index).getUrl()));

                        ijkVideoView.start();
                        if(!isStop){
                            loaddingAudio(true);
                            if (mCourseList.size() > index)
                                initHeaderView(mCourseList.get(index));
                        }
                        return;
                    }
                }
                playOrPauseUI(false);
            }
        });

        ijkVideoView.setBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                LogCat.e("======onBufferingUpdate=====", "==========" + percent);
                // Buffered percent above 90 is shown as full: 95 becomes 100 while 90 stays 90.
                seekBar.setSecondaryProgress(percent > 90 ? 100 : percent);
            }
        });


        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Offline errors show a toast and the paused icon; the listener returns false in
                // every case.
                if (!AndroidUtils.getNetConnectState()) {
                    WToast.showText(HouseApplication.getContext(), "网络不给力,请稍后再试");
                    playOrPauseUI(false);
                    return false;
                }
                return false;
            }
        });

        //加载失败重新加载
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        timeOffTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the timer choices, built from the time left in the track. Option 3 is
                // preselected while stop-after-this-track mode is on; otherwise the option
                // matching the current sleep time is.
                currentTimeClosure = ijkVideoView.getSleepTime();
                final ArrayList<BottomDialogListBean> list = BottomDialogListBean.getTimeClosureList(total - ijkVideoView.getCurrentPosition());
                int current = BottomDialogListBean.getCurrentTimeClosure(list, currentTimeClosure);
                int checkItem = ijkVideoView.getPlayCurrent() ? 3 : current;
                new BottomDialog(AudioPlayerActivity.this).setOnItemClickListnener(new BottomDialog.OnItemClickListnener() {
                    @Override
                    public void onItemClick(int position) {
                        // Option 4 cancels any timer: the count-down callback is re-registered,
                        // the sleep time is zeroed and stop-after-this-track mode is turned off.
                        if (position == 4) {
                            setTimeOff();
                            WToast.showText(AudioPlayerActivity.this, list.get(position).getTitle());
                            currentTimeClosure = 0;
                            ijkVideoView.setSleepTime(0);
                            timeOffTv.setText("定时关闭");
                            ijkVideoView.setPlayCurrent(false);
                            return;
                        }
                        currentTimeClosure = list.get(position).getTime();
                        WToast.showText(AudioPlayerActivity.this, list.get(position).getTitle() + "关闭");
                        // Option 3 turns on stop-after-this-track mode and leaves the player's
                        // sleep time as it is. Any other option starts a sleep timer of its time
                        // and turns that mode off.
                        if (position == 3) {
                            ijkVideoView.setPlayCurrent(true);
                        } else {
                            setTimeOff();
                            ijkVideoView.setSleepTime(list.get(position).getTime());
                            ijkVideoView.setPlayCurrent(false);
                        }
                    }
                }).setContentList(list, checkItem).show();
            }
        });

        // Registered once at setup so count-down ticks reach the timer label.
        setTimeOff();

        speedPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the chosen speed to the player, resumes a paused player and shows the
                // chosen title; the toast adds the speed suffix for every option except 1. The
                // next tick delay follows the new speed.
                final ArrayList<BottomDialogListBean> list = BottomDialogListBean.getSpeedList();
                int current = BottomDialogListBean.getCurrentSpeed(list, ijkVideoView.getSpeed());
                new BottomDialog(AudioPlayerActivity.this).setOnItemClickListnener(new BottomDialog.OnItemClickListnener() {
                    @Override
                    public void onItemClick(int position) {
                        WToast.showText(AudioPlayerActivity.this, list.get(position).getTitle() + (position == 1 ? "" : "播放倍数"));
                        speed = list.get(position).getSpeed();
                        ijkVideoView.setSpeed(list.get(position).getSpeed());
                        if (!ijkVideoView.isPlaying()) {
                            playOrPause();
                        }
                        speedPlayTv.setText(list.get(position).getTitle());
                    }
                }).setContentList(list, current).show();
            }
        });
    }

    /**
     * Registers count-down callbacks on the player. Each tick shows the remaining seconds. On
     * finish the label resets and the icon shows the player's real state when no timer was chosen,
     * or paused otherwise. cancel only resets the label.
     */
    private void setTimeOff() {
        ijkVideoView.setSleepTimeCountDown(new IjkVideoView.SleepTimeCountDown() {
            @Override
            public void onTick(long time) {
                String remainingTime = TimeUtil.secondToTime(time);
                timeOffTv.setText(remainingTime);
            }

            @Override
            public void onFinish() {
                timeOffTv.setText("定时关闭");
                playOrPauseUI(currentTimeClosure == 0 ? ijkVideoView.isPlaying() : false);
            }

            @Override
            public void cancel() {
                timeOffTv.setText("定时关闭");
            }
        });
    }

    /**
     * Showing the loading state arms a timeout of 5000 × 7 = 35000 ms and spins the loading icon.
     * Clearing it cancels the timeout, stops the spin and always switches to the playing icon, so
     * callers that end paused must set that icon afterwards.
     */
    private void loaddingAudio(boolean isLoadingState) {
        LogCat.e(TAG, "----loaddingAudio-----" + isLoadingState);
        this.isLoadingState = isLoadingState;
        if (isLoadingState) {
            handler.sendEmptyMessageDelayed(IJK_PLAY_START_OUTTIME, 5000 * 7);
            playIv.setImageResource(R.mipmap.audio_jiazaizhong);
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
            playIv.startAnimation(rotateAnimation);
        } else {
            handler.removeMessages(IJK_PLAY_START_OUTTIME);
            playIv.clearAnimation();
            playOrPauseUI(true);
        }
    }

    /**
     * 播放/暂停切换
     */
    private void playOrPause() {
        LogCat.e(TAG, isLoadingState + "-----playOrPause-----" + ijkVideoView.isPlaying());
        // Taps are ignored while loading. When it does start playback, it also posts a tick so
        // progress resumes at once.
        if (isLoadingState) {
            return;
        }
        if (ijkVideoView.isPlaying()) {
            //暂停 UI处理
            ijkVideoView.pause();
            playOrPauseUI(false);
        } else {
            //播放 UI处理
            handler.sendEmptyMessage(IJK_PLAY_START);
            ijkVideoView.start();
            playOrPauseUI(true);
        }
    }

    /**
     * UI处理
     *
     * @param play 是否显示播放状态
     */
    private void playOrPauseUI(boolean play) {
        LogCat.e(TAG, "---playOrPauseUI---" + this.play);
        // Keeps the main and header toolbar play icons in step.
        if (play) {
            playIv.setImageResource(R.mipmap.audio_bofangzhong);
            toolPlayIv.setImageResource(R.mipmap.audio_tool_bofang);

        } else {
            playIv.setImageResource(R.mipmap.audio_play);
            toolPlayIv.setImageResource(R.mipmap.audio_tool_fill);
        }
    }

    /**
     * Publishes the current track with its playing flag on RxBus. Any exception, such as from a
     * null list or an index outside it, is printed and dropped.
     */
    private void sendRxBus() {
        try {
            FloatPlayerBean bean = floatPlayerBeanList.get(index);
            bean.setPlaying(ijkVideoView.isPlaying());
            RxBus.getInstance().send(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment editor with path courseId/nodeId, e.g. c1/n5; a result code of 7 reloads
     * the reviews in onActivityResult.
     */
    public void toComment() {
        Intent intent = new Intent(this, EditNameActivity.class);
        intent.putExtra("status", 7);
        intent.putExtra("path", mCourseId + "/" + floatPlayerBeanList.get(index).getId());
        startActivityForResult(intent, CODE_COMMENT);
    }

    /**
     * Launches with a ready track list; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * the screen.
     */
    public static void startActivity(Context context, List<FloatPlayerBean> list, String courseId, String nodeId, int index, boolean play) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("audio_bean_list", (Serializable) list);
        intent.putExtra("index", index);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("play", play);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches by ids only: the list is built after the course loads, the node id picks the index,
     * and play defaults to true.
     */
    public static void startActivity(Context context, String courseId, String nodeId) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("courseId", courseId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches by course and position; the list is built from the loaded course, and index selects
     * the starting track.
     */
    public static void startActivity(Context context, String courseId, int index) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("courseId", courseId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Replaces the default back behaviour without calling super, so the screen closes only when
     * isHasOverlayWindow succeeds; the tick is stopped first.
     */
    @Override
    public void onBackPressed() {
        LogCat.e("==========", "=====onBackPressedonBackPressedonBackPressed=====");
        if (mFragment != null) {
            mFragment.appGoBack();
        }
        handler.removeMessages(IJK_PLAY_START);
        if(isHasOverlayWindow()) {
            finish();
        }
        overridePendingTransition(R.anim.slide_top, R.anim.slide_top_out);
    }

    /**
     * Percentage of total reached, or 0 when total is 0 to avoid dividing by zero; 30000 of 120000
     * ms gives 25.
     */
    private long getSeekBarProgress(int currentPosition, long total) {
        if (total == 0) return 0;
        return currentPosition * 100 / total;
    }

    /**
     * The player outlives this screen, so pending messages and the count-down callback that reach
     * into its views are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (ijkVideoView != null) {
            ijkVideoView.setSleepTimeCountDown(null);
        }
    }

    /**
     * The condition reduces to API 23 or later without overlay permission. In that case shared
     * playback stops and a dialog asks for the permission: confirming opens the overlay settings
     * for this package, declining closes the screen, and false is returned. Otherwise the floating
     * player is shown at the current index, and true tells callers they may finish.
     */
    public boolean isHasOverlayWindow() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(HouseApplication.getContext()))) {
            IjkVideoView playerView = IjkVideoView.getInstance(HouseApplication.getContext());
            if(playerView!=null) {
                playerView.stopPlayback();
            }
            CommomDialog commomDialog = new CommomDialog(this, "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + HouseApplication.getContext().getPackageName()));
                        startActivity(intent);
                    }else{
                        finish();
                    }
                }
            }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好");
            commomDialog.show();
            return false;
        }
        FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, index, false, null);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is matched. A second later the page's queryReview
        // script runs, once through the web view and once through VdsAgent.loadUrl with the same
        // URL.
        if (resultCode == CODE_COMMENT) {
            LogCat.e("=======", "====评论成功====");
            if (mFragment != null)
                mScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShyWebview mShyWebView = mFragment.getShyWebView();
                        String url = "javascript:queryReview()";
                        mShyWebView.loadUrl(url);
                        VdsAgent.loadUrl(mShyWebView, url);
                    }
                }, 1000);
        }
    }
}

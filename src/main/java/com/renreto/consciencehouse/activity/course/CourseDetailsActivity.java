/*
 * Shows one course chapter: it loads the chapter node by id, then lays out either a text-only page
 * with a visible title bar or a video/audio player above a web fragment that renders the chapter
 * page. Launch extras give chapterId, an optional study task, a value flag and an optional
 * floating-player playlist. onCreate reads them, then courseNodeById fetches the node and
 * initHeaderView builds the layout. initHeaderView runs again whenever a COURSE_UPDATE_SUECCSS
 * event delivers a new node through updateView. Back presses go through showPlayerView, which may
 * hand the playlist to the floating player, and lifecycle callbacks pause, record or stop
 * playback.
 */
package com.renreto.consciencehouse.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.tool.HomePressWatcher;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.player.view.VideoPlay;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.manager.HistoryPlayUtil;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.dialog.LearningScoreToast;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

public class CourseDetailsActivity extends BaseActivity implements EventCallback {

    @Bind(R.id.video_player)
    VideoPlay mVideoPlay;

    @Bind(R.id.play_back_img)
    ImageView mBackImg;

    @Bind(R.id.play_title_tx)
    TextView mTitle;

    /**
     * Set from the loaded node; used in the page URL and when building the playlist.
     */
    private String mCourseId;

    private String mTaskId;

    private CourseNodeBean mCourseListBean;

    private String chapterId;

    /**
     * True when the node has a video URL; it selects the video playlist factory and the taller
     * player height.
     */
    private boolean isVideo;

    /**
     * Playlist for the player and the floating player. It starts from the launch extra, is rebuilt
     * from the single loaded node in the media branch of initHeaderView, and is replaced by
     * results of request 10000.
     */
    private List<FloatPlayerBean> floatPlayerBeanList;

    private WebViewFragment mFragment;

    /**
     * Position in floatPlayerBeanList to play. Only onActivityResult and updateView's id match
     * change it.
     */
    private int mIndex = 0;

    /**
     * Set by the back image and the hardware back key. It stops onStop from pausing and lets
     * onDestroy stop playback.
     */
    private boolean isBack;

    private StudyTaskBean mStudyTaskBean;

    public boolean isContext;

    /**
     * Comes from the "value" extra, or from the first playlist item's value when the extra is 0.
     * At 0 a share icon is shown; a positive value is appended to the page URL and copied onto the
     * first playlist item before floating playback.
     */
    private int mValue;

    /**
     * Whether playback should resume on layout. Read from the "play" extra, refreshed in onStop
     * and cleared in updateView.
     */
    private boolean isPlay;

    private boolean isBackKey;

    private HomePressWatcher mHomePressWatcher;

    /**
     * Lets the task be submitted once, even though initHeaderView runs on every load and update.
     * It is reset only on failure, so a later load retries.
     */
    private boolean isTaskCommitting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleType(FULL_WINDOW_LAYOUT);
        setContentView(R.layout.activity_course_details);
        setTitle("");
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
        setStatusBarColor();

        if (null != getIntent()) {
            floatPlayerBeanList = (List<FloatPlayerBean>) getIntent().getSerializableExtra("float_player_list");
            isPlay = getIntent().getBooleanExtra("play", false);
            chapterId = getIntent().getStringExtra("chapterId");
            mStudyTaskBean = (StudyTaskBean) getIntent().getSerializableExtra("studyTask");
            mValue = getIntent().getIntExtra("value", 0);
            // A zero value falls back to the first playlist item. For example, an absent extra and
            // a list whose first bean has value 3 give mValue 3; a null or empty list leaves 0.
            if (0 == mValue) {
                if (floatPlayerBeanList != null && floatPlayerBeanList.size() > 0)
                    mValue = floatPlayerBeanList.get(0).getValue();
            }
        }

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Marks a back exit first, so the onStop triggered by leaving does not pause the
                // player.
                setBack();
                // With the fragment present, showPlayerView decides: true keeps the page open,
                // false lets the web page go back. Without the fragment, the activity finishes
                // only when isHasOverlayWindow(true) returns true.
                if (null != mFragment) {
                    if (showPlayerView()) isBackKey = true;
                    else mFragment.appGoBack();
                } else if (isHasOverlayWindow(true)) {
                    finish();
                }
            }
        });
        mHomePressWatcher = new HomePressWatcher(this);
        // Registered here and removed in onDestroy; course update events arrive in updateView.
        PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.COURSE_UPDATE_SUECCSS});
        // Needs the bound views and the extras read above, since chapterId is the request key.
        courseNodeById();
        initListener();
    }

    /**
     * 根据详情id获取课程详情
     */
    private void courseNodeById() {
        // Layout state 0 is set before the request, 2 on success, and 1 on failure or exception.
        setDataErrorLayout(0);
        CourseImpl.nodeDetail(chapterId, new YRequestCallback<CourseNodeBean>() {
            @Override
            public void onSuccess(CourseNodeBean mCourseNodeBean) {
                Log.d(TAG, "CourseNodeBean = " + mCourseNodeBean.toString());
                setDataErrorLayout(2);
                // The node must be stored before initHeaderView, which reads it throughout.
                mCourseListBean = mCourseNodeBean;
                initHeaderView();
            }

            @Override
            public void onFailed(int code, String msg) {
                LogCat.e("====courseById====", "==========" + msg);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void initListener() {
        setBaseBackImg(R.mipmap.back_white);
        // Title-bar back arrow. It branches like mBackImg's handler but does not call setBack.
        setBackOnClickListener(new backOnClickListener() {
            @Override
            public void onBackOnClick() {
                if (null != mFragment) {
                    if (showPlayerView()) isBackKey = true;
                    else mFragment.appGoBack();
                } else if (isHasOverlayWindow(true)) {
                    finish();
                }
            }
        });
        // Keeps the settings icon shown or hidden together with the player's control overlay.
        mVideoPlay.setOnControlViewListener(new VideoPlay.OnControlViewListener() {
            @Override
            public void onShow() {
                mBaseSettingImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mBaseSettingImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置标题栏和布局
     */
    private void initHeaderView() {
        // mCourseId must be set before initView, which puts it into the page URL.
        mCourseId = mCourseListBean.getCourseId();
        // initView runs first so that mFragment exists before the media branch calls
        // setFloatPlayerBeans on it.
        initView();
        // The guard keeps repeated layouts from submitting the same task twice.
        if (null != mStudyTaskBean && !isTaskCommitting) {
            isTaskCommitting = true;
            commitUnFinishedTasks();
        }

        RelativeLayout.LayoutParams dataViewLayoutParams = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
        // Text-only chapter, with neither a video nor an audio URL. The data view is pushed below
        // the title bar by 44dp in pixels plus the status bar height, e.g. 132 + 72 = 204 px at
        // density 3 with a 72 px status bar.
        if (TextUtil.isEmpty(mCourseListBean.getVedioUrl()) && TextUtil.isEmpty(mCourseListBean.getAudioUrl())) {
            LogCat.e(TAG, "----isContext--1--" + mValue);
            isContext = true;
            mBaseTitle.setVisibility(View.VISIBLE);
            dataViewLayoutParams.topMargin = DevicesUtil.dip2px(this, 44) + UIUtil.getStatusBarHeight(this);
            mBaseDataView.setLayoutParams(dataViewLayoutParams);

            RelativeLayout titleView = getHeaderView();
            RelativeLayout.LayoutParams titleViewLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleViewLayoutParams.setMargins(0, UIUtil.getStatusBarHeight(this), 0, 0);
            titleView.setLayoutParams(titleViewLayoutParams);

            setBaseBackImg(R.mipmap.back_arrow_icon);
            if (0 == mValue) setRightImg(R.mipmap.share_icon_black);
            mVideoPlay.setVisibility(View.GONE);
            // Stops any stream a previous node left in the player, since updateView can switch
            // from a media node to a text node.
            mVideoPlay.stopPlayback();
            CourseImpl.userBehaviorRecord(mCourseListBean.getCatalogueId(), mCourseListBean.getId(), 0, 0, 1, null);
            Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
            setStatusBarColor();
        } else {
            if (0 == mValue) setRightImg(R.mipmap.share_icon_white);
            LogCat.e(TAG, "----isContext--2--" + mValue);
            // Media chapter: the title bar is hidden, the data view starts at the top, and
            // initTitle only offsets the header by the status bar height.
            isContext = false;
            mBaseTitle.setVisibility(View.GONE);
            dataViewLayoutParams.topMargin = 0;
            mBaseDataView.setLayoutParams(dataViewLayoutParams);
            initTitle();
            setBaseBackImg(R.mipmap.back_white);

            mVideoPlay.setVisibility(View.VISIBLE);
            isVideo = TextUtil.isNotEmpty(mCourseListBean.getVedioUrl());
            // Both branches wrap the single node in a list. Video uses the video factory and a
            // taller player (padding_210); audio uses padding_180.
            if (isVideo) {
                ArrayList<CourseNodeBean> courseNodeBeens = new ArrayList<>();
                courseNodeBeens.add(mCourseListBean);
                floatPlayerBeanList = FloatPlayerBean.getFloatPlayerBeanByVideo(mCourseId, courseNodeBeens);
                mFragment.setFloatPlayerBeans(floatPlayerBeanList);
                ViewGroup.LayoutParams playerParams = mVideoPlay.getLayoutParams();
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = (int) getResources().getDimension(R.dimen.padding_210);
                mVideoPlay.setLayoutParams(playerParams);
            } else {
                ArrayList<CourseNodeBean> courseNodeBeens = new ArrayList<>();
                courseNodeBeens.add(mCourseListBean);
                floatPlayerBeanList = FloatPlayerBean.getFloatPlayerBean(mCourseId, courseNodeBeens);
                mFragment.setFloatPlayerBeans(floatPlayerBeanList);
                ViewGroup.LayoutParams playerParams = mVideoPlay.getLayoutParams();
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = (int) getResources().getDimension(R.dimen.padding_180);
                mVideoPlay.setLayoutParams(playerParams);
            }
            // Playback resumes only when launched with play set and the player already holds this
            // node's video or audio URL. The floating player is then hidden and the in-page player
            // takes over.
            if (isPlay && TextUtil.isNotEmpty(mVideoPlay.getVideoURI())
                    && (mVideoPlay.getVideoURI().equals(mCourseListBean.getVedioUrl())
                    || mVideoPlay.getVideoURI().equals(mCourseListBean.getAudioUrl()))) {
                FloatPlayerManager.getInstance().hideFloatPlayerView();
                mVideoPlay.setVideoData(floatPlayerBeanList, mIndex, isPlay);
                mVideoPlay.playOrPause(true);
            } else {
                // Otherwise the player is stopped and its position reset only when no floating
                // player is showing, so a floating player's stream keeps running.
                if (FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                    mVideoPlay.stopPlayback();
                    mVideoPlay.releasePosition();
                }
                mVideoPlay.setVideoData(floatPlayerBeanList, mIndex, isPlay);
                Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
                setStatusBarColor();
            }
        }

    }

    private void initView() {
        // A VIP-only node (isVip 1) viewed by a non-VIP user gets the VIP view; every other case
        // gets the normal view.
        if (mCourseListBean.getIsVip() == 1 & !UserInfoManager.isVIP()) {
            mVideoPlay.showVipView();
        } else {
            mVideoPlay.showNormalView();
        }

        // The URL is built as id, courseId and userId, then taskId only when non-empty and value
        // only when positive, with the token always last.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(UrlConstant.URL_COURSE_DETAILS);
        urlBuffer.append("id=");
        urlBuffer.append(chapterId);
        urlBuffer.append("&courseId=");
        urlBuffer.append(mCourseId);
        urlBuffer.append("&userId=");
        urlBuffer.append(UserInfoManager.getUserID());
        if (TextUtil.isNotEmpty(mTaskId)) {
            urlBuffer.append("&taskId=");
            urlBuffer.append(mTaskId);
        }
        if (mValue > 0) {
            urlBuffer.append("&value=");
            urlBuffer.append(mValue);
        }
        urlBuffer.append("&token=").append(ToKenUtil.getToken());
        // The fragment is added only once. Later calls from onResume and updateView rebuild the
        // URL but do not reload the page.
        if (mFragment == null) {
            mFragment = WebViewFragment.getInstance(urlBuffer.toString());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.course_framelayout, mFragment)
                    .commit();
        }
    }

    /**
     * 设置ActionBar标题
     */
    public void setTitleText(String title) {
        // A null or empty title leaves the current text unchanged.
        if (TextUtil.isNotEmpty(title))
            mTitle.setText(title);
    }

    public void setBack() {
        isBack = true;
    }

    @Override
    public void onPause() {
        // Progress is recorded when at least one of the video and audio URLs is empty. Duration
        // and position are divided by 1000 with integer truncation, e.g. 125400 becomes 125.
        if (null != mCourseListBean && (!(TextUtil.isNotEmpty(mCourseListBean.getVedioUrl())) || !(TextUtil.isNotEmpty(mCourseListBean.getAudioUrl()))))
            CourseImpl.userBehaviorRecord(mCourseListBean.getCatalogueId(), mCourseListBean.getId(), mVideoPlay.getDuration() / 1000,
                mVideoPlay.getCurrentPosition() / 1000, 2, null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once loaded, only the VIP view is refreshed (e.g. after buying VIP), so the player and
        // its playlist are left alone.
        if (null == mCourseListBean) courseNodeById();
        else initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mVideoPlay) mVideoPlay.setPlayState();
        // The status bar colour is reapplied each time the activity becomes visible.
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
        setStatusBarColor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mVideoPlay) {
            // Saves whether the player was running when the activity left view. It pauses the
            // player unless the exit is a back exit, in which case onDestroy decides.
            isPlay = mVideoPlay.isPlaying();
            if (isPlay && !isBack)
                mVideoPlay.playOrPause(false);
        }
    }

    /**
     * Returns true to keep the page open when the player is detail-playing with no floating
     * window, but the playlist is empty or isHasOverlayWindow(true) returns false. Otherwise, if
     * detail-playing, it saves history at the current position and hands the playlist to the
     * floating player from index 0. It returns false so the caller lets the web page go back.
     */
    public boolean showPlayerView() {
        LogCat.e(TAG, "---showPlayerView--1--");
        if (FloatPlayerManager.getInstance().isNotFloatPlayerView() && FloatPlayerManager.getInstance().isDetailPlaying()) {
            if (null == floatPlayerBeanList || floatPlayerBeanList.size() <= 0 || !isHasOverlayWindow(true)) {
                return true;
            }
            FloatPlayerBean floatPlayerBean = floatPlayerBeanList.get(0);
            // floatPlayerBean and item 0 are the same object, so the value copied here also
            // travels in the list handed on.
            floatPlayerBeanList.get(0).setValue(mValue);
            HistoryPlayUtil.addPlayHistoryData(floatPlayerBean.getUrl(), floatPlayerBean.getId(), floatPlayerBean.getCourseId(), floatPlayerBean.getType(), mVideoPlay.getCurrentPosition());
            LogCat.e(TAG, "---showPlayerView--2--");
            FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, 0, false, null);
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogCat.e(TAG, "-----onKeyDown-----" + keyCode);
        // Back is consumed whenever the fragment exists. The web fragment handles navigation, so
        // the key never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
            if (null != mFragment) {
                if (showPlayerView()) isBackKey = true;
                else mFragment.appGoBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isPlaying() {
        return mVideoPlay.isPlaying();
    }


    /**
     * 初始标题栏
     */
    private void initTitle() {
        RelativeLayout mTitleView = getHeaderView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        params.setMargins(0, UIUtil.getStatusBarHeight(this), 0, 0);
        mTitleView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Request 10000 returns a new playlist, index and play flag, which replace the
            // player's data.
            if (requestCode == 10000) {
                floatPlayerBeanList = (List<FloatPlayerBean>) data.getSerializableExtra("float_player_list");
                mIndex = data.getIntExtra("index", 0);
                boolean isPlay = data.getBooleanExtra("play", false);
                mVideoPlay.setVideoData(floatPlayerBeanList, mIndex, isPlay);
            }
        } else if (requestCode == 298) {// 这里是权限请求返回的结果
            LogCat.e(TAG, resultCode + "---showPlayerView--1--" + requestCode);
            if (null != floatPlayerBeanList && floatPlayerBeanList.size() > 0) {
                // Before Android M, drawing overlays needs no runtime grant; from M on,
                // Settings.canDrawOverlays must report it granted. Playback then moves to the
                // floating player and the activity closes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && Settings.canDrawOverlays(HouseApplication.getContext()))) {
                    FloatPlayerBean floatPlayerBean = floatPlayerBeanList.get(0);
                    floatPlayerBeanList.get(0).setValue(mValue);
                    HistoryPlayUtil.addPlayHistoryData(floatPlayerBean.getUrl(), floatPlayerBean.getId(), floatPlayerBean.getCourseId(), floatPlayerBean.getType(), mVideoPlay.getCurrentPosition());
                    LogCat.e(TAG, "---showPlayerView--2--");
                    FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, 0, false, null);
                    finish();
                }
            }
        }
    }


    public void setVideoPause() {
        LogCat.e(TAG, "-----setVideoPause------" + mVideoPlay.isPlaying());
        // History is saved only when a node is loaded; playback is stopped either way.
        if (null != mCourseListBean)
            HistoryPlayUtil.addPlayHistoryData(mVideoPlay.getVideoURI(), mCourseListBean.getId(), mCourseListBean.getCourseId(),
                mCourseListBean.getType(), mVideoPlay.getCurrentPosition());
        mVideoPlay.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyObservable.getInstance().removeListener(this);
        mVideoPlay.removeMessage();
        // Uses the same progress record and condition as onPause.
        if (null != mCourseListBean && (!(TextUtil.isNotEmpty(mCourseListBean.getVedioUrl())) || !(TextUtil.isNotEmpty(mCourseListBean.getAudioUrl()))))
            CourseImpl.userBehaviorRecord(mCourseListBean.getCatalogueId(), mCourseListBean.getId(), mVideoPlay.getDuration() / 1000,
                    mVideoPlay.getCurrentPosition() / 1000, 2, null);
        // After a back exit, the player is stopped only if it is idle and no floating window is
        // showing, so floating playback survives.
        if (isBack && !mVideoPlay.isPlaying() && FloatPlayerManager.getInstance().isNotFloatPlayerView())
            mVideoPlay.stopPlayback();
    }

    /**
     * 完成未完成的任务
     */
    private void commitUnFinishedTasks() {
        // Only a task whose state is not yet committed is submitted; a loading dialog covers the
        // request.
        if (!mStudyTaskBean.getState().getCommit()) {
            LogCat.e("--commitUnFinishedTasks-", "-----ShyCommonWebViewActivity-----");
            LoadingDialog mLoadingDialog = LoadingDialog.Build(CourseDetailsActivity.this);
            mLoadingDialog.show();

            StudyTaskImpl.commitUnFinishedTasks(mStudyTaskBean.getId(), new YRequestCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    mLoadingDialog.dismiss();
                    // Sets MyStudyTaskFragment's static flag and shows a score toast only for a
                    // positive score.
                    MyStudyTaskFragment.isSendUpdata = true;
                    if (mStudyTaskBean.getScore() > 0)
                        LearningScoreToast.showText(CourseDetailsActivity.this, String.valueOf(mStudyTaskBean.getScore()));
                }

                @Override
                public void onFailed(int i, String s) {
                    mLoadingDialog.dismiss();
                    // Clearing the guard lets the next initHeaderView retry. The activity closes
                    // when isHasOverlayWindow(false) returns true.
                    isTaskCommitting = false;
                    if (isHasOverlayWindow(false)) {
                        finish();
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                    mLoadingDialog.dismiss();
                    isTaskCommitting = false;
                    if (isHasOverlayWindow(false)) {
                        finish();
                    }
                }
            });
        }
    }

    public static void startActivity(Context context, String chapterId) {
        LogCat.e("startActivity", "--1--chapterId---" + chapterId);
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        // A comma-separated id keeps only its second part, e.g. "12,34" launches chapter "34"; an
        // id without a comma is passed unchanged. NEW_TASK allows launching from a non-activity
        // context.
        if (TextUtil.isNotEmpty(chapterId) && chapterId.contains(",")) {
            intent.putExtra("chapterId", chapterId.split(",")[1]);
        } else {
            intent.putExtra("chapterId", chapterId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same id splitting, plus the value extra that onCreate reads into mValue.
     */
    public static void startActivity(Context context, String chapterId, int value) {
        LogCat.e("startActivity", "-2---chapterId---" + chapterId);
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        if (TextUtil.isNotEmpty(chapterId) && chapterId.contains(",")) {
            intent.putExtra("chapterId", chapterId.split(",")[1]);
        } else {
            intent.putExtra("chapterId", chapterId);
        }
        intent.putExtra("value", value);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The id is not split here. The study task triggers commitUnFinishedTasks once the node loads.
     */
    public static void startActivity(Context context, String chapterId, StudyTaskBean bean) {
        LogCat.e("startActivity", "-3---chapterId---" + chapterId);
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("studyTask", bean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * The chapter id comes from the first list item, so the list must be non-empty. The play flag
     * lets initHeaderView resume a stream the player already holds.
     */
    public static void startActivity(Context context, List<FloatPlayerBean> floatPlayerBeanList, int index, boolean play) {
        Intent kcIntent = new Intent(context, CourseDetailsActivity.class);
        kcIntent.putExtra("float_player_list", (Serializable) floatPlayerBeanList);
        kcIntent.putExtra("index", index);
        kcIntent.putExtra("play", play);
        kcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        kcIntent.putExtra("chapterId", floatPlayerBeanList.get(0).getId());
        context.startActivity(kcIntent);
    }


    @Override
    public void updateView(EventID eventID, ShyWebview.WebParamData data, Collection<? extends ShyWebview.WebParamData> cacheData, Object... obj) {
        // Only a non-null first argument is used. It replaces the node, clears isPlay so the
        // stream is not resumed, and rebuilds the layout.
        if (null == obj) return;
        CourseNodeBean courseNodeBean = (CourseNodeBean) obj[0];
        LogCat.d(TAG, "-----updateView-----CourseNodeBean = " + courseNodeBean);
        if (courseNodeBean != null) {
            isPlay = false;
            mCourseListBean = courseNodeBean;
            initHeaderView();
            // Finds the playlist entry with the new node's id; with no match, mIndex keeps its old
            // value.
            if (null != floatPlayerBeanList && 0 < floatPlayerBeanList.size()) {
                for (int i = 0; i < floatPlayerBeanList.size(); i++) {
                    if (floatPlayerBeanList.get(i).getId().equals(courseNodeBean.getId())) {
                        mIndex = i;
                        break;
                    }
                }
            }
            // Repeats initView's VIP check for the new node.
            if (mCourseListBean.getIsVip() == 1 & !UserInfoManager.isVIP()) {
                mVideoPlay.showVipView();
            } else {
                mVideoPlay.showNormalView();
            }
        }
    }

}

/*
 * Shows one course: a header with covers, title and teacher, and a list of its playable nodes,
 * both fetched by the course id from the start intent. onCreate builds the adapter, installs the
 * row and header listeners, starts the details and chapter requests, then registers for player
 * events. The chapter list is flattened into mDatas, which is also what the adapter is given. Play
 * taps hand the whole node list to the floating player manager. The playing-row highlight is kept
 * in step with that player through PlaystateListener callbacks, an RxBus stream of FloatPlayerBean
 * events, and checks in onStart and onResume.
 */
package com.renreto.consciencehouse.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.CourseDetailsAdapter;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.course.CourseDataBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.course.CuorseChapterBean;
import com.renreto.consciencehouse.callback.PlaystateListener;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PlaystateManager;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerView;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.ShareDialog;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.BlurTransformation;

import retrofit.callback.YRequestCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 课程列表页面
 */

public class CourseChapterActivity extends BaseActivity implements FloatPlayerView.FloatViewEventListener, PlaystateListener {
    /**
     * Course id from the "id" extra; it keys both network requests, the header detail URL and the
     * player list built in playAudio.
     */
    private String mId;
    private int mValue;
    /**
     * Flattened nodes of every chapter. The same list object is passed to the adapter's
     * constructor and to setNewData, so its order must match the rows.
     */
    private ArrayList<CourseNodeBean> mDatas = new ArrayList<CourseNodeBean>();
    @Bind(R.id.iv_course_img)
    SelectableRoundedImageView mCourseImg;
    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    @Bind(R.id.tv_course_name)
    TextView mCourseName;
    @Bind(R.id.tv_username)
    TextView mUsername;
    @Bind(R.id.tv_study_cout)
    TextView mStudyCout;
    @Bind(R.id.tv_total_cout)
    TextView mTotalCout;
    @Bind(R.id.iv_header_bg)
    ImageView mHeaderBg;
    @Bind(R.id.course_details_sort_tv)
    TextView mSortTv;

    private CourseDetailsAdapter mAdapter;
    /**
     * Sort direction toggled by the sort label; false at start, which is the order the server
     * sends.
     */
    private boolean isReverseDatas = false;
    /**
     * Course details from courseById; null until that request succeeds, which is why the share
     * button returns early.
     */
    private CourseDataBean mCourseListBean;
    private CourseNodeBean currentPlayCourseChapter;//当前正在播放的
    /**
     * Made in initListener and unsubscribed in onDestroy.
     */
    private Subscription mPlayerSubscription;
    @Bind(R.id.course_details_ijk_player)
    FrameLayout ijkPlayer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_chapter);
        setTitle("");
        // value falls back to 0 when the screen is started through the one-argument startActivity.
        mId = getIntent().getStringExtra("id");
        mValue = getIntent().getIntExtra("value", 0);
        // initView must run before initListener, which sets the item click listener on the adapter
        // that initView creates.
        initView();
        initEvent();
        initData();
        initListener();
    }


    /**
     * Handles taps on a row's ll_play child. Type 3 nodes open ContentDetailsActivity with the
     * node's play list id. Tapping the row the adapter marks as current while it plays pauses the
     * floating player and clears the highlight. Any other tap starts that node through playAudio.
     */
    private void initEvent() {
        mRecycler.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_play) {
                    if (mDatas.get(position).getType() == 3) {
                        Intent vi = new Intent(CourseChapterActivity.this, ContentDetailsActivity.class);
                        vi.putExtra("RecommendBean", new RecommendBean(mDatas.get(position).getPlayListId(), 1));
                        startActivity(vi);
                        return;
                    } else {
                        //如果正在播放，则暂停
                        if (mAdapter.currentPlayCourseChapter != null && mDatas.get(position).equals(mAdapter.currentPlayCourseChapter) && mAdapter.isPlay) {
                            FloatPlayerManager.getInstance().playOrPause(false);
                            mAdapter.setPlayStatus(false, null);
                            return;
                        }
                        LogCat.e(TAG, "-1--subscribe-----" + mAdapter.getData().get(position).getId());
                        playAudio(mAdapter.getData().get(position).getId());
                    }
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void initView() {
        // mDatas is still empty here; rows appear once courseNodeById fills it and calls
        // setNewData.
        mAdapter = new CourseDetailsAdapter(R.layout.item_course_list_audio, mDatas, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Also the retry action of mAgainLoadView, so each retry repeats both requests and the
     * listener registration. The two requests are independent and may finish in either order.
     */
    private void initData() {
        courseById();
        courseNodeById();
        FloatPlayerManager.getInstance().setFloatViewEventListener(this);
    }

    /**
     * Called only after courseById succeeds with non-null data, so mCourseListBean is set here.
     * The detail cover is blurred with radius 80 and center-cropped as the header background. The
     * list cover goes into the round image, with default_list shown on error. The title and name
     * label change only when the name is non-empty.
     */
    private void initHeaderView() {
        Glide.with(this)
                .load(mCourseListBean.getCoverDetailUrl()).bitmapTransform(new BlurTransformation(this, 80), new CenterCrop(this))
                .into(mHeaderBg);
        Glide.with(this)
                .load(mCourseListBean.getCoverListUrl()).error(R.mipmap.default_list)
                .into(mCourseImg);
        if (TextUtil.isNotEmpty(mCourseListBean.getName())) {
            setTitle(mCourseListBean.getName());
            mCourseName.setText(mCourseListBean.getName());
        }
        // The teacher line is the name alone, or name·tag when a tag is present; for example, name
        // "A" with tag "B" gives "A·B".
        mUsername.setText(mCourseListBean.getTeacherName() + (TextUtil.isNotEmpty(mCourseListBean.getTeacherTag()) ? "·" + mCourseListBean.getTeacherTag() : ""));
    }

    /**
     * Undoes initListener's registrations, the play-state listener and the RxBus subscription, so
     * neither keeps calling into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaystateManager.getInstance().removeListener(this);
        if (mPlayerSubscription != null) {
            mPlayerSubscription.unsubscribe();
        }
    }

    private void initListener() {
        PlaystateManager.getInstance().addListener(this);
        setTitleRightImage(getResources().getDrawable(R.mipmap.share_icon_black), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourseListBean == null) {
                    return;
                }
                // A temporary node carrying only course-level fields, built just for the share
                // dialog.
                CourseNodeBean node = new CourseNodeBean();
                node.setCourseName(mCourseListBean.getName());
                node.setDigest(mCourseListBean.getDigest());
                node.setCourseId(mCourseListBean.getId());
                node.setAuthorHead(mCourseListBean.getCoverListUrl());
                new ShareDialog(CourseChapterActivity.this, node, true).show();
            }
        });
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Row taps, as opposed to play-button taps: type 3 rows open content details with the play
        // list id, and the others open CourseDetailsActivity for that node's id.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mDatas.get(position).getType() == 3) {
                    Intent vi = new Intent(CourseChapterActivity.this, ContentDetailsActivity.class);
                    vi.putExtra("RecommendBean", new RecommendBean(mDatas.get(position).getPlayListId(), 1));
                    startActivity(vi);
                } else {
                    CourseDetailsActivity.startActivity(CourseChapterActivity.this, mDatas.get(position).getId());
                }
            }
        });
        // Each FloatPlayerBean posted on RxBus updates the highlight when its id is in this
        // course. Ids from other courses give -1 from getIndex and are ignored.
        mPlayerSubscription = RxBus.getInstance().toObserverable(FloatPlayerBean.class).subscribe(new Action1<FloatPlayerBean>() {
            @Override
            public void call(FloatPlayerBean playerBean) {
                int i = getIndex(playerBean.getId());
                LogCat.e(TAG, i + "---subscribe-----" + playerBean.getId());
                if (i >= 0 && i < mDatas.size()) {
                    mAdapter.setPlayStatus(playerBean.isPlaying(), mDatas.get(i));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setAdapterState();
    }

    /**
     * Restores the highlight from the player's current item when the screen comes back. Nothing
     * changes when the player has no item or the item isn't in mDatas. Unlike
     * setCurrentPlayChapter, it passes the player's real playing flag, so a paused item is shown
     * as not playing.
     */
    private void setAdapterState() {
        FloatPlayerBean playerBean = FloatPlayerManager.getInstance().getCurrentPlayerBean();
        if (playerBean != null) {
            for (CourseNodeBean node : mDatas) {
                if (node.getId().equals(playerBean.getId())) {
                    mAdapter.setPlayStatus(FloatPlayerManager.getInstance().isPlaying(), node);
                    break;
                }
            }
        }

    }


    /**
     * A header tap opens FillFragmentActivity with fragment type 5 and the course details URL
     * built from mId plus "?isShare=2".
     */
    @OnClick({R.id.rl_header_wrapper, R.id.course_details_sort_tv})
    public void onItemCLick(View view) {
        switch (view.getId()) {
            case R.id.rl_header_wrapper:
                Intent intent = new Intent(CourseChapterActivity.this, FillFragmentActivity.class);
                intent.putExtra("url", UrlConstant.URL_GREAT_LEARN_DETAILS + mId + "?isShare=2");
                intent.putExtra("FragmentType", 5);
                startActivity(intent);
                break;
            case R.id.course_details_sort_tv://排序
                // Flips the direction; the label reads 倒序 when reversed and 正序 otherwise.
                isReverseDatas = isReverseDatas ? false : true;
                mSortTv.setText(isReverseDatas ? "倒序" : "正序");
                // Reversed in place and handed back to the adapter, so row position i still shows
                // mDatas element i, which getIndex and the click handlers depend on. Two taps
                // restore the original order.
                Collections.reverse(mDatas);
                mAdapter.setNewData(mDatas);
                break;
        }
    }


    /**
     * Does nothing unless isHasOverlayWindow(false) returns true, and returns early for an empty
     * id. It records the matching node, converts all of mDatas, in its current sort order, into
     * the player's list, and asks the floating player to show it starting at currentId.
     */
    private void playAudio(String currentId) {
        if (isHasOverlayWindow(false)) {
            if (TextUtil.isEmpty(currentId)) return;
            for (CourseNodeBean node : mDatas) {
                if (currentId.equals(node.getId())) {
                    currentPlayCourseChapter = node;
                    break;
                }
            }
            ArrayList<FloatPlayerBean> floatPlayerBean = FloatPlayerBean.getFloatPlayerBean(mId, mDatas);
            FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBean, currentId, false, this);
        }

    }

    /**
     * Calls setDataErrorLayout with 0 before the request, 2 on any success (even with null data),
     * and 1 on failure or exception.
     */
    private void courseById() {
        setDataErrorLayout(0);
        CourseImpl.courseDetails(mId, new YRequestCallback<CourseDataBean>() {
            @Override
            public void onSuccess(CourseDataBean data) {
                setDataErrorLayout(2);
                // Null data leaves the header as it was.
                if (data != null) {
                    mCourseListBean = data;
                    initHeaderView();
                    LogCat.e(TAG, mId + "==courseById===" + data.getNodeCount());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogCat.e(TAG, "======courseById====" + errorMsg);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    /**
     * Only this request fills the list; the error layout is driven by courseById alone.
     */
    private void courseNodeById() {
        LogCat.e(TAG, "----courseNodeById----");
        CourseImpl.chapterList(mId, new YRequestCallback<CourseDataBean>() {
            @Override
            public void onSuccess(CourseDataBean data) {
                // A null response or null chapter list shows the empty view and leaves mDatas and
                // the count label unchanged.
                if (data == null || data.getChapterDataList() == null) {
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.audio_zanwu_shuju, "本课正在录制中，敬请期待", null));
                    return;
                }
                mDatas.clear();
                for (CuorseChapterBean node : data.getChapterDataList()) {
                    // Chapters with a null or empty node list add no rows. For a named chapter,
                    // only its first node gets the chapter's node value and name. For example,
                    // chapter A with 3 nodes and chapter B with 2 give 5 rows, where rows 0 and 3
                    // carry the chapter fields.
                    if (node.getNodeDataList() != null && node.getNodeDataList().size() > 0) {
                        if (TextUtil.isNotEmpty(node.getName())) {
                            node.getNodeDataList().get(0).setNode(node.getNode());
                            node.getNodeDataList().get(0).setChapterName(node.getName());
                        }
                        // Nodes from all chapters are flattened into one list in the order
                        // received. The list is cleared before it is refilled.
                        mDatas.addAll(node.getNodeDataList());
                    }
                }
                LogCat.e(TAG, "----courseNodeById----" + mDatas.size());
                // Counts nodes, not chapters; the example above shows 共5节.
                mTotalCout.setText("共" + mDatas.size() + "节");
                if (mDatas.size() == 0) {
                    LogCat.e(TAG, "----courseNodeById--11--");
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.audio_zanwu_shuju, "本课正在录制中，敬请期待", null));
                } else {
                    LogCat.e(TAG, "----courseNodeById--22--");
                    // The list now follows server order again, whatever sort direction the label
                    // shows.
                    mAdapter.setNewData(mDatas);
                }
                // Re-applies the player's highlight now that rows exist, since playback started
                // elsewhere may already be on this course.
                setCurrentPlayChapter();

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable throwable) {
            }

        });
    }

    /**
     * 设置当前播放的章节及播放状态
     */
    private void setCurrentPlayChapter() {
        final FloatPlayerBean playerBean = FloatPlayerManager.getInstance().getCurrentPlayerBean();
        // Acts only while the player is playing; a paused current item is left as it is.
        if (playerBean != null && FloatPlayerManager.getInstance().isPlaying()) {
            final int index = getIndex(playerBean.getId());
            if (index >= 0) {
                // The highlight is applied 100 ms later through the RecyclerView's queue. It reads
                // the row from mAdapter.getData() at the index found in mDatas.
                mRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CourseNodeBean currentPlayerBean = mAdapter.getData().get(index);
                        mAdapter.setPlayStatus(true, currentPlayerBean);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follows onStart's setAdapterState; this path only marks a playing item, after the delay.
        setCurrentPlayChapter();
    }

    /**
     * Linear search of mDatas by node id; returns -1 for an empty id or no match. The index
     * depends on the sort: in a 5-node list, index 0 becomes 4 after reversing.
     */
    private int getIndex(String id) {
        if (TextUtil.isEmpty(id)) return -1;
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            CourseNodeBean node = mDatas.get(i);
            if (id.equals(node.getId())) return i;
        }
        return -1;
    }

    public static void startActivity(Context mContext, String id) {
        Intent i = new Intent(mContext, CourseChapterActivity.class);
        i.putExtra("id", id);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Same as above, plus the "value" extra that onCreate reads into mValue.
     */
    public static void startActivity(Context mContext, String id, int value) {
        Intent i = new Intent(mContext, CourseChapterActivity.class);
        i.putExtra("id", id);
        i.putExtra("value", value);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    @Override
    public void onPlayerPlay(String audioId, long position) {
        //播放或缓存发生改变
        Log.e(TAG, "onPlay: ");
        // Highlights the node with the playing id; ids outside this course are ignored.
        int i = getIndex(audioId);
        if (i >= 0 && i < mDatas.size()) {
            mAdapter.setPlayStatus(true, mDatas.get(getIndex(audioId)));
        }
    }

    @Override
    public void onPlayerPause() {
        //播放暂停了
        Log.e(TAG, "onPause: ");
        // Clears the highlight whichever audio paused.
        mAdapter.setPlayStatus(false, null);
    }

    @Override
    public void onPlayerClose() {
        Log.e(TAG, "onClose: ");
        //悬浮窗关闭
        mAdapter.setPlayStatus(false, null);
    }

    @Override
    public void onPlayerComplete(String audioId) {
        //播放完了
        Log.e(TAG, "onComplete: ");
        // Moves the highlight to the next row as playing. In a 5-node list, completing index 2
        // marks index 3. Completing the last node (index 4), or an unknown id giving -1, changes
        // nothing.
        int i = getIndex(audioId);
        if (i >= 0 && i < mDatas.size() - 1) {
            mAdapter.setPlayStatus(true, mDatas.get(getIndex(audioId) + 1));
        }
    }

    @Override
    public void onPlayerComplete() {
        Log.e(TAG, "onComplete: ");
        // The completion without an id clears the highlight instead of advancing.
        mAdapter.setPlayStatus(false, null);
    }

    @Override
    public void onPlayerError(int errorCode) {
        //播放失败了
        switch (errorCode) {
            case 202:
                //播放器错误
                WToast.showText(this, "播放失败");
                break;
            case 204:
                //资源为空
                WToast.showText(this, "播放数据为空");
                break;
            case 201:
                //资源加载失败
                WToast.showText(this, "网络异常，请检查网络");
                break;
        }
        Log.e(TAG, "onError: ");
    }

    /**
     * 状态改变
     */
    @Override
    public void onPlayStateChange(boolean playState) {
        LogCat.e(TAG, "----onPlayStateChange----" + playState);
        // True marks the player's current item if it is in this course; false clears any
        // highlight.
        if (playState) {
            FloatPlayerBean playerBean = FloatPlayerManager.getInstance().getCurrentPlayerBean();
            if (playerBean != null) {
                for (CourseNodeBean node : mDatas) {
                    if (node.getId().equals(playerBean.getId())) {
                        LogCat.e(TAG, "----onPlayStateChange---1-" + playState);
                        mAdapter.setPlayStatus(playState, node);
                        break;
                    }
                }
            }
        } else {
            mAdapter.setPlayStatus(false, null);
        }
    }
}

/*
 * Shows the current user's study tasks as an unfinished list and a paged finished list, and
 * commits tasks from either list to the server. init reads the isAdmin argument, records behaviour
 * events, shows a loading page, then initData builds both adapters and hooks the finished list
 * into ListManager for pull-to-refresh and load-more. initListener wires the item commit callbacks
 * and needs the adapters initData creates, so it must run after it. refreshData resets both pages
 * to 1 and fetches the unfinished tasks; only that request's success starts the finished-page
 * request. Each list's course and chapter tasks are then looked up in a second request, whose
 * answer fills in titles, durations and course lists on the matching beans. The loading page, the
 * task lists and the network error view are switched so that one of them is shown, and media
 * playback through StudyMediaPlayerManager is stopped when the fragment pauses or is hidden.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.adapter.StudyTaskFinishedAdapter;
import com.renreto.consciencehouse.adapter.StudyTaskUnfinishedAdapter;
import com.renreto.consciencehouse.bean.CourseClassHeadBean;
import com.renreto.consciencehouse.bean.StudyTaskHeadBean;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.CourseClassBean;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.StudyMediaPlayerManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.listutil.ListManager;
import com.renreto.consciencehouse.utils.listutil.listener.OnRefreshAndLoadMoreListener;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.renreto.consciencehouse.widget.dialog.LearningScoreToast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * xUtils inflates the ContentView layout and binds each ViewInject field to the view with that id;
 * the fields are null until that injection has run, which is why several methods check them for
 * null before use.
 */
@ContentView(R.layout.fragment_study_task)
public class MyStudyTaskFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_task_title)
    private TextView mTitle;
    @ViewInject(R.id.recyclerView_tasks_unfinished)
    private RecyclerView mRecyclerViewUnFinished;
    @ViewInject(R.id.recyclerView_tasks_finished)
    private RecyclerView mRecyclerViewFinished;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.ll_show_all)
    private ViewGroup mLLShowAll;
    @ViewInject(R.id.rl_loading_root)
    private ViewGroup mLoadingRootView;
    @ViewInject(R.id.ll_net_error)
    private ViewGroup mNetErrorView;
    @ViewInject(R.id.tv_refresh)
    private TextView mTvRefresh;
    @ViewInject(R.id.tv_show_all)
    private TextView mTvShowAll;
    /**
     * Container of the finished section; it is always shown or hidden together with mTvShowAll.
     */
    @ViewInject(R.id.rl_finished)
    private RelativeLayout mFinised;
    /**
     * Created once, on the first initLoadingView call, and shown while a commit request is in
     * flight.
     */
    private LoadingDialog loadingDialog;
    /**
     * Both adapters are replaced with new empty ones each time initData runs, including after a
     * tap on the refresh text.
     */
    public StudyTaskUnfinishedAdapter taskUnFinishedAdapter;
    public StudyTaskFinishedAdapter taskFinishedAdapter;
    /**
     * Stays false when no arguments were set; in the shown code it only hides the title.
     */
    private boolean isAdmin;
    private View mLoadingView;
    /**
     * Static, so it is shared by every instance; any code can set it to ask for a reload, and
     * onResume consumes it.
     */
    public static boolean isSendUpdata = false;

    /**
     * Builds a new fragment on every call rather than reusing one; isAdmin travels in the
     * arguments Bundle, which Android restores when it recreates the fragment.
     */
    public synchronized static MyStudyTaskFragment getInstance(boolean isAdmin) {
        MyStudyTaskFragment instance = new MyStudyTaskFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAdmin", isAdmin);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void init() {
        // getArguments returns null for an instance made without getInstance; the exception is
        // swallowed and isAdmin keeps its default of false.
        try {
            isAdmin = getArguments().getBoolean("isAdmin");
        } catch (Exception e) {

        }
        if (isAdmin) {
            mTitle.setVisibility(View.GONE);
        }
        UserBehaviorManager.getInstance().UserUVEvent("", "我要学习", "", "", "", 0);
        UserBehaviorManager.getInstance().UserPVEvent("", false, true, this.getClass().getSimpleName(), "", "", "", 0);
        // Order matters: the loading page goes up first, then the adapters are built, then the
        // listeners that call into those adapters are attached.
        initLoadingView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so that one request causes exactly one reload.
        if (isSendUpdata) {
            isSendUpdata = false;
            refreshData();
        }
        // Runs on every resume; before the first layout pass the refresh layout's height is 0 and
        // the method returns without changing anything.
        updateFinishedItemsHehght();
        // Checked separately from isSendUpdata, so when both conditions hold refreshData runs
        // twice.
        if (StudyMediaPlayerManager.getInstance().isNeedRefreshPlayList()) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 切换Fragment时停止播放以前正在播放的媒体
        if(StudyMediaPlayerManager.getInstance().ismIsMediaPlaying()){
            StudyMediaPlayerManager.getInstance().completionCurrentMediaPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called when the fragment's visibility in a pager changes, possibly before its views
        // exist; the height update checks for null views, and hiding the fragment stops playback
        // the same way onPause does.
        if (isVisibleToUser) {
            updateFinishedItemsHehght();
        } else {
            //停止播放以前正在播放的媒体
            if (StudyMediaPlayerManager.getInstance().ismIsMediaPlaying()) {
                StudyMediaPlayerManager.getInstance().completionCurrentMediaPlay();
            }
        }
    }

    private void initLoadingView() {
        mNetErrorView.setVisibility(View.GONE);
        mLoadingRootView.setVisibility(View.VISIBLE);
        // The dialog is built only once and then reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Build(getActivity());
            loadingDialog.setContent("正在加载...");
        }
        if (mLoadingView != null) {
            ImageView mIvLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading_icon);
            mIvLoading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim));
        }
        // A fresh loading page is inflated on each call, and removeAllViews drops the previous one
        // so repeated refresh taps don't stack pages.
        mLoadingView = getLayoutInflater().inflate(R.layout.layout_loading_page,null, false);
        ImageView mIvLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading_icon);
        mIvLoading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim));
        mLoadingRootView.removeAllViews();
        mLoadingRootView.addView(mLoadingView);
    }

    /**
     * Sizes the finished list to fill the refresh layout below the show-all bar. For example, a
     * 1200 px refresh layout and a 120 px bar give the list a height of 1080 px.
     */
    private void updateFinishedItemsHehght() {
        if (mLLShowAll == null||mSwipeRefreshLayout==null||mRecyclerViewFinished==null)
            return;
        // A zero height means the layout hasn't been measured yet; going on would set a negative
        // list height.
        if (mSwipeRefreshLayout.getHeight()==0)
            return;
        int LLShowAllHeight = mLLShowAll.getHeight();
        int refreshLayoutHeight = mSwipeRefreshLayout.getHeight();
        LogCat.e(TAG,LLShowAllHeight+"------mLLShowAll-------"+refreshLayoutHeight);
        ViewGroup.LayoutParams mLayoutParams = mRecyclerViewFinished.getLayoutParams();
        mLayoutParams.height = refreshLayoutHeight - LLShowAllHeight;
        mRecyclerViewFinished.setLayoutParams(mLayoutParams);
    }

    /**
     * Both callbacks end in commitUnFinishedTasks. The unfinished list passes isfinish false, so a
     * committed item moves to the end of that list; the finished list passes true, so its item is
     * marked committed and moved to the end of the finished list.
     */
    private void initListener() {
        mTvRefresh.setOnClickListener(this);
        mLLShowAll.setOnClickListener(this);
        // 监听UI页面【我要学习】中item条目被点击事件类型
        taskUnFinishedAdapter.setItemClickListener(new StudyTaskUnfinishedAdapter.OnItemUnFinishedClickListener() {
            @Override
            public void onItemTaskCommit(int position, boolean isUnFinishedTask, StudyTaskBean bean, boolean isNeedConfirm) {
                // With confirmation required, the request is sent only when the dialog's confirm
                // button is pressed; cancelling leaves the item unchanged.
                if (isNeedConfirm) {
                    CommomDialog dialog = new CommomDialog(getContext(), "是否手动提交任务？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {// 点击确认按钮的时候
                                commitUnFinishedTasks(position, isUnFinishedTask, bean, false);
                            }
                        }
                    }).setTitle("提示").setPositiveButton("确定");
                    dialog.show();
                } else {
                    // Without confirmation, a task already flagged commitSelf is ignored;
                    // moveCommitedItemToBottom sets that flag, so a second tap on the same item
                    // sends no second request.
                    if (!bean.isCommitSelf()) {// 如果不是手动提交的任务
                        taskUnFinishedAdapter.notifyDataSetChanged();
                        commitUnFinishedTasks(position, isUnFinishedTask, bean, false);
                    }
                }
            }
        });

        // 监听UI页面【我要学习】中item条目被点击事件类型
        taskFinishedAdapter.setItemClickListener(new StudyTaskFinishedAdapter.OnItemClickListener() {
            @Override
            public void onItemTaskUnCommit(int position, StudyTaskBean bean, boolean isNeedConfirm) {
                if (isNeedConfirm) {
                    CommomDialog dialog = new CommomDialog(getContext(), "是否手动完成任务？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {// 点击确认按钮的时候
                                commitUnFinishedTasks(position, true, bean, true);
                            }
                        }
                    }).setTitle("提示").setPositiveButton("确定");
                    dialog.show();
                } else {
                    // Unlike the unfinished list, the finished list commits here with no
                    // commitSelf check.
                    commitUnFinishedTasks(position, true, bean, true);
                }
            }
        });
    }

    public void initData() {
        // If injection hasn't happened, the adapters stay null; initListener and refreshData call
        // into them and need them to exist.
        if (mRecyclerViewUnFinished == null || mRecyclerViewFinished == null || mSwipeRefreshLayout == null)
            return;
        taskUnFinishedAdapter = new StudyTaskUnfinishedAdapter(R.layout.item_task_study_unfinished, this, new ArrayList<StudyTaskBean>());
        taskFinishedAdapter = new StudyTaskFinishedAdapter(R.layout.item_task_study_finished, this, new ArrayList<StudyTaskBean>());
        // Only the finished list is paged: it alone is handed to ListManager and given load-more,
        // while the unfinished list is set up with an unbounded page size.
        taskUnFinishedAdapter.setPageSize(Integer.MAX_VALUE);
        mRecyclerViewUnFinished.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewFinished.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onStart and onRefresh both run a full reload, and onLoadMore asks for whatever page
        // number the finished adapter currently holds.
        ListManager.getInstance(getContext()).setData(taskFinishedAdapter, mSwipeRefreshLayout,
                new OnRefreshAndLoadMoreListener() {
                    @Override
                    public void onStart() {
                        refreshData();
                    }

                    @Override
                    public void onRefresh() {
                        refreshData();
                    }

                    @Override
                    public void onLoadMore() {
                        getFinishedTasksData(taskFinishedAdapter.getPage());
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_show_all) {
            // The show-all bar toggles the finished list between GONE and VISIBLE. The label and
            // the arrow icon are then read from the new state: once the list is visible, the label
            // becomes the collapse text and the hide icon is shown.
            mRecyclerViewFinished.setVisibility(mRecyclerViewFinished.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            mTvShowAll.setText(mRecyclerViewFinished.getVisibility() == View.GONE ? "显示所有项目" : "收起");
            Drawable drawable = getResources().getDrawable(mRecyclerViewFinished.getVisibility() == View.GONE ?
                    R.mipmap.ic_study_btn_show
                    : R.mipmap.ic_study_btn_hide);
            mTvShowAll.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // The padding value is in pixels, not dp.
            mTvShowAll.setCompoundDrawablePadding(8);
        } else if (id == R.id.tv_refresh) {
            // 点击刷新重新加载
            initLoadingView();
            // Rebuilds the screen the same way init does: a new loading page, new empty adapters,
            // then listeners attached to those new adapters.
            initData();
            initListener();
        }
    }

    /**
     * Both adapters go back to page 1 before any request so that the finished request chained from
     * the unfinished one asks for the first page.
     */
    public void refreshData() {
        LogCat.e(TAG, "-----refreshData-----");
        taskFinishedAdapter.setPage(1);
        taskUnFinishedAdapter.setPage(1);
        getUnFinishedTasksData();
        // 清除当前播放位置到本地存储
        StudyMediaPlayerManager.getInstance().clearPlayingProgress(getContext());
    }

    /**
     * On success the beans go into the unfinished adapter and the player's play list is rebuilt
     * from that adapter's data. Then the course lookup starts and the finished-page request is
     * sent right away, without waiting for the lookup, so both are in flight at once. A failure
     * shows the error view in place of both lists.
     */
    private void getUnFinishedTasksData() {
        LogCat.e(TAG, "-----getUnFinishedTasksData-----");
        StudyTaskImpl.getUnFinishedTasks(UserInfoManager.getUserID(), new YRequestCallback<ArrayList<StudyTaskBean>>() {
            @Override
            public void onSuccess(ArrayList<StudyTaskBean> beanList) {
                LogCat.e("=====getUnFinishedTasks=====", "============" + new Gson().toJson(beanList, ArrayList.class));
                taskUnFinishedAdapter.setData(beanList, mRecyclerViewUnFinished);
                taskUnFinishedAdapter.setEnableLoadMore(false);
                LogCat.e(TAG, "-----getEachTaskCourseOrChapterInfo-----" + isAdmin);

                // 加入当前播放列表
                StudyMediaPlayerManager.getInstance().resetPlayList(taskUnFinishedAdapter.getData());

                getEachTaskCourseOrChapterInfo(filterCourseOrChapterList(beanList), true);
                // 未提交任务列表获取成功后再去请求已提交列表
                getFinishedTasksData(taskFinishedAdapter.getPage());
            }

            @Override
            public void onFailed(int i, String s) {
                showNetErrorView();
            }

            @Override
            public void onException(Throwable throwable) {
                showNetErrorView();
            }
        });
    }

    /**
     * 获取已完成的任务列表
     */
    private void getFinishedTasksData(final int page) {
        // Any failure hides only the finished section and leaves the unfinished list on screen; a
        // success whose body or item list is null changes nothing.
        StudyTaskImpl.getFinishedTasks(UserInfoManager.getUserID(), page, new YRequestCallback<StudyTaskHeadBean>() {
            @Override
            public void onSuccess(StudyTaskHeadBean bean) {
                LogCat.e(TAG, "===page==" + page + "-----getFinishedTasksData-----"
                        + (bean != null && bean.getItems() != null ? bean.getItems().size() : 0));
                if (bean != null && bean.getItems() != null) {
                    LogCat.e("=====getFinishedTasks=====", "============" + new Gson().toJson(bean.getItems(), ArrayList.class));
                    // Only a response for page 1 with no items hides the finished section. Any
                    // other successful response, even an empty one, shows the section and hands
                    // the items to the adapter.
                    if (page == 1 && bean.getItems().size() < 1) {
                        mFinised.setVisibility(View.GONE);
                        mTvShowAll.setVisibility(View.GONE);
                    } else {
                        mFinised.setVisibility(View.VISIBLE);
                        mTvShowAll.setVisibility(View.VISIBLE);
                        taskFinishedAdapter.setData(bean.getItems(), mRecyclerViewFinished);
                        taskFinishedAdapter.setEnableLoadMore(true);
                        getEachTaskCourseOrChapterInfo(filterCourseOrChapterList(bean.getItems()), false);
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                LogCat.e(TAG, "-----getFinishedTasksData---1--" + s);
                mFinised.setVisibility(View.GONE);
                mTvShowAll.setVisibility(View.GONE);
            }

            @Override
            public void onException(Throwable throwable) {
                LogCat.e(TAG, "-----getFinishedTasksData---2--" + throwable.toString());
                mFinised.setVisibility(View.GONE);
                mTvShowAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取管理员我的任务列表
     */
    private void getAdminTasks(final int page) {
        String userId = UserInfoManager.getUserID();
        LogCat.e(TAG, "-----getAdminTasks-----");
        StudyTaskImpl.getAdminTasks(userId, page, new YRequestCallback<StudyTaskHeadBean>() {
            @Override
            public void onSuccess(StudyTaskHeadBean bean) {
                LogCat.e(TAG, "-----getAdminTasks-----" + bean.getItems().size());
                taskFinishedAdapter.setData(bean.getItems(), mRecyclerViewFinished);
                taskFinishedAdapter.setEnableLoadMore(true);
                // 获取任务中的课程或章节信息
                getEachTaskCourseOrChapterInfo(filterCourseOrChapterList(bean.getItems()), false);
            }

            @Override
            public void onFailed(int i, String s) {
                LogCat.e(TAG, "-----getAdminTasks----onFailed-" + s);
            }

            @Override
            public void onException(Throwable throwable) {
                LogCat.e(TAG, "-----getAdminTasks----onException-" + throwable.toString());
            }
        });
    }


    /**
     * 提交未完成的任务
     */
    private void commitUnFinishedTasks(final int position, final boolean isUnFinishedTask, final StudyTaskBean bean, final boolean isfinish) {
        loadingDialog.show();
        StudyTaskImpl.commitUnFinishedTasks(bean.getId(), new YRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // "ok".equals(result) also handles a null result, treating it as not ok.
                if ("ok".equals(result)) {
                    LogCat.e("==========","======commitUnFinishedTasks====="+bean.getScore());
                    if (bean.getScore()>0)
                        LearningScoreToast.showText(mContext, String.valueOf(bean.getScore()));
                    // isfinish tells which list the position refers to: true for the finished
                    // adapter, false for the unfinished one.
                    if (isfinish) {
                        moveUnCommitedItemToBottom(position, bean);
                    }else {
                        moveCommitedItemToBottom(position, bean);
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                WToast.showText(getContext(), s);
                loadingDialog.dismiss();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 取消提交已完成的任务
     */
    private void unCommitFinishedTasks(final int position, final StudyTaskBean bean) {
        loadingDialog.show();
        StudyTaskImpl.unCommitFinishedTasks(bean.getId(), new YRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if ("ok".equals(result)) {
                    LogCat.e("==========","======unCommitFinishedTasks====="+bean.getScore());
                    if (bean.getScore()>0)
                        LearningScoreToast.showText(mContext, String.valueOf(bean.getScore()));
                    moveUnCommitedItemToBottom(position, bean);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(int i, String s) {
                loadingDialog.dismiss();
                WToast.showText(getContext(), s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取详细的课程列表
     */
    private void getEachTaskCourseOrChapterInfo(List<StudyTaskBean> beanlist, boolean isUnifinish) {
        if (beanlist == null)
            return;
        if (beanlist.size() <= 0) {
            showTaskListView();
            return;
        }
        LogCat.e(TAG, "-----getEachTaskCourseOrChapterInfo-----");
        // Reference ids are sorted into course and chapter lists in list order, with duplicates
        // kept; callers pass lists already filtered to those two types, so every bean lands in one
        // of them.
        final List<String> courseIds = new ArrayList<>();
        final List<String> chapterIds = new ArrayList<>();
        for (StudyTaskBean bean : beanlist) {
            if ("course".equals(bean.getReference().getType())) {
                courseIds.add(bean.getReference().getId());
            } else if ("course_chapter".equals(bean.getReference().getType())) {
                chapterIds.add(bean.getReference().getId());
            }
        }
        StudyTaskImpl.getCourseOrChapterInfo(courseIds, chapterIds,
                new YRequestCallback<CourseClassHeadBean>() {
                    @Override
                    public void onSuccess(CourseClassHeadBean mCourseClassHeadBean) {
                        // 用于更新对应任务中的课程与对应任务id和Refer_id相同的课程数据
                        updateCourseDataList(mCourseClassHeadBean, courseIds, chapterIds, isUnifinish);
                        // 显示任务列表
                        showTaskListView();
                        LogCat.e(TAG, mCourseClassHeadBean.getBy_chapter()+"-----checkPlayingFromWeb-----"+ mCourseClassHeadBean.getBy_course());
                        // 从网络获取的任务课程信息和进度后查询当前播放状态是否处于播放状态
                        StudyMediaPlayerManager.getInstance().checkPlayingFromWeb(getContext());
                    }

                    // Only the unfinished list's lookup holds the loading page; a failed lookup for
                    // a finished page leaves the shown lists as they are.
                    @Override
                    public void onFailed(int i, String s) {
                        if (isUnifinish)
                            showNetErrorView();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (isUnifinish)
                            showNetErrorView();
                    }
                });
    }

    /**
     * 任务提交后移动到列表的底部
     */
    private void moveCommitedItemToBottom(int position, StudyTaskBean bean) {
        // Setting commitSelf is what makes later unconfirmed taps on this item be ignored.
        bean.setCommitSelf(true);
        taskUnFinishedAdapter.remove(position);
        // Adding at the current size appends. With 5 items and position 1, removal leaves 4 and
        // the bean goes back at index 4, the last slot.
        taskUnFinishedAdapter.add(taskUnFinishedAdapter.getData().size(), bean);
        taskUnFinishedAdapter.notifyDataSetChanged();
    }

    /**
     * 已完成列表中的任务标记为已提交后移动到列表的底部
     */
    private void moveUnCommitedItemToBottom(int position, StudyTaskBean bean) {
        // Besides commitSelf, the bean's state is marked committed before it is appended to the
        // end of the finished list.
        bean.setCommitSelf(true);
        bean.getState().setCommit(true);
        taskFinishedAdapter.remove(position);
        taskFinishedAdapter.add(taskFinishedAdapter.getData().size(), bean);
    }

    /**
     * 更新任务的课程结构列表
     * 用于更新对应任务中的课程与对应任务id和Refer_id相同的课程数据
     */
    private void updateCourseDataList(CourseClassHeadBean mCourseClassHeadBean,
                                      List<String> courseIds, List<String> chapterIds, boolean isUnfinished) {
        Gson gson = new Gson();
        // by_course and by_chapter map an id string to a JSON array of course entries; an id with
        // no entry gives null and is skipped, so its tasks keep their current titles and
        // durations.
        JsonObject by_course = mCourseClassHeadBean.getBy_course();
        JsonObject by_chapter = mCourseClassHeadBean.getBy_chapter();
        LogCat.e(TAG,by_course.toString()+"--updateCourseDataList---"+by_chapter.toString());
        for (int p = 0; p < courseIds.size(); p++) {
            JsonArray coursesList = by_course.getAsJsonArray(String.valueOf(courseIds.get(p)));
            if (coursesList != null) {
                // Each id has its own try block, so an entry that fails to parse or apply skips
                // only that id and the loops go on with the next one.
                try {
                    ArrayList<CourseClassBean> courseClassBeanArrayList = new ArrayList<>();
                    for (JsonElement mJsonElement : coursesList) {
                        CourseClassBean mCourseClassBean = gson.fromJson(mJsonElement, CourseClassBean.class);
                        courseClassBeanArrayList.add(mCourseClassBean);
                    }
                    if (isUnfinished)
                        updateUnFinishedCourseList(courseIds.get(p), courseClassBeanArrayList);
                    else
                        updateFinishedCourseList(courseIds.get(p), courseClassBeanArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (int w = 0; w < chapterIds.size(); w++) {
            JsonArray chapterList = by_chapter.getAsJsonArray(String.valueOf(chapterIds.get(w)));
            if (chapterList != null) {
                try {
                    ArrayList<CourseClassBean> courseClassBeanArrayList = new ArrayList<>();
                    for (JsonElement mJsonElement : chapterList) {
                        CourseClassBean mCourseClassBean = gson.fromJson(mJsonElement, CourseClassBean.class);
                        courseClassBeanArrayList.add(mCourseClassBean);
                    }
                    if (isUnfinished)
                        updateUnFinishedCourseList(chapterIds.get(w), courseClassBeanArrayList);
                    else
                        updateFinishedCourseList(chapterIds.get(w), courseClassBeanArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every unfinished task whose reference id matches gets the update, since one course can back
     * several tasks. The title comes from the first entry: course_title for a course, title for a
     * chapter.
     */
    private void updateUnFinishedCourseList(String idKey, ArrayList<CourseClassBean> mCourseClassBeanArrayList) {
        for (StudyTaskBean mList : taskUnFinishedAdapter.getData()) {
            if (idKey.equals(mList.getReference().getId())) {
                if ("course".equals(mList.getReference().getType())) {
                    mList.setTitle(mCourseClassBeanArrayList.get(0).getCourse_title());
                } else if ("course_chapter".equals(mList.getReference().getType())) {
                    mList.setTitle(mCourseClassBeanArrayList.get(0).getTitle());
                }
                // Duration is the sum of study_time over all entries; for example, entries with
                // 300, 600 and 120 give 1020.
                int totalProgress = 0;
                for (CourseClassBean mCourse : mCourseClassBeanArrayList) {
                    totalProgress = totalProgress + mCourse.getStudy_time();
                }
                mList.getReference().setDuration(totalProgress);
                // An empty entry array makes get(0) throw here or above; the exception reaches the
                // caller's catch, so later beans for that id and the notify call are skipped.
                LogCat.e("---" +mList.getOverdue_time() , mList.getDeploy_at() + "----updateUnFinishedCourseList----" + mCourseClassBeanArrayList.get(0).getCourse_title());
                mList.setCourse_list(mCourseClassBeanArrayList);
            }
        }
        taskUnFinishedAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same title and duration rules as the unfinished version, but to the finished
     * adapter's beans.
     */
    private void updateFinishedCourseList(String idKey, ArrayList<CourseClassBean> mCourseClassBeanArrayList) {
        for (StudyTaskBean mList : taskFinishedAdapter.getData()) {
            if (idKey.equals(mList.getReference().getId())) {
                if ("course".equals(mList.getReference().getType())) {
                    mList.setTitle(mCourseClassBeanArrayList.get(0).getCourse_title());
                } else if ("course_chapter".equals(mList.getReference().getType())) {
                    mList.setTitle(mCourseClassBeanArrayList.get(0).getTitle());
                }
                int totalProgress = 0;
                for (CourseClassBean mCourse : mCourseClassBeanArrayList) {
                    totalProgress = totalProgress + mCourse.getStudy_time();
                    LogCat.e(TAG,totalProgress+"----getStudy_time-----"+mCourse.getStudy_time());
                }
                mList.getReference().setDuration(totalProgress);
                mList.setCourse_list(mCourseClassBeanArrayList);
            }
        }
        taskFinishedAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤获得的任务列表
     */
    private List<StudyTaskBean> filterCourseOrChapterList(List<StudyTaskBean> mCourseList) {
        List<StudyTaskBean> mList = new ArrayList<>();
        for (StudyTaskBean bean : mCourseList) {
            if ("course".equals(bean.getReference().getType())
                    || "course_chapter".equals(bean.getReference().getType())) {
                mList.add(bean);
            }
        }
        return mList;
    }

    /**
     * 显示任务列表的View
     */
    private void showTaskListView() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingRootView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        updateFinishedItemsHehght();
    }

    /**
     * 网略错误时，显示的View
     */
    private void showNetErrorView() {
        mLoadingRootView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the lookup of a recorded in-progress task to the player manager, with this fragment's
     * context.
     */
    public void checkContinuePlaying() {
        // 查询已记录的正在播放的任务
        StudyMediaPlayerManager.getInstance().findContinuePlayingTask(getContext());
    }
}

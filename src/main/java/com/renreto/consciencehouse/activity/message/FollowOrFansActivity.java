/*
 * Shows a paged list of the users the current user follows, or of the users who follow them,
 * chosen by the "type" extra. onStart raises requestGeneration, empties the list and asks for page
 * 1. Scrolling to the end asks for the next page through the same fetch method. Each fetch
 * remembers the generation and page it was sent with, and a success from before the latest onStart
 * is dropped. Pages build up in mDatas, and the adapter is pointed at that list after every
 * callback. Tapping a row opens the personal centre screen for that user.
 */
package com.renreto.consciencehouse.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.FollowOrFansAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FollowerBean;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class FollowOrFansActivity extends BaseActivity {

    @Bind(R.id.list_view)
    SuperRecyclerView mRecycler;
    @Bind(R.id.indexBar)
    IndexBar mIndexBar;

    private FollowOrFansAdapter mAdapter;
    /**
     * Stays null until the first onStart, so the adapter is created with null and only gets this
     * list through setNewData.
     */
    ArrayList<FriendBean> mDatas;

    /**
     * isLastPage is taken from each successful response. pageIndex restarts at 1 in initData and
     * goes up by one on each successful load-more.
     */
    private boolean isLastPage;
    private int pageIndex;
    private int type;
    /**
     * Raised on each onStart. A fetch captures it, and a success whose captured value no longer
     * matches is ignored, so old pages never join the reset list.
     */
    private int requestGeneration;

    public static final int TYPE_FOLLOW = 10;//我关注的人

    public static final int TYPE_FANS = 20;//关注我的人


    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_follow_or_fans);
        // TYPE_FOLLOW is used when the extra is absent. Any other value, TYPE_FANS included, takes
        // the fans path everywhere below.
        type = getIntent().getIntExtra("type", TYPE_FOLLOW);
        initView();
        initListener();
    }

    private void initView() {
        mIndexBar.setVisibility(View.GONE);
        // The GrowingIO agent is told about the visibility change as well as the view itself.
        VdsAgent.onSetViewVisibility((View) mIndexBar, View.GONE);
        setTitle(type == TYPE_FOLLOW ? "我关注的人" : "关注我的人");

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FollowOrFansAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);
        // Alpha 0 keeps the load-more progress view in place but invisible.
        mRecycler.getMoreProgressView().setAlpha(0);
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                mRecycler.setRefreshing(false);
                if (isLastPage) {
                    // With pageIndex still 1, a list that fits on one page ends quietly, and the
                    // toast only appears after at least one load-more has succeeded.
                    if (pageIndex > 1) {
                        WToast.showText(getApplicationContext(), "已经到底了");
                    }
                    return;
                }
                // The page number goes up only after the page has loaded, so a failed page is
                // asked for again on the next load-more.
                if (type == TYPE_FOLLOW) {
                    getMyAttentionUser(pageIndex + 1, 20);
                } else {
                    getAttentionUser(pageIndex + 1, 20);
                }
            }
        }, 1);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FollowOrFansActivity.this, FillFragmentActivity.class);
                intent.putExtra("FragmentType", 3);
                intent.putExtra("FragmentTitle", "个人中心");
                intent.putExtra("userid", IMManager.removeNimAccount(mDatas.get(position).getFriendId()));
                startActivity(intent);
            }
        });

    }

    @SuppressLint("ResourceType")
    private void initData() {
        // Creates the list on the first call. On later calls it empties the same list and
        // refreshes the adapter, so the old rows vanish before new ones arrive. It does not fetch
        // anything itself.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
        }
        pageIndex = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Raised before the list is reset, so any success still in flight from an earlier start is
        // discarded instead of being appended.
        requestGeneration++;
        initData();
        if (type == TYPE_FOLLOW) {
            getMyAttentionUser(pageIndex, 20);
        } else {
            getAttentionUser(pageIndex, 20);
        }
    }

    /**
     * Fetches one page of followed users. Every current callback resets the adapter to mDatas and shows
     * the empty view only if nothing has been loaded.
     */
    private void getMyAttentionUser(int pageIndex, int pageSize) {
        // Captured at send time. A later onStart changes the field, and that is how this callback
        // recognises itself as stale.
        final int generation = requestGeneration;
        final int page = pageIndex;
        FriendsImpl.getMyAttentionUser(pageIndex, pageSize, new YRequestCallback<FollowerBean>() {
            @Override
            public void onSuccess(FollowerBean followerBean) {
                if (generation != requestGeneration) {
                    return;
                }
                if (followerBean != null) {
                    // pageIndex moves to the page that actually loaded. For example, after page 2
                    // a load-more asks for 3, and a non-null reply sets pageIndex to 3. A null
                    // reply leaves both pageIndex and isLastPage unchanged.
                    FollowOrFansActivity.this.pageIndex = page;
                    isLastPage = followerBean.isLastPage();
                    LogCat.e(TAG, "-------getMyAttentionUser------"+isLastPage);
                    // Appends in order of arrival, so page 3's rows follow page 2's rows in the
                    // same list the adapter shows.
                    mDatas.addAll(FriendBean.addLaybel(followerBean.getList()));
                }
                mRecycler.setRefreshing(false);
                // Points the adapter at the whole accumulated list rather than just the new page.
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuwoguanzhuderen, "暂无我关注的人",null));
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // Failure paths do not check the generation and do not touch pageIndex or
                // isLastPage. They only stop the refresh indicator, rebind the list and show the
                // empty view if it holds nothing.
                mRecycler.setRefreshing(false);
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuwoguanzhuderen, "暂无我关注的人",null));
                }
            }

            @Override
            public void onException(Throwable exception) {
                mRecycler.setRefreshing(false);
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuwoguanzhuderen, "暂无我关注的人",null));
                }
            }
        });
    }


    /**
     * Fans counterpart of getMyAttentionUser, with the same generation check, page tracking and
     * accumulation. Only the request and the empty image and text differ.
     */
    private void getAttentionUser(int pageIndex, int pageSize) {
        final int generation = requestGeneration;
        final int page = pageIndex;
        FriendsImpl.getAttentionUser(pageIndex, pageSize, new YRequestCallback<FollowerBean>() {
            @Override
            public void onSuccess(FollowerBean followerBean) {
                if (generation != requestGeneration) {
                    return;
                }
                if (followerBean != null) {
                    // The same rule as above: pageIndex only advances on a non-null, current
                    // success, so a failed page is requested again.
                    FollowOrFansActivity.this.pageIndex = page;
                    isLastPage = followerBean.isLastPage();
                    LogCat.e(TAG, "-------getAttentionUser------"+isLastPage);
                    mDatas.addAll(FriendBean.addLaybel(followerBean.getList()));
                }
                mRecycler.setRefreshing(false);
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuguanzhuwoderen,"暂无关注我的人",null));
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // As in the follow list, a failure keeps the rows already loaded and shows the
                // empty view only when none exist.
                mRecycler.setRefreshing(false);
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuguanzhuwoderen, "暂无关注我的人",null));
                }
            }

            @Override
            public void onException(Throwable exception) {
                mRecycler.setRefreshing(false);
                mAdapter.setNewData(mDatas);
                if (mDatas == null || mDatas.size() == 0) {
                    //空布局:
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.zanwuguanzhuwoderen, "暂无关注我的人",null));
                }
            }
        });
    }

    private void initListener() {

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FollowOrFansActivity.this, FillFragmentActivity.class);
                intent.putExtra("FragmentType", 3);
                intent.putExtra("FragmentTitle", "个人中心");
                // Opens the personal centre for the tapped row's vid. Request code 200 is what
                // onActivityResult checks for.
                intent.putExtra("userid", IMManager.removeNimAccount(mDatas.get(position).getVid()));
                startActivityForResult(intent, 200);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result 201 for request 200, the list is emptied and pageIndex goes back to 1. No new
        // request is sent from here.
        if (requestCode == 200 && resultCode == 201) {//从个人中心返回，更新好友列表。
            initData();
        }
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, FollowOrFansActivity.class);
        // NEW_TASK lets this launcher be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}

/*
 * Shows a paged recommendation list with pull-to-refresh, load-more and loading, empty and error
 * views. The inherited CURRENT_TYPE works as the load mode: 0 for a first load or retry, 1 for a
 * refresh or when all rows are loaded, 2 while paging. initData branches on it in both its success
 * and its failure callbacks. The inherited pageIndex is raised by the load-more listener and
 * lowered again when a paging request fails. Every item is stamped with the server's nowDate
 * before display, and a banner, once built, plays only between onStart and onStop.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.adapter.RecommendAdapter;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.utils.GlideImageLoader;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 推荐Fragment
 */

@ContentView(R.layout.fragment_common)
public class RecommendFragment extends BaseFragment {
    /**
     * Injected from fragment_common, so it is null until the layout has been inflated.
     */
    @ViewInject(R.id.list_view)
    private SuperRecyclerView mRecycler;
    private RecommendAdapter mAdapter;
    /**
     * Rows loaded so far; its size is compared with totalCount to stop paging.
     */
    private List<RecommendBean> mDatas = new ArrayList<>();
    private Banner banner;

    @Override
    public void initView() {
        // The adapter starts with no rows and the loading view as its empty view, so the spinner
        // shows until the first reply.
        mAdapter = new RecommendAdapter(R.layout.item_recommend, null);
        mAdapter.setEmptyView(getLoadingView());
        mAdapter.openLoadAnimation(1);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Asks for page pageIndex of size pageSize; what each callback does depends on
        // CURRENT_TYPE at the moment the reply arrives.
        Contentlmpl.getRecommendedList(pageIndex, pageSize, new YRequestCallback<RecommendHeadBean>() {
            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                // In first-load or refresh mode the list is cleared and the error view is shown,
                // whose retry button is wired in initListener. In paging mode the pageIndex++ from
                // the more listener is undone, so the same page is asked for next time, and the
                // rows already loaded stay.
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    pageIndex--;
                    mRecycler.hideMoreProgress();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    pageIndex--;
                    mRecycler.hideMoreProgress();
                }
            }

            @Override
            public void onSuccess(RecommendHeadBean bean) {
                // An empty first page shows the empty view and leaves the mode at 0; otherwise the
                // mode switches to paging and the list is replaced.
                if (CURRENT_TYPE == 0) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        // mDatas keeps the response's own list, while the adapter gets the new
                        // list built by addNowDate from the same items.
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else if (CURRENT_TYPE == 1) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mRecycler.setRefreshing(false);
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else {
                    // Paging appends to both mDatas and the adapter, each through its own call to
                    // addNowDate over the same items.
                    mDatas.addAll(addNowDate(bean.getData(), bean.getNowDate()));
                    mAdapter.addData(addNowDate(bean.getData(), bean.getNowDate()));
                }
                // Paging stops once the loaded count reaches the server total. For example, with a
                // total of 25 and a page size of 10 the counts run 10, 20, 25; at 25 the more
                // listener is removed and the mode drops to 1.
                if (mDatas.size() >= bean.getTotalCount()) {
                    CURRENT_TYPE = 1;
                    mRecycler.setRefreshing(false);
                    mRecycler.removeMoreListener();
                } else {
                    // The more listener is set only in paging mode, so after an empty page no
                    // further page is requested.
                    if (CURRENT_TYPE == 2) {
                        mRecycler.setupMoreListener(new OnMoreListener() {
                            @Override
                            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                // Moves on to the next page and reloads; a failed load rolls
                                // pageIndex back.
                                pageIndex++;
                                initData();
                            }
                        }, 1);
                    }
                }
                mRecycler.hideProgress();
            }
        });
    }

    @Override
    public void initListener() {
        // Passes the tapped row to ContentDetailsActivity as a Serializable extra under the key
        // "RecommendBean".
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserBehaviorManager.getInstance()
                        .UserPVEvent("",false, true, "首页内容", "", "", "", 0);
                Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                intent.putExtra("RecommendBean", (Serializable) mAdapter.getData().get(position));
                mContext.startActivity(intent);
            }
        });
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 in mode 1 with a fresh mDatas, so the count against
                // totalCount starts over.
                pageIndex = 0;
                CURRENT_TYPE = 1;
                mDatas = new ArrayList<>();
                initData();
            }
        });
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retry starts over in first-load mode. The loading view is set right after
                // initData because the request is asynchronous and has not replied yet.
                pageIndex = 0;
                CURRENT_TYPE = 0;
                initData();
                mAdapter.setEmptyView(getLoadingView());
            }
        });
    }

    /**
     * 功能描述：创建Banner
     * 返回：android.view.View
     */
    private View initBanner() {
        // Builds a header that holds a banner with four copies of one image URL, loaded by
        // GlideImageLoader, changing slides every 4000 ms and started right away.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add("http://ww4.sinaimg.cn/large/006uZZy8jw1faic1xjab4j30ci08cjrv.jpg");
        }
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, mRecycler, false);
        banner = (Banner) headView.findViewById(R.id.banner);
        //轮播图片加载
        banner.setImageLoader(new GlideImageLoader());
        //轮播图片页面轮换时长
        banner.setDelayTime(4000);
        //轮播图片数据
        banner.setImages(data);
        banner.start();
        return headView;
    }

    /**
     * Sets nowDate on each item in place and returns the same objects in a new list; an empty
     * input gives an empty list.
     */
    private ArrayList<RecommendBean> addNowDate(List<RecommendBean> listData, String nowDate) {
        ArrayList<RecommendBean> beans = new ArrayList<>();
        for (RecommendBean hBean : listData) {
            hBean.setNowDate(nowDate);
            beans.add(hBean);
        }
        return beans;
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until initBanner has run; auto-play is paused while the fragment is
        // stopped and resumed on start.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }
}

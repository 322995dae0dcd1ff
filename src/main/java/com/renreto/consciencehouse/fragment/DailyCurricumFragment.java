/*
 * Loads a paged list of category-1 items into a recycler under a fixed header view. It uses a
 * state value shared with the base class to tell a first load (0), a pull-to-refresh (1) and a
 * page append (2) apart. initView must run before initData and initListener, because both use the
 * adapter it builds. Each successful response stamps every item with the server's current date,
 * then either replaces the list or appends to it. A load-more listener stays installed while fewer
 * items are held than the reported total, and refresh and the error view's retry reset the page
 * index and state before calling initData again.
 */
package com.renreto.consciencehouse.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.DailyCurricumAdapter;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 每日课程
 */
@ContentView(R.layout.fragment_common)
public class DailyCurricumFragment extends BaseFragment {

    @ViewInject(R.id.list_view)
    private SuperRecyclerView mRecycler;
    /**
     * Built with no data; items arrive only through setNewData or addData in the success callback.
     */
    private DailyCurricumAdapter mAdapter;
    /**
     * Holds what has been loaded so it can be compared with the total count; after a first load or
     * refresh it is the response's own list, and later pages are appended to it.
     */
    private List<RecommendBean> mDatas = new ArrayList<>();


    @Override
    public void initView() {
        mAdapter = new DailyCurricumAdapter(R.layout.item_daily_curricum, null);
        // The loading view shows while the list is empty; the callbacks later swap it for the
        // empty or error view.
        mAdapter.setEmptyView(getLoadingView());
        mAdapter.openLoadAnimation(1);
        //每日课程头View
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against the recycler with attach set to false, so it gets list layout params
        // without being added twice; the adapter then owns it as a header.
        View headView = inflater.inflate(R.layout.layout_daily_curricum_header, mRecycler, false);
        mAdapter.addHeaderView(headView);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The third argument selects the category; this screen always asks for 1.
        Contentlmpl.getVideoLiveList(pageIndex, pageSize, 1, new YRequestCallback<RecommendHeadBean>() {

            @Override
            public void onSuccess(RecommendHeadBean bean) {
                // State 0 is a first load: an empty response only swaps in the empty view and
                // leaves the state at 0, so a later retry is still treated as a first load.
                if (CURRENT_TYPE == 0) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else if (CURRENT_TYPE == 1) {
                    // State 1 is a refresh: an empty response also clears the old rows and stops
                    // the refresh spinner.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mRecycler.setRefreshing(false);
                        mAdapter.setNewData(null);
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else {
                    // Any other state appends a page; addNowDate runs twice, giving two separate
                    // lists that hold the same item objects.
                    mDatas.addAll(addNowDate(bean.getData(), bean.getNowDate()));
                    mAdapter.addData(addNowDate(bean.getData(), bean.getNowDate()));
                }

                // Example: with a total of 25 and 10 items held, the load-more listener is set;
                // once a page brings the count to 25, the state drops to 1, the listener is
                // removed and scrolling stops asking.
                if (mDatas.size() < bean.getTotalCount()) {
                    // The listener is set only when the list has content (state 2), so an empty
                    // first load never starts paging.
                    if (CURRENT_TYPE == 2) {
                        mRecycler.setupMoreListener(new OnMoreListener() {
                            @Override
                            public void onMoreAsked(int i, int i1, int i2) {
                                // Advances the page before asking; a failed page steps it back, so
                                // the same page is requested again.
                                pageIndex++;
                                initData();
                            }
                        }, 1);
                    }
                } else {
                    CURRENT_TYPE = 1;
                    mRecycler.setRefreshing(false);
                    mRecycler.removeMoreListener();
                }
                mRecycler.hideProgress();
            }

            @Override
            public void onFailed(int i, String s) {
                // On a first load or refresh, failure clears the list and shows the error view.
                // While paging, the footer spinner is hidden and the page index is stepped back, so
                // the items already loaded stay and the same page is asked for again.
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    mRecycler.hideMoreProgress();
                    pageIndex--;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // After printing the stack trace, handles the error exactly as onFailed does.
                throwable.printStackTrace();
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    mRecycler.hideMoreProgress();
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Sets the server date on each item in place and returns a new list holding the same objects;
     * expects a non-null list.
     */
    private ArrayList<RecommendBean> addNowDate(List<RecommendBean> list, String nowDate) {
        ArrayList<RecommendBean> beans = new ArrayList<>();
        for (RecommendBean vod : list) {
            vod.setNowDate(nowDate);
            beans.add(vod);
        }
        return beans;
    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WToast.showText(mContext, mAdapter.getData().get(position).getTitle());
            }
        });
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 in state 1 with a fresh held list, so the first page
                // replaces the rows instead of appending to them.
                pageIndex = 0;
                CURRENT_TYPE = 1;
                mDatas = new ArrayList<>();
                initData();
            }
        });
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes back to state 0 and shows the loading view in place of the error view
                // while the request runs.
                pageIndex = 0;
                CURRENT_TYPE = 0;
                initData();
                mAdapter.setEmptyView(getLoadingView());
            }
        });
    }
}

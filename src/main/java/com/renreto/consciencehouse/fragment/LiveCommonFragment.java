/*
 * Shows one live category as a paged list; the category comes from a LiveTagBean that newInstance
 * places in the fragment's arguments and onCreate reads back. Loading follows a state value shared
 * with the base class: 0 for a first load, 1 for a refresh, and 2 once data is shown and pages are
 * appended. Each success stamps items with the server date and replaces or extends both the
 * adapter and a held copy of the list. A load-more listener is kept only while fewer items are
 * held than the reported total. Tapping a row opens ContentDetailsActivity with that row's item,
 * and refresh and error-view retry restart from page 0.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.adapter.LiveAdapter;
import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 直播展示
 */

@ContentView(R.layout.fragment_common)
public class LiveCommonFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the tag and onCreate reads it back.
     */
    private static final String KEY = "LIVE_LIST_EXTRA";

    @ViewInject(R.id.list_view)
    private SuperRecyclerView mRecycler;
    private LiveAdapter mAdapter;
    /**
     * Held list used for the total check and for opening details by position; after a first load
     * or refresh it is the response's own list.
     */
    private List<RecommendBean> mDatas = new ArrayList<>();
    //tab分类数据源
    private LiveTagBean liveTagBean;
    //直播分类type
    private int mType = 1;

    public static LiveCommonFragment newInstance(LiveTagBean liveTagBean) {
        // Passing the tag through arguments lets the system hand it back when it recreates the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, liveTagBean);
        LiveCommonFragment fragment = new LiveCommonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveTagBean = (LiveTagBean) arguments.getSerializable(KEY);
            // The tag's type becomes the category sent with every request from initData.
            mType = liveTagBean.getType();
        }
    }

    @Override
    public void initView() {
        mAdapter = new LiveAdapter(R.layout.item_recommend, null);
        // The loading view stays until the first response replaces it with rows, the empty view or
        // the error view.
        mAdapter.setEmptyView(getLoadingView());
        mAdapter.openLoadAnimation(1);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // pageIndex and pageSize come from the base class; mType picks the category.
        Contentlmpl.getVideoLiveList(pageIndex, pageSize, mType, new YRequestCallback<RecommendHeadBean>() {
            @Override
            public void onSuccess(RecommendHeadBean bean) {
                // State 0 is a first load: an empty response only shows the empty view and keeps
                // state 0, so the retry path still treats the next load as a first load.
                if (CURRENT_TYPE == 0) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else if (CURRENT_TYPE == 1) {
                    // In a refresh the held list is reset here rather than in onRefresh, so rows
                    // from before the refresh are dropped even when the response is empty.
                    mDatas = new ArrayList<>();
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mAdapter.setNewData(null);
                        mRecycler.setRefreshing(false);
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = bean.getData();
                        mAdapter.setNewData(addNowDate(bean.getData(), bean.getNowDate()));
                    }
                } else {
                    // Append: addNowDate runs twice, giving two separate lists that share the same
                    // item objects.
                    mDatas.addAll(addNowDate(bean.getData(), bean.getNowDate()));
                    mAdapter.addData(addNowDate(bean.getData(), bean.getNowDate()));
                }

                // Example: with a total of 40 and 20 items after the first page, the listener is
                // set in state 2; after the second page 40 are held, so the state becomes 1, the
                // listener is removed and the refresh spinner stops.
                if (mDatas.size() < bean.getTotalCount()) {
                    if (CURRENT_TYPE == 2) {
                        mRecycler.setupMoreListener(new OnMoreListener() {
                            @Override
                            public void onMoreAsked(int i, int i1, int i2) {
                                // Asks for the next page; a failure steps the index back.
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
                // Outside paging, a failure clears the rows and shows the error view, whose retry
                // button is wired in initListener.
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    // While paging, the index is stepped back so the next scroll asks for the same
                    // page again, and the rows already loaded stay.
                    pageIndex--;
                    mRecycler.hideMoreProgress();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // After printing the stack trace, handles the error the same way as onFailed.
                throwable.printStackTrace();
                if (CURRENT_TYPE != 2) {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(getErrorView());
                    mRecycler.setRefreshing(false);
                } else {
                    pageIndex--;
                    mRecycler.hideMoreProgress();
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
                Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                // The position indexes the held list, which every success keeps in step with the
                // adapter's rows; the item goes out as a Serializable extra named "RecommendBean".
                intent.putExtra("RecommendBean", (Serializable) mDatas.get(position));
                mContext.startActivity(intent);
            }
        });
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 in state 1; the held list is reset when the response
                // arrives.
                pageIndex = 0;
                CURRENT_TYPE = 1;
                initData();
            }
        });

        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes back to state 0 and puts the loading view in place of the error view
                // while the request runs.
                pageIndex = 0;
                CURRENT_TYPE = 0;
                initData();
                mAdapter.setEmptyView(getLoadingView());
            }
        });
    }
}

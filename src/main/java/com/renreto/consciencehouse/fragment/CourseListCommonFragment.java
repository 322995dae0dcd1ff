/*
 * Shows a paged list of courses for the one catalog passed to newInstance. Three CURRENT_TYPE
 * values drive each response: 0 is the first load, 1 a pull-to-refresh and 2 paging. This field,
 * pageIndex and pageSize come from the base class. The first page replaces mDatas and the adapter
 * data, and later pages are appended to both. A load-more listener is installed while fewer rows
 * are held than the total the server reports. Tapping a row opens its course chapters.
 */
package com.renreto.consciencehouse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.adapter.CourseListCommonAdapter;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.model.BaseCourse;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.utils.LogCat;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 课程列表通用页面Fragment
 */

@ContentView(R.layout.fragment_common)
public class CourseListCommonFragment extends BaseFragment {

    @ViewInject(R.id.list_view)
    private SuperRecyclerView mRecycler;

    private CourseListCommonAdapter mAdapter;

    private ArrayList<CourseListBean> mDatas = new ArrayList<>();

    private static final String KEY = "EXTRA";

    private CatalogBean categoriesBean;

    /**
     * The catalog is stored in the arguments under KEY, and onCreate reads it back into
     * categoriesBean before any request uses its id.
     */
    public static CourseListCommonFragment newInstance(CatalogBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, bean);

        CourseListCommonFragment fragment = new CourseListCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoriesBean = (CatalogBean) bundle.getSerializable(KEY);
            LogCat.e("===========","=========="+new Gson().toJson(categoriesBean,CatalogBean.class));
        }
    }

    @Override
    public void initView() {
        // The adapter starts with the initial mDatas list. Later, mDatas is reassigned to a copy
        // of the response list that is given to setNewData.
        mAdapter = new CourseListCommonAdapter(R.layout.item_course_list, mDatas);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

        mAdapter.setEmptyView(getLoadingView());
        techplanCourse();
    }


    @Override
    public void initListener() {

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDatas, which holds the same rows as the adapter, either
                // replaced or appended together.
                CourseChapterActivity.startActivity(mContext, mDatas.get(position).getId());
            }
        });

        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex to 0 makes techplanCourse ask for page 1 again.
                pageIndex = 0;
                CURRENT_TYPE = 1;
                initData();
            }
        });

        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pageIndex = 0;
                // Retry takes the first-load path (0), which has no refresh spinner to stop.
                CURRENT_TYPE = 0;
                initData();
                mAdapter.setEmptyView(getLoadingView());
            }
        });
    }


    private void techplanCourse() {
        // Page numbers are 1-based, so 0 means "start over" and becomes page 1.
        if (pageIndex == 0)
            pageIndex = 1;

        CourseImpl.techplanCourse(categoriesBean.getId(), pageIndex, pageSize, new YRequestCallback<BaseCourse>() {
            @Override
            public void onSuccess(BaseCourse data) {
                // With an empty first page the empty view is shown. Otherwise the state moves to
                // 2, so the next response appends rather than replaces.
                if (CURRENT_TYPE == 0) {
                    if (data.getList() == null || data.getList().size() == 0) {
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = new ArrayList<>(data.getList());
                        mAdapter.setNewData(data.getList());
                    }
                } else if (CURRENT_TYPE == 1) {
                    if (data.getList() == null || data.getList().size() == 0) {
                        mRecycler.setRefreshing(false);
                        mAdapter.setEmptyView(getEmptyView());
                    } else {
                        CURRENT_TYPE = 2;
                        mDatas = new ArrayList<>(data.getList());
                        mAdapter.setNewData(data.getList());
                    }
                } else {
                    // Paging path: the new page is added to both mDatas and the adapter.
                    mDatas.addAll(data.getList());
                    mAdapter.addData(data.getList());
                }


                // Example: total 10 with 4 rows held installs the more listener. When held rows
                // reach 10, the state returns to 1, the spinner stops and the listener is removed.
                if (mDatas.size() < data.getTotal()) {
                    if (CURRENT_TYPE == 2) {
                        mRecycler.setupMoreListener(new OnMoreListener() {
                            @Override
                            public void onMoreAsked(int i, int i1, int i2) {
                                // Asking for more moves to the next page and reloads through
                                // initData, which appends in state 2.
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
            public void onFailed(int failcode, String errMsg) {
                LogCat.e("====techplanCourse====", "==========" + errMsg);
                // A failed first load or refresh clears the list and shows the error view. A
                // failed page steps pageIndex back, so the same page is requested next time.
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
            public void onException(Throwable throwable) {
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
}

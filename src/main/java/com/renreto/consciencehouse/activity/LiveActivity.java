/*
 * Loads the list of live categories from the server and shows one LiveCommonFragment per category
 * in a view pager with linked tabs. onCreate starts the request in initData. A result that is
 * neither null nor empty is sorted by its sort value and passed to initView, which builds the
 * pager. The data/error layout is set to state 0 before each request, 2 on success, and 1 on a
 * failure or exception. Clicking the retry view calls initData again.
 */
package com.renreto.consciencehouse.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.LiveListAdapter;
import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.LiveCommonFragment;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.tabLayout.XTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit.callback.YRequestCallback;

public class LiveActivity extends BaseActivity {


    @Bind(R.id.tab_layout)
    XTabLayout mTabLayout;
    @Bind(R.id.vp_viewpager)
    ViewPager ViewPager;
    private LiveListAdapter mLiveListAdapter;
    private ArrayList<LiveTagBean> mCategories;
    private ArrayList<Fragment> fragments;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        setTitle(R.string.live);
        initData();
        initListener();
    }

    /**
     * Runs only after a result with at least one category. Each call creates a new adapter and
     * fragment list, so a later successful retry replaces the pages.
     */
    private void initView() {
        mLiveListAdapter = new LiveListAdapter(getSupportFragmentManager());
        mLiveListAdapter.setCategoriesBeans(mCategories);
        fragments = new ArrayList<>();
        // Fragment i is built from category i, so pages and tabs follow the sorted category order.
        for (int i = 0; i < mCategories.size(); i++) {
            LiveCommonFragment fragment = LiveCommonFragment.newInstance(mCategories.get(i));
            fragments.add(fragment);

        }
        mLiveListAdapter.setFragments(fragments);
        ViewPager.setAdapter(mLiveListAdapter);
        mTabLayout.setupWithViewPager(ViewPager);

        mTabLayout.setTabMode(0);
    }

    private void initData() {
        setDataErrorLayout(0);
        Contentlmpl.getLiveItem(new YRequestCallback<ArrayList<LiveTagBean>>() {
            @Override
            public void onSuccess(ArrayList<LiveTagBean> result) {
                setDataErrorLayout(2);
                // A null or empty result leaves mCategories and the pager unchanged, even though
                // the layout state has already been set to 2.
                if (result != null && result.size() > 0) {
                    mCategories = result;
                    // Orders categories by ascending sort value, so values 3, 1, 2 become 1, 2, 3.
                    Collections.sort(mCategories, new Comparator<LiveTagBean>() {
                        @Override
                        public int compare(LiveTagBean o1, LiveTagBean o2) {
                            return o1.getSort() - o2.getSort();
                        }
                    });

                    initView();
                }
            }

            @Override
            public void onFailed(int errorcode, String errorstr) {
                //错误提示
                LogCat.e("=====catalog====", "=========" + errorstr);

                // Failure and exception both set state 1 and build no pages, so the user can
                // retry.
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable exception) {
                //错误提示
                exception.printStackTrace();

                setDataErrorLayout(1);
            }
        });

    }
    /**
     * Set up once in onCreate. Each click restarts the whole request and sets the state back to 0.
     */
    private void initListener() {
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
}

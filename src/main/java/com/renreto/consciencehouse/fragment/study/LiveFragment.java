/*
 * Fetches the live categories, sorts them by their sort value, and builds one LiveCommonFragment
 * per category. It then hands both lists to a pager adapter and links the tab strip to the pager.
 * All view setup happens inside the request callback. If the request fails or returns an empty
 * list, the pager never gets an adapter.
 */
package com.renreto.consciencehouse.fragment.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.adapter.LiveListAdapter;
import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.LiveCommonFragment;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.tabLayout.XTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 我的学习----直播
 */
@ContentView(R.layout.activity_live)
public class LiveFragment extends BaseFragment {
    /**
     * Holds the list returned by the request, sorted in place; it drives both the tab titles and
     * the pages.
     */
    private ArrayList<LiveTagBean> mCategories;
    private ArrayList<Fragment> fragments;
    @ViewInject(R.id.tab_layout)
    XTabLayout mTabLayout;
    @ViewInject(R.id.vp_viewpager)
    ViewPager ViewPager;


    private LiveListAdapter mLiveListAdapter;


    public static synchronized LiveFragment getInstance() {
        // An empty bundle is attached; this class reads no arguments from it.
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void init() {
        Contentlmpl.getLiveItem(new YRequestCallback<ArrayList<LiveTagBean>>() {
            @Override
            public void onSuccess(ArrayList<LiveTagBean> liveTagBeans) {
                // A null or empty result skips initView entirely, leaving no tabs or pages.
                if (liveTagBeans != null && liveTagBeans.size() > 0) {
                    mCategories = liveTagBeans;
                    Collections.sort(mCategories, new Comparator<LiveTagBean>() {
                        @Override
                        public int compare(LiveTagBean liveTagBean, LiveTagBean otherTagBean) {
                            // Ascending order by getSort, e.g. sorts 3, 1, 2 give tabs in the
                            // order 1, 2, 3.
                            return liveTagBean.getSort() - otherTagBean.getSort();
                        }
                    });
                    initView();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogCat.e("=====catalog====", "=========" + msg);
            }

            @Override
            public void onException(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    private void initView() {
        // The adapter manages its pages through the activity's support FragmentManager rather than
        // this fragment's child manager.
        mLiveListAdapter = new LiveListAdapter(getActivity().getSupportFragmentManager());
        mLiveListAdapter.setCategoriesBeans(mCategories);
        fragments = new ArrayList<>();
        // Pages are built in the same order as mCategories, so position i of the adapter's
        // fragments matches category i.
        for (int i = 0; i < mCategories.size(); i++) {
            LiveCommonFragment fragment = LiveCommonFragment.newInstance(mCategories.get(i));
            fragments.add(fragment);
        }
        mLiveListAdapter.setFragments(fragments);
        ViewPager.setAdapter(mLiveListAdapter);
        // Linked after setAdapter so the tabs are created from the adapter's pages.
        mTabLayout.setupWithViewPager(ViewPager);
        mTabLayout.setTabMode(0);
    }
}

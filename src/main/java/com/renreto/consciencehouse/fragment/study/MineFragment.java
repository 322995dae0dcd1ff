/*
 * Hosts a learning-centre web page inside a pull-to-refresh frame. Each refresh, whether pulled by
 * the user or triggered automatically, swaps in a newly built WebViewFragment. init reads the
 * optional refresh flag and places the first web page through the activity's FragmentManager.
 * initEvent then configures the frame and schedules an autoRefresh shortly afterwards.
 */
package com.renreto.consciencehouse.fragment.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 求知---首页
 */
@ContentView(R.layout.mine_fragment_layout)
public class MineFragment extends BaseFragment {
    private String TAG = MineFragment.class.getSimpleName();

    private FragmentManager fragmentManager;
    /**
     * Set from the "isUpdata" argument in init and reused for every web page built on refresh.
     */
    public boolean refreshTag = false;

    @ViewInject(R.id.ptr_class_frame_layout)
    private PtrClassicFrameLayout mPtrFrame;

    private WebViewFragment mineFragment;

    /**
     * @param isUpDataCourse false表示不需要刷新首页，否则刷新
     */
    public static synchronized MineFragment getInstance(boolean isUpDataCourse) {
        // Arguments exist only when true is passed, so otherwise refreshTag stays false.
        MineFragment fragment = new MineFragment();
        if (isUpDataCourse) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUpdata", isUpDataCourse);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void init() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            refreshTag = mBundle.getBoolean("isUpdata");
        }
        // The activity's manager is used, so R.id.mine_fragment_layout must be reachable in the
        // activity's view hierarchy.
        fragmentManager = getActivity().getSupportFragmentManager();
        mineFragment = WebViewFragment.getInstance(UrlConstant.URL_SQUARE_LEARN_CENTER, refreshTag);
        // The first page is placed here; the delayed autoRefresh below then replaces it
        // through onRefreshBegin.
        fragmentManager.beginTransaction().replace(R.id.mine_fragment_layout, mineFragment).commit();
        initEvent();
    }



    private void initEvent() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the content cannot scroll further up, as decided by
                // PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh builds a fresh WebViewFragment and puts it in the same container.
                // mineFragment then points to the newest one; the earlier one is removed by the replace.
                mineFragment = WebViewFragment.getInstance(UrlConstant.URL_SQUARE_LEARN_CENTER, refreshTag);
                fragmentManager.beginTransaction().replace(R.id.mine_fragment_layout, mineFragment).commit();
                // Completion is signalled right after the commit, so the header closes without
                // waiting for the page to load.
                mPtrFrame.refreshComplete();
            }
        });
        mPtrFrame.setResistance(1.7f);
        // Refresh starts once the pull distance reaches 1.2 times the header height.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh fires when the user releases past the threshold, not as soon as
        // it is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posted on the frame with a 100 ms delay, so the automatic refresh runs on the main
        // thread after init has returned.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }
}

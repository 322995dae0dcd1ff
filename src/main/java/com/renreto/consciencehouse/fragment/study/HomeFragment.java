/*
 * Shows a learning web page and, only for users the server reports as enrolled in a plan, a second
 * tab with a live list. Both pages share one container in this fragment's layout. init reads the
 * optional refresh flag, adds the web page, wires the two tab labels, hides the live label, then
 * starts the enrolment query. A successful query with userInPlan equal to 1 reveals the live label
 * and adds the live list hidden. After that, the label clicks swap which of the two child
 * fragments is visible.
 */
package com.renreto.consciencehouse.fragment.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.QueryPlayCourseBean;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 我的学习----首页
 */
@ContentView(R.layout.university_fragment_layout)
public class HomeFragment extends BaseFragment {
    /**
     * Used only as the tag of the log line in the enrolment query callback.
     */
    private String TAG = HomeFragment.class.getSimpleName();

    private FragmentManager fragmentManager;
    /**
     * Copied in init from the "isUpdata" argument and passed to the web page fragment; stays false
     * when no arguments were attached.
     */
    public boolean refreshTag = false;
    private WebViewFragment learnFragment;//网页
    /**
     * Remains null until the query reports the user is in a plan; both click handlers check it
     * before switching pages.
     */
    private LiveFragment liveFragment;//列表

    @ViewInject(R.id.home_fragment_live_tv)
    private TextView liveTv;
    @ViewInject(R.id.home_fragment_home_tv)
    private TextView homeTv;

    private boolean isLive = false;
    private boolean isHome = true;

    /**
     * @param isUpDataCourse false表示不需要刷新首页，否则刷新
     */
    public static synchronized HomeFragment getInstance(boolean isUpDataCourse) {
        // The bundle is attached only for true, so getInstance(false) leaves getArguments() null
        // and init keeps refreshTag false.
        HomeFragment fragment = new HomeFragment();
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
            // getBoolean yields false if the key is absent, so a bundle without "isUpdata" also
            // leaves refreshTag false.
            refreshTag = mBundle.getBoolean("isUpdata");
        }
        // The web page and the live list go into this fragment's child FragmentManager, into a
        // container that lives in this fragment's layout.
        fragmentManager = getChildFragmentManager();
        // Added first and never hidden here, so the web page is what the user sees until the live
        // tab is tapped.
        learnFragment = WebViewFragment.getInstance(UrlConstant.URL_GREAT_LEARN, refreshTag);
        fragmentManager.beginTransaction().add(R.id.home_fragment_frame_layout, learnFragment).commit();
        initEvent();
        // Hidden until the query succeeds; on failure, exception or userInPlan other than 1 it
        // stays hidden and liveFragment stays null.
        liveTv.setVisibility(View.GONE);
        queryUserPayPlanCourse();

    }
    /**
     * 判断用户是否参加活动
     */
    private void queryUserPayPlanCourse() {
        // The query is keyed on the current time as formatted by TimeUtil.getTime.
        StudyPlanImpl.queryUserPayPlanCourse(TimeUtil.getTime(new Date()), new YRequestCallback<QueryPlayCourseBean>() {
            @Override
            public void onSuccess(QueryPlayCourseBean bean) {
                LogCat.e(TAG,"---≈---"+(bean == null ? null : bean.getUserInPlan()));
                // A null bean is treated the same as not being in a plan.
                if (bean!=null&&bean.getUserInPlan()==1){
                    liveTv.setVisibility(View.VISIBLE);
                    liveFragment = LiveFragment.getInstance();
                    // Adding and hiding in one transaction puts the live list in the shared
                    // container without covering the web page.
                    fragmentManager.beginTransaction().add(R.id.home_fragment_frame_layout,liveFragment).hide(liveFragment).commit();
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    private void initEvent() {
        homeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home label is recoloured before the null check, so it turns dark even when
                // no live tab exists.
                homeTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_1B0000));
                if (liveFragment != null) {
                    liveTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_888888));
                    // commitAllowingStateLoss lets the switch run even after the host state has
                    // been saved, at the risk of the switch being lost on restore.
                    fragmentManager.beginTransaction()
                            .hide(liveFragment)
                            .show(learnFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
        liveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_888888));
                if (liveFragment != null) {
                    liveTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_1B0000));
                    fragmentManager.beginTransaction()
                            .show(liveFragment)
                            .hide(learnFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }



    public ShyWebview getShyWebView() {
        // Returns null if init has not yet created the web page fragment.
        return learnFragment == null?null:learnFragment.getShyWebView();
    }

    public void setShowOrHideBottomListener(WebViewFragment.ShowOrHideBottomListener listener) {

    }
}

package com.renreto.consciencehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.HomeTabAdapter;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.fragment.CourseFragment;
import com.renreto.consciencehouse.fragment.HomeFragment;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.fragment.MineFragment;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.fragment.study.TodayHomeworkFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.view.MyViewPager;
import com.renvotro.scc.customnotification.CustomNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部 TAB 来自服务端（SplashActivity 取到后放进 mTabSortList），每个 TAB 按 index 对应一个页面。
 * index 与页面：1 首页，2 课程，3 今日作业，4 我的学习，5 消息（带未读红点），6 我要学习，7 学习圈，8 我的。
 */
public class HomeActivity extends BaseActivity implements IMManager.RecentContactListener,
        WebViewFragment.ShowOrHideBottomListener {

    public static List<HomeTabBean> mTabSortList = new ArrayList<>();

    private MyViewPager mViewPager;
    private GridView mTabGridView;
    private HomeTabAdapter mTabAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private MessageFragment mMessageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(NOT_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mViewPager = (MyViewPager) findViewById(R.id.home_view_pager);
        mTabGridView = (GridView) findViewById(R.id.home_tab_gv);
        initTabs();
        selectTab(getIntent().getIntExtra("index_select", 0));

        // 最近会话变化：更新消息 TAB 的未读数
        IMManager.getInstance().registerMessageListener(this);
        // 自定义通知：音视频通话邀请
        IMManager.getInstance().registerCustomNotificationObservers(new IMManager.IMCustomNotificationReceiverLister() {
            @Override
            public void onCustomNotifyReceiver(CustomNotification customNotification) {
                CustomNotificationManager.getInstance().handleCustomNotifier(customNotification, HomeActivity.this);
            }
        });
    }

    private void initTabs() {
        for (HomeTabBean bean : mTabSortList) {
            mFragments.add(createTabFragment(bean.getIndex()));
        }
        mViewPager.setnoCanScrollHorizontally(true);
        // 所有 TAB 页都保留，切换时不重建
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));

        mTabAdapter = new HomeTabAdapter(this, mTabSortList);
        mTabGridView.setNumColumns(mTabSortList.size());
        mTabGridView.setAdapter(mTabAdapter);
        mTabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTab(position);
            }
        });
    }

    private Fragment createTabFragment(int index) {
        switch (index) {
            case 1:
                return new HomeFragment();
            case 2:
                return new CourseFragment();
            case 3:
                return new TodayHomeworkFragment();
            case 4:
                com.renreto.consciencehouse.fragment.study.HomeFragment learnFragment =
                        com.renreto.consciencehouse.fragment.study.HomeFragment.getInstance(false);
                learnFragment.setShowOrHideBottomListener(this);
                return learnFragment;
            case 5:
                mMessageFragment = new MessageFragment();
                return mMessageFragment;
            case 6:
                return MyStudyTaskFragment.getInstance(false);
            case 7:
                return com.renreto.consciencehouse.fragment.study.MineFragment.getInstance(false);
            case 8:
                return new MineFragment();
            default:
                return new Fragment();
        }
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mFragments.size()) {
            position = 0;
        }
        if (mFragments.size() > 0) {
            mViewPager.setCurrentItem(position, false);
        }
        mTabAdapter.notifyData(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("index_select")) {
            selectTab(intent.getIntExtra("index_select", 0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTabAdapter.notifyMsgCount(IMManager.getTotalUnreadCount());
    }

    @Override
    public void onRecentContactEvent(List<RecentContact> recentContact) {
        mTabAdapter.notifyMsgCount(IMManager.getTotalUnreadCount());
        if (mMessageFragment != null) {
            mMessageFragment.onRecentContactEvent(recentContact);
        }
        // 原生收到新消息，通知网页刷新未读状态
        PropertyObservable.getInstance().fireEvent(EventID.ANDROID_NEW_MSG, null, null);
    }

    @Override
    public void onShowBottom() {
        mTabGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideBottom() {
        mTabGridView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        IMManager.getInstance().unregisterMessageListener();
        IMManager.getInstance().unRegisterCustomNotificationObservers();
        super.onDestroy();
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}

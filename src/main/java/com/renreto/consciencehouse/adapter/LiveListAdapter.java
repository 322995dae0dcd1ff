/*
 * Serves a caller-supplied list of fragments as ViewPager pages and names each page from a
 * separate list of LiveTagBean entries. setFragments must run before the pager asks for the count,
 * and setCategoriesBeans must run before it asks for titles.
 */
package com.renreto.consciencehouse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renreto.consciencehouse.bean.LiveTagBean;

import java.util.List;

public class LiveListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<LiveTagBean> mLiveTagBeans;

    public void setCategoriesBeans(List<LiveTagBean> liveTagBeans) {
        mLiveTagBeans = liveTagBeans;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public LiveListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position into the tag list, so with three tags page 4 takes its
        // title from tag 1; an empty tag list makes the modulo throw ArithmeticException.
        return mLiveTagBeans.get(position % mLiveTagBeans.size()).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = null;
        try {
            obj = (Fragment) super.instantiateItem(container, position);
        } catch (Exception e) {
            // 实例化失败时返回null
        }
        return obj;
    }

    /**
     * Not calling super keeps each fragment in the FragmentManager after it leaves the pager's
     * range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁Fragment
    }
}

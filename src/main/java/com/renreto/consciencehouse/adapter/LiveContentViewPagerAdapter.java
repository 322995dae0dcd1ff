/*
 * Pairs each page fragment with its tab title in two parallel lists, filled only through
 * addFragment. The pager reads a page and its title by the same index.
 */
package com.renreto.consciencehouse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情页的分页：每页一个 Fragment 和它的标签标题
 */
public class LiveContentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public LiveContentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(String title, Fragment fragment) {
        // Both lists grow together, so the index of a title always matches the index of its
        // fragment.
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fails for a position beyond the added pages, just as getItem does.
        return titles.get(position);
    }
}

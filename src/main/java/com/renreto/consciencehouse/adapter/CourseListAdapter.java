/*
 * Supplies a ViewPager with one fragment per catalog tab, taking the fragments and the tab titles
 * from two lists set after construction. Both setters must be called before the pager asks for
 * pages or titles, since the getters read the lists directly.
 */
package com.renreto.consciencehouse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renreto.consciencehouse.bean.course.model.CatalogBean;

import java.util.List;

public class CourseListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    /**
     * Tab titles are indexed alongside the fragments; this list may be shorter because
     * getPageTitle wraps the position.
     */
    private List<CatalogBean> categoriesBeans;

    public void setCategoriesBeans(List<CatalogBean> categoriesBeans) {
        this.categoriesBeans = categoriesBeans;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public CourseListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The fragment list alone sets the page count.
        return fragments.size();
    }

    /**
     * Any exception from the superclass is caught and rethrown with the page position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) super.instantiateItem(container, position);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create page " + position, e);

        }
        return fragment;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept, so nothing is destroyed here
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The position wraps around the title list: with 3 catalogs, position 4 uses index 1. An
        // empty title list makes the modulo divide by zero and throw ArithmeticException.
        return categoriesBeans.get(position % categoriesBeans.size()).getName();
    }
}

/*
 * Copies the live screen's tab layout and view pager into the target's fields by id, naming each
 * field for a missing-view error, and sets both back to null in unbind.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class LiveActivity$$ViewBinder<T extends LiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_viewpager, "field 'ViewPager'");
    target.ViewPager = finder.castView(view, R.id.vp_viewpager, "field 'ViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mTabLayout = null;
    target.ViewPager = null;
  }
}

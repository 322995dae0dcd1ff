/*
 * Binds the tab layout and the view pager of a CourseListActivity through the ButterKnife finder,
 * casting each to its field type, and nulls both fields on unbind.
 */
package com.renreto.consciencehouse.activity.course;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class CourseListActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.course.CourseListActivity> implements ButterKnife.ViewBinder<T> {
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

/*
 * Connects CourseChapterActivity's view fields to the views in its layout and sends clicks on two
 * of those views to its onItemCLick method. bind looks up each required view by id, casts it to
 * the field's type and stores it on the target. The string passed with each lookup names the field
 * or method in the error raised when the view is missing or has the wrong type. unbind clears the
 * same nine fields, so it only makes sense after bind on the same target.
 */
package com.renreto.consciencehouse.activity.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class CourseChapterActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.course.CourseChapterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.iv_course_img, "field 'mCourseImg'");
    target.mCourseImg = finder.castView(view, R.id.iv_course_img, "field 'mCourseImg'");
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'mCourseName'");
    target.mCourseName = finder.castView(view, R.id.tv_course_name, "field 'mCourseName'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.tv_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tv_study_cout, "field 'mStudyCout'");
    target.mStudyCout = finder.castView(view, R.id.tv_study_cout, "field 'mStudyCout'");
    view = finder.findRequiredView(source, R.id.tv_total_cout, "field 'mTotalCout'");
    target.mTotalCout = finder.castView(view, R.id.tv_total_cout, "field 'mTotalCout'");
    view = finder.findRequiredView(source, R.id.iv_header_bg, "field 'mHeaderBg'");
    target.mHeaderBg = finder.castView(view, R.id.iv_header_bg, "field 'mHeaderBg'");
    // The sort label is both a bound field and a click source, so its lookup message names both
    // the field and the method.
    view = finder.findRequiredView(source, R.id.course_details_sort_tv, "field 'mSortTv' and method 'onItemCLick'");
    target.mSortTv = finder.castView(view, R.id.course_details_sort_tv, "field 'mSortTv'");
    // The debouncing listener ignores a repeat tap that arrives before the previous click has been
    // handled, so a quick double tap toggles the sort only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemCLick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.course_details_ijk_player, "field 'ijkPlayer'");
    target.ijkPlayer = finder.castView(view, R.id.course_details_ijk_player, "field 'ijkPlayer'");
    // The header wrapper is only a click source and has no field, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.rl_header_wrapper, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemCLick(clicked);
      }
    });
  }

  /**
   * Nulls each bound field so the activity stops holding its views; the click listeners set in
   * bind stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mCourseImg = null;
    target.mCourseName = null;
    target.mUsername = null;
    target.mStudyCout = null;
    target.mTotalCout = null;
    target.mHeaderBg = null;
    target.mSortTv = null;
    target.ijkPlayer = null;
  }
}

/*
 * Binds six views of a CourseIntroduceActivity from the given source into its fields, and clears
 * them again on unbind. Each lookup goes through the ButterKnife finder, which finds the id in the
 * source and casts the view to the field's type.
 */
package com.renreto.consciencehouse.activity.course;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class CourseIntroduceActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.course.CourseIntroduceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The field name string passed with each id lets a
    // missing view be reported against that field.
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_img, "field 'mCourseImg'");
    target.mCourseImg = finder.castView(view, R.id.iv_course_img, "field 'mCourseImg'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'mWvContent'");
    target.mWvContent = finder.castView(view, R.id.wv_content, "field 'mWvContent'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.tv_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tv_total_cout, "field 'mTotalCout'");
    target.mTotalCout = finder.castView(view, R.id.tv_total_cout, "field 'mTotalCout'");
    view = finder.findRequiredView(source, R.id.tv_study_cout, "field 'mStudyCout'");
    target.mStudyCout = finder.castView(view, R.id.tv_study_cout, "field 'mStudyCout'");
  }

  @Override
  public void unbind(T target) {
    target.mCourseImg = null;
    target.mWvContent = null;
    target.mTitle = null;
    target.mUsername = null;
    target.mTotalCout = null;
    target.mStudyCout = null;
  }
}

/*
 * Copies six views of the learning statistics screen into the target's view fields and later
 * clears them. bind finds each view by id in the source and casts it to the field's type. The text
 * passed with each call names the field, for use when a required view is missing. unbind sets the
 * same six fields back to null.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class LearningStatisticsActivity$$ViewBinder<T extends LearningStatisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of lines below fills one field.
    View view;
    view = finder.findRequiredView(source, R.id.view_weekCalendar, "field 'mWeekCalendar'");
    target.mWeekCalendar = finder.castView(view, R.id.view_weekCalendar, "field 'mWeekCalendar'");
    view = finder.findRequiredView(source, R.id.homework_progressBar, "field 'mHomeWorkProgressBar'");
    target.mHomeWorkProgressBar = finder.castView(view, R.id.homework_progressBar, "field 'mHomeWorkProgressBar'");
    view = finder.findRequiredView(source, R.id.day_class_progressBar, "field 'mDayClassProgressBar'");
    target.mDayClassProgressBar = finder.castView(view, R.id.day_class_progressBar, "field 'mDayClassProgressBar'");
    view = finder.findRequiredView(source, R.id.txt_day_class_sort, "field 'mDayClassSortTv'");
    target.mDayClassSortTv = finder.castView(view, R.id.txt_day_class_sort, "field 'mDayClassSortTv'");
    view = finder.findRequiredView(source, R.id.txt_homework_sort, "field 'mHomeWorkSortTv'");
    target.mHomeWorkSortTv = finder.castView(view, R.id.txt_homework_sort, "field 'mHomeWorkSortTv'");
    view = finder.findRequiredView(source, R.id.recycler_view_student_score, "field 'mStudentScoreRecyclerView'");
    target.mStudentScoreRecyclerView = finder.castView(view, R.id.recycler_view_student_score, "field 'mStudentScoreRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so a view added there needs a matching line here.
    target.mWeekCalendar = null;
    target.mHomeWorkProgressBar = null;
    target.mDayClassProgressBar = null;
    target.mDayClassSortTv = null;
    target.mHomeWorkSortTv = null;
    target.mStudentScoreRecyclerView = null;
  }
}

/*
 * Connects the four view fields of CreateGroupActivity to views in the inflated layout by resource
 * id, and clears them again on unbind.
 */
package com.renreto.consciencehouse.activity.study;

import android.view.View;

import com.renreto.consciencehouse.R;

public class CreateGroupActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.study.CreateGroupActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up under source, then castView
   * converts the view to the field's type. The quoted text names the field in the error
   * ButterKnife raises when a required view is missing.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_group_study_plan_rcv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.create_group_study_plan_rcv, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.create_group_name_et, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.create_group_name_et, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.create_group_select_study_plan_tv, "field 'selectPlanTv'");
    target.selectPlanTv = finder.castView(view, R.id.create_group_select_study_plan_tv, "field 'selectPlanTv'");
    view = finder.findRequiredView(source, R.id.create_group_label_tv, "field 'labelTv'");
    target.labelTv = finder.castView(view, R.id.create_group_label_tv, "field 'labelTv'");
  }

  /**
   * Nulls every bound field so the target stops holding its views; the fields must not be used
   * again until bind runs.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.nameEt = null;
    target.selectPlanTv = null;
    target.labelTv = null;
  }
}

/*
 * Connects the hint text, index bar and list of CreateSuccessActivity to their layout views by id,
 * and nulls them on unbind.
 */
package com.renreto.consciencehouse.activity.study;

import android.view.View;

import com.renreto.consciencehouse.R;

public class CreateSuccessActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.study.CreateSuccessActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * A missing view for any required id raises an error that names the field.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_success_recycle_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.create_success_recycle_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.create_success_index_bar, "field 'indexBar'");
    target.indexBar = finder.castView(view, R.id.create_success_index_bar, "field 'indexBar'");
    view = finder.findRequiredView(source, R.id.create_success_hint_tv, "field 'hintTv'");
    target.hintTv = finder.castView(view, R.id.create_success_hint_tv, "field 'hintTv'");
  }

  /**
   * Drops every view reference held by the target.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.indexBar = null;
    target.hintTv = null;
  }
}

/*
 * Binds the fl_content_view container of a VipActivity into flContentView through the ButterKnife
 * finder, and clears that field on unbind.
 */
package com.renreto.consciencehouse.activity.course;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class VipActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.course.VipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_content_view, "field 'flContentView'");
    target.flContentView = finder.castView(view, R.id.fl_content_view, "field 'flContentView'");
  }

  @Override
  public void unbind(T target) {
    target.flContentView = null;
  }
}

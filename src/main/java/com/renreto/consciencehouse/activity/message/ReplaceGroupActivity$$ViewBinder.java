/*
 * On bind, connects ReplaceGroupActivity's list_view to mRecycler, failing if the layout lacks
 * that id; unbind clears the field. No click handlers are attached here.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ReplaceGroupActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.ReplaceGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.list_view, "field 'mRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
  }
}

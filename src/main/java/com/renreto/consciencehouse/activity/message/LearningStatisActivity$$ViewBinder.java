/*
 * Connects LearningStatisActivity's mRecycler field to list_view during bind and clears it in
 * unbind, while the activity looks up the header views itself.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class LearningStatisActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.LearningStatisActivity> implements ButterKnife.ViewBinder<T> {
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

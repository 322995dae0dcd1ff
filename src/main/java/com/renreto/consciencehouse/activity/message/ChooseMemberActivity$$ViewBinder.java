/*
 * Binds the view with id list_view from a ChooseMemberActivity layout into its mRecycler field and
 * sets that field back to null on unbind. findRequiredView fails when the layout has no such view.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ChooseMemberActivity$$ViewBinder<T extends ChooseMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.list_view, "field 'mRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
  }
}

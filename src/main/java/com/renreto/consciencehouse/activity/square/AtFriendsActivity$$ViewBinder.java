/*
 * Binds the activity's recycler list, side-bar hint text and index bar from the layout into its
 * fields by view id, and on unbind sets those same three fields back to null.
 */
package com.renreto.consciencehouse.activity.square;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class AtFriendsActivity$$ViewBinder<T extends AtFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing, and castView
    // then turns the view into the field's declared type.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mTvSideBarHint = finder.castView(view, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    view = finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
  }
}

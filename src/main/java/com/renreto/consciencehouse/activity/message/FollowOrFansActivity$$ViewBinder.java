/*
 * Binds the two views that FollowOrFansActivity marks with @Bind and clears them again on unbind.
 * Each view is first looked up as required and then cast by id. If a view is missing or has the
 * wrong type, the failure happens during bind, and the field name appears in the message.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;

public class FollowOrFansActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.FollowOrFansActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = (SuperRecyclerView) finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = (IndexBar) finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mIndexBar = null;
  }
}

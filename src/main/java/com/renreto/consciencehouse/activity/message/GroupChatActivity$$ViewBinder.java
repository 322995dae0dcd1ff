package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

/**
 * Casts list_view to a plain RecyclerView, so the view in activity_new_friends must be of that
 * type.
 */
public class GroupChatActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.GroupChatActivity> implements ButterKnife.ViewBinder<T> {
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

/*
 * Binds the stranger-messages screen's list, pull-to-refresh container and empty-state layout from
 * the inflated view into the activity's fields, and clears them again on unbind.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class StrangerMessagesActivity$$ViewBinder<T extends StrangerMessagesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent, so a
    // layout without any of these three ids cannot be bound.
    view = (View) finder.findRequiredView(source, R.id.stranger_recent_contact_rcv, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.stranger_recent_contact_rcv, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.stranger_recent_contact_srl, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.stranger_recent_contact_srl, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    target.emptyView = (LinearLayout) finder.castView(view, R.id.ll_empty, "field 'emptyView'");
  }

  /**
   * Nulling the fields drops the activity's references to views of a layout it no longer shows.
   */
  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}

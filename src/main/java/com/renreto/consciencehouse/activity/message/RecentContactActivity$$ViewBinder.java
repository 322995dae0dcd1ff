/*
 * Connects RecentContactActivity's views through ButterKnife. bind stores the recycler view in
 * mRecycler and gives each of the two choice buttons a debounced click handler that calls
 * onItemClick. unbind clears only mRecycler; the click listeners stay attached.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class RecentContactActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.RecentContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails during binding if the layout lacks this id, so the layout must
    // provide all three views.
    view = finder.findRequiredView(source, R.id.recent_contact_recycle_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.recent_contact_recycle_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.sv_choose_group, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_choose_friend, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
  }
}

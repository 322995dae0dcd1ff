/*
 * Binds WorkBenchActivity's recyclerView field to the work_bench_rcv view, as a required view, in
 * bind, and nulls it in unbind.
 */
package com.renreto.consciencehouse.activity.study;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class WorkBenchActivity$$ViewBinder<T extends WorkBenchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.work_bench_rcv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.work_bench_rcv, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}

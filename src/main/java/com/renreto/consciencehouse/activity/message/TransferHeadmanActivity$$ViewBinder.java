/*
 * Binds the transfer screen's member list, side-bar hint text and index bar into the activity's
 * fields, and clears them again on unbind. A missing id makes findRequiredView throw an exception
 * naming the quoted field.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;

public class TransferHeadmanActivity$$ViewBinder<T extends TransferHeadmanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = (View) finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mTvSideBarHint = (TextView) finder.castView(view, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    view = (View) finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = (IndexBar) finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
  }

  /**
   * Clearing the fields drops the activity's references to the unbound views.
   */
  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
  }
}

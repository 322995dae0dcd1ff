/*
 * Binds the member list, side-bar hint text and index bar of the member picker to the activity's
 * fields. Each view is fetched with findRequiredView and then cast to the field's type, and unbind
 * nulls the same three fields. The layout must already contain every id, because a missing one
 * makes the lookup throw.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;

public class AtSomebodyActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.AtSomebodyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.at_somebody_srcv, "field 'superRecyclerView'");
    // The cast fails if the view with this id is not a RecyclerView.
    target.superRecyclerView = (RecyclerView) finder.castView(view, R.id.at_somebody_srcv, "field 'superRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mTvSideBarHint = (TextView) finder.castView(view, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    view = (View) finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = (IndexBar) finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the activity's references to the views.
    target.superRecyclerView = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
  }
}

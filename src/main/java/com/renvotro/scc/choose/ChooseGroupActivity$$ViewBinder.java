/*
 * Connects the two views the choose-group screen uses: bind looks up the member grid and the list
 * by id in the given source, casts each and stores it in the activity's fields, and unbind sets
 * both fields back to null.
 */
package com.renvotro.scc.choose;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ChooseGroupActivity$$ViewBinder<T extends ChooseGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_group_member, "field 'mGroupMenber'");
    target.mGroupMenber = (GridView) finder.castView(view, R.id.gv_group_member, "field 'mGroupMenber'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.list_view, "field 'mRecycler'");
  }

  /**
   * After this runs, mGroupMenber and mRecycler are null, so the activity must not touch either
   * view until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mGroupMenber = null;
    target.mRecycler = null;
  }
}

/*
 * Binds JoinOrChangeActivity's plan list and submit button to their layout ids, failing with the
 * field name when either view is missing. Both references are set to null on unbind.
 */
package com.renreto.consciencehouse.activity.study;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class JoinOrChangeActivity$$ViewBinder<T extends JoinOrChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
        R.id.join_or_change_rcv, "field 'recyclerView'"), R.id.join_or_change_rcv, "field 'recyclerView'");
    target.submitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.join_or_change_tv,
        "field 'submitTv'"), R.id.join_or_change_tv, "field 'submitTv'");
  }

  /**
   * Clears both fields, so the activity drops its view references once unbound.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.submitTv = null;
  }
}

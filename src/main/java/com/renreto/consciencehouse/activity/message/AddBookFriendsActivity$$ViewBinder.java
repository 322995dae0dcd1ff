/*
 * ButterKnife binder for AddBookFriendsActivity: bind looks up list_view in the source, fails with
 * the quoted description if it is absent, and casts it into mRecycler; unbind clears that field.
 */
package com.renreto.consciencehouse.activity.message;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class AddBookFriendsActivity$$ViewBinder<T extends AddBookFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mRecycler = finder.castView(finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'"), R.id.list_view, "field 'mRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
  }
}

/*
 * ButterKnife binder that fills the four @Bind fields of ChooseAddMediaActivity from the inflated
 * layout and clears them again. bind looks up each view by its resource ID through the Finder, so
 * it must run after the activity's content view is set. unbind sets every field back to null so
 * the views are no longer held.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ChooseAddMediaActivity$$ViewBinder<T extends ChooseAddMediaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView treats each view as mandatory, and the field description string is used in
    // the error raised when the ID is absent from the layout.
    target.mGroupMenber = finder.castView((View) finder.findRequiredView(source, R.id.gv_group_member, "field 'mGroupMenber'"), R.id.gv_group_member, "field 'mGroupMenber'");
    target.mRecycler = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'"), R.id.list_view, "field 'mRecycler'");
    target.mTvSideBarHint = finder.castView((View) finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'"), R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mIndexBar = finder.castView((View) finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'"), R.id.indexBar, "field 'mIndexBar'");
  }

  @Override public void unbind(T target) {
    target.mGroupMenber = null;
    target.mRecycler = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
  }
}

/*
 * Connects the four views of AddOrRemoveGroupMembersActivity to its fields and clears them again.
 * bind looks up each id in source, casts the view to the field's type and assigns it. unbind sets
 * every one of those fields back to null.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.SettingItemView;

public class AddOrRemoveGroupMembersActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.AddOrRemoveGroupMembersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when an id is absent, and its message names the quoted field;
    // castView fails when the view has another type.
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mTvSideBarHint = finder.castView(view, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    view = finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
    view = finder.findRequiredView(source, R.id.sv_wx_friends, "field 'mWxFriends'");
    target.mWxFriends = finder.castView(view, R.id.sv_wx_friends, "field 'mWxFriends'");
  }

  /**
   * After this runs, the activity must not use these four fields until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
    target.mWxFriends = null;
  }
}

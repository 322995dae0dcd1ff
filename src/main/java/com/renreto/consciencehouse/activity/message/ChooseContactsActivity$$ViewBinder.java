/*
 * Binds ChooseContactsActivity's six view fields to the views with matching ids under the given
 * source and routes clicks on the group and friends rows to the activity's chooseGroup handler;
 * unbind clears those same fields again.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.SettingItemView;

public class ChooseContactsActivity$$ViewBinder<T extends ChooseContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field and
    // method that needed it for the error message.
    view = finder.findRequiredView(source, R.id.sv_choose_group, "field 'mChooseGroup' and method 'chooseGroup'");
    target.mChooseGroup = finder.castView(view, R.id.sv_choose_group, "field 'mChooseGroup'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // dispatched, so a quick double tap calls chooseGroup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseGroup(p0);
      }
    });
    // Both rows share one handler; chooseGroup tells them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.sv_wx_friends, "field 'mWxFriends' and method 'chooseGroup'");
    target.mWxFriends = finder.castView(view, R.id.sv_wx_friends, "field 'mWxFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseGroup(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_mobile_address_book, "field 'mMobileAddressBook'");
    target.mMobileAddressBook = finder.castView(view, R.id.sv_mobile_address_book, "field 'mMobileAddressBook'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.list_view, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    target.mTvSideBarHint = finder.castView(view, R.id.tvSideBarHint, "field 'mTvSideBarHint'");
    view = finder.findRequiredView(source, R.id.indexBar, "field 'mIndexBar'");
    target.mIndexBar = finder.castView(view, R.id.indexBar, "field 'mIndexBar'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity's view fields are null, so any later use of them needs a fresh bind.
    target.mChooseGroup = null;
    target.mWxFriends = null;
    target.mMobileAddressBook = null;
    target.mRecycler = null;
    target.mTvSideBarHint = null;
    target.mIndexBar = null;
  }
}

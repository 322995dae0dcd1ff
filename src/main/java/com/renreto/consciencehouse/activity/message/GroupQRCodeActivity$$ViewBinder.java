/*
 * Connects a GroupQRCodeActivity's view fields and its click handler to the inflated layout
 * through ButterKnife. bind looks up each view by id in the given source and casts it into the
 * matching target field. It routes taps on five views to the one itemClick method. unbind clears
 * the six stored fields. The target's fields are assigned directly from this class, so they cannot
 * be private.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class GroupQRCodeActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.GroupQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the description string, when the id is absent from the
    // source, so every id here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.tv_group_name, "field 'mGroupName'");
    // This view is both stored in a field and wired to itemClick, so one lookup serves both and
    // the same instance gets the listener.
    view = finder.findRequiredView(source, R.id.tv_mobile_address_book, "field 'mMobileAddressBook' and method 'itemClick'");
    target.mMobileAddressBook = finder.castView(view, R.id.tv_mobile_address_book, "field 'mMobileAddressBook'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap runs itemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label, "field 'mLabel'");
    target.mLabel = finder.castView(view, R.id.tv_label, "field 'mLabel'");
    view = finder.findRequiredView(source, R.id.iv_group_qrcode, "field 'mGroupQrcode'");
    target.mGroupQrcode = finder.castView(view, R.id.iv_group_qrcode, "field 'mGroupQrcode'");
    view = finder.findRequiredView(source, R.id.iv_group_pic, "field 'mGroupPic'");
    target.mGroupPic = finder.castView(view, R.id.iv_group_pic, "field 'mGroupPic'");
    view = finder.findRequiredView(source, R.id.rl_qrcode, "field 'mqrcodeWrapper'");
    target.mqrcodeWrapper = finder.castView(view, R.id.rl_qrcode, "field 'mqrcodeWrapper'");
    // The remaining four views only get click handling, and itemClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_wx_friends, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_circle_friends, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save_camera, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_qrcode_friend_pr_group_tv, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared, and the click listeners stay attached to the views.
    target.mGroupName = null;
    target.mMobileAddressBook = null;
    target.mLabel = null;
    target.mGroupQrcode = null;
    target.mGroupPic = null;
    target.mqrcodeWrapper = null;
  }
}

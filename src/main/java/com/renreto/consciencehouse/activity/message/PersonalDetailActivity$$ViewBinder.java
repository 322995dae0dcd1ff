/*
 * Connects PersonalDetailActivity's views to its fields and sends their clicks to one handler,
 * itemClick. bind looks up each view in the source by id through the ButterKnife Finder, casts it
 * to the field's type and stores it on the target. Clickable views also get a listener that calls
 * target.itemClick. unbind nulls every field that bind set, so the activity keeps no view
 * references after teardown; the listeners stay on the views. The description strings passed to
 * the finder name the field or method and appear in the error raised when an id is missing.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class PersonalDetailActivity$$ViewBinder<T extends PersonalDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each listener must be attached before
    // the next lookup reassigns it.
    View view;
    // findRequiredView throws if the source has no view with this id, so every id bound here must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ll_add_wrapper, "field 'mAddWrapper'");
    // castView casts to the field's declared type; a layout view of another type fails here, and
    // the message uses the given description.
    target.mAddWrapper = finder.castView(view, R.id.ll_add_wrapper, "field 'mAddWrapper'");
    view = finder.findRequiredView(source, R.id.ll_not_add_wrapper, "field 'mNotAddWrapper'");
    target.mNotAddWrapper = finder.castView(view, R.id.ll_not_add_wrapper, "field 'mNotAddWrapper'");
    view = finder.findRequiredView(source, R.id.ll_verified_wrapper, "field 'mVerifiedWrapper'");
    target.mVerifiedWrapper = finder.castView(view, R.id.ll_verified_wrapper, "field 'mVerifiedWrapper'");
    view = finder.findRequiredView(source, R.id.sv_not_add_region, "field 'mNotAddRegion'");
    target.mNotAddRegion = finder.castView(view, R.id.sv_not_add_region, "field 'mNotAddRegion'");
    view = finder.findRequiredView(source, R.id.sv_verified_region, "field 'mVerifiedRegion'");
    target.mVerifiedRegion = finder.castView(view, R.id.sv_verified_region, "field 'mVerifiedRegion'");
    view = finder.findRequiredView(source, R.id.sv_add_region, "field 'mAddRegion'");
    target.mAddRegion = finder.castView(view, R.id.sv_add_region, "field 'mAddRegion'");
    view = finder.findRequiredView(source, R.id.personal_detail_add_home_si, "field 'addHomeSi' and method 'itemClick'");
    target.addHomeSi = finder.castView(view, R.id.personal_detail_add_home_si, "field 'addHomeSi'");
    // The clicked view is passed through, so itemClick can branch on its id to tell the
    // shared-listener views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_detail_send_home_si, "field 'sendHomeSi' and method 'itemClick'");
    target.sendHomeSi = finder.castView(view, R.id.personal_detail_send_home_si, "field 'sendHomeSi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_detail_agree_home_si, "field 'agreeHomeSi' and method 'itemClick'");
    target.agreeHomeSi = finder.castView(view, R.id.personal_detail_agree_home_si, "field 'agreeHomeSi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.tv_nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.tv_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tv_add_address_book, "field 'mAddAddressBook' and method 'itemClick'");
    target.mAddAddressBook = finder.castView(view, R.id.tv_add_address_book, "field 'mAddAddressBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sendValidation, "field 'mSendValidation'");
    target.mSendValidation = finder.castView(view, R.id.tv_sendValidation, "field 'mSendValidation'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar' and method 'itemClick'");
    target.mAvatar = finder.castView(view, R.id.iv_avatar, "field 'mAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tag_tx, "field 'mTag'");
    target.mTag = finder.castView(view, R.id.tag_tx, "field 'mTag'");
    view = finder.findRequiredView(source, R.id.tv_send_msg, "field 'sendMsgTv' and method 'itemClick'");
    target.sendMsgTv = finder.castView(view, R.id.tv_send_msg, "field 'sendMsgTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_setting_note_name, "field 'settingNotoSi' and method 'itemClick'");
    target.settingNotoSi = finder.castView(view, R.id.sv_setting_note_name, "field 'settingNotoSi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    // This view and tv_verified get only a click listener and no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.sv_delete_friend, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_verified, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
  }

  /**
   * Only fields are nulled; the listeners set in bind stay attached to views that may still exist.
   */
  @Override
  public void unbind(T target) {
    target.mAddWrapper = null;
    target.mNotAddWrapper = null;
    target.mVerifiedWrapper = null;
    target.mNotAddRegion = null;
    target.mVerifiedRegion = null;
    target.mAddRegion = null;
    target.addHomeSi = null;
    target.sendHomeSi = null;
    target.agreeHomeSi = null;
    target.mNickname = null;
    target.mUsername = null;
    target.mAddAddressBook = null;
    target.mSendValidation = null;
    target.mAvatar = null;
    target.mTag = null;
    target.sendMsgTv = null;
    target.settingNotoSi = null;
  }
}

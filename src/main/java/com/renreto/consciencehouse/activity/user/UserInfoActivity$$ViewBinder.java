/*
 * Binds the profile screen's views into UserInfoActivity fields and sends taps on five of them to
 * onItemClick. bind finds each view by id and casts those that have a field to the field's type. A
 * view missing from the layout makes the finder throw. Clickable views get a
 * DebouncingOnClickListener, which suppresses rapid repeat taps before calling onItemClick with
 * the tapped view. onItemClick then tells the rows apart by id.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.SettingItemView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The head row is both stored in a field and made clickable, which is why its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.update_info_head_rl, "field 'headRl' and method 'onItemClick'");
    target.headRl = (RelativeLayout) finder.castView(view, R.id.update_info_head_rl, "field 'headRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The avatar image is only stored for loading and gets no listener.
    view = finder.findRequiredView(source, R.id.update_info_head_iv, "field 'headIv'");
    target.headIv = (CircleImageView) finder.castView(view, R.id.update_info_head_iv, "field 'headIv'");
    view = finder.findRequiredView(source, R.id.sv_info_full_name, "field 'mFullName' and method 'onItemClick'");
    target.mFullName = (SettingItemView) finder.castView(view, R.id.sv_info_full_name, "field 'mFullName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_info_sex, "field 'mSex' and method 'onItemClick'");
    target.mSex = (SettingItemView) finder.castView(view, R.id.sv_info_sex, "field 'mSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_info_region, "field 'mRegion' and method 'onItemClick'");
    target.mRegion = (SettingItemView) finder.castView(view, R.id.sv_info_region, "field 'mRegion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The phone number row is display-only, so it gets a field but no click handler.
    view = finder.findRequiredView(source, R.id.sv_info_phone_number, "field 'mPhoneNumber'");
    target.mPhoneNumber = (SettingItemView) finder.castView(view, R.id.sv_info_phone_number, "field 'mPhoneNumber'");
    // The QR code row has no field, only a listener. That is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.sv_info_my_QRCode, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  /**
   * Nulls the six stored fields. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.headRl = null;
    target.headIv = null;
    target.mFullName = null;
    target.mSex = null;
    target.mRegion = null;
    target.mPhoneNumber = null;
  }
}

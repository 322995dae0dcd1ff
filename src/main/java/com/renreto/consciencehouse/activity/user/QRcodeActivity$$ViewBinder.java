/*
 * Binds the two image views of the recommend-to-friend screen into the activity's fields, each
 * through findRequiredView, so a missing id fails at bind time. No click listeners are attached,
 * and unbind nulls both fields.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;

public class QRcodeActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.user.QRcodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
    target.qrcodeIv = (ImageView) finder.castView(view, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
    view = finder.findRequiredView(source, R.id.qrcode_my_avatar_iv, "field 'avatarIv'");
    target.avatarIv = (CircleImageView) finder.castView(view, R.id.qrcode_my_avatar_iv, "field 'avatarIv'");
  }

  @Override
  public void unbind(T target) {
    target.qrcodeIv = null;
    target.avatarIv = null;
  }
}

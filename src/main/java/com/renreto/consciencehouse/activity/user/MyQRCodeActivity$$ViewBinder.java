/*
 * Wires the QR-code screen's views to its activity: bind looks up each required view in the source
 * by id, casts four of them into the target's fields, and sends clicks on the avatar and on the
 * three action views through debouncing listeners to the target's single itemClick handler. unbind
 * clears the same four fields again.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;

public class MyQRCodeActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.user.MyQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.tv_username, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.tv_useinfo, "field 'useinfo'");
    target.useinfo = (TextView) finder.castView(view, R.id.tv_useinfo, "field 'useinfo'");
    view = finder.findRequiredView(source, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
    target.qrcodeIv = (ImageView) finder.castView(view, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
    // The avatar is stored as a field and also gets a click listener, so this one lookup serves
    // both uses. Its description names both, so a missing id reports each use in the error.
    view = finder.findRequiredView(source, R.id.qrcode_my_avatar_iv, "field 'avatarIv' and method 'itemClick'");
    target.avatarIv = (CircleImageView) finder.castView(view, R.id.qrcode_my_avatar_iv, "field 'avatarIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    // These three views are looked up only to attach listeners, so they get no field and unbind
    // has nothing to clear for them. Each listener passes the clicked view on, so itemClick can
    // switch on its id.
    view = finder.findRequiredView(source, R.id.tv_save_camera, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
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
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are nulled here; the click listeners stay attached to their
    // views.
    target.nameTv = null;
    target.useinfo = null;
    target.qrcodeIv = null;
    target.avatarIv = null;
  }
}

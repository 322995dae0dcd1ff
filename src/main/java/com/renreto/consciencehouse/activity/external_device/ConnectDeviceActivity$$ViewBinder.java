/*
 * Connects the views of ConnectDeviceActivity's layout to its fields and later clears them. bind
 * looks up each of seventeen view ids in the source through the Finder and casts each view to the
 * type of the matching target field. unbind sets the same seventeen fields back to null so the
 * activity no longer holds its views. The two methods must stay in step: a field added to one
 * belongs in the other.
 */
package com.renreto.consciencehouse.activity.external_device;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The bound on T lets one binder serve ConnectDeviceActivity and any subclass, since it only
 * touches fields that class declares.
 */
public class ConnectDeviceActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.external_device.ConnectDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup. findRequiredView takes the id and a field
    // description that goes into the error, so a layout missing any of these ids fails during bind
    // instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.wifi_name, "field 'wifiName'");
    // castView turns the found view into the declared field type, here EditText; a view of another
    // class under this id fails with the same description.
    target.wifiName = finder.castView(view, R.id.wifi_name, "field 'wifiName'");
    view = finder.findRequiredView(source, R.id.change_wifi, "field 'changeWifi'");
    target.changeWifi = finder.castView(view, R.id.change_wifi, "field 'changeWifi'");
    view = finder.findRequiredView(source, R.id.wifi_pwd, "field 'wifiPwd'");
    target.wifiPwd = finder.castView(view, R.id.wifi_pwd, "field 'wifiPwd'");
    view = finder.findRequiredView(source, R.id.show_pwd, "field 'showPwd'");
    target.showPwd = finder.castView(view, R.id.show_pwd, "field 'showPwd'");
    view = finder.findRequiredView(source, R.id.connect_wifi, "field 'connectWifi'");
    target.connectWifi = finder.castView(view, R.id.connect_wifi, "field 'connectWifi'");
    view = finder.findRequiredView(source, R.id.rb_no_pwd, "field 'rbNoPwd'");
    target.rbNoPwd = finder.castView(view, R.id.rb_no_pwd, "field 'rbNoPwd'");
    view = finder.findRequiredView(source, R.id.ll_wifi_setting, "field 'llWifiSetting'");
    target.llWifiSetting = finder.castView(view, R.id.ll_wifi_setting, "field 'llWifiSetting'");
    view = finder.findRequiredView(source, R.id.gif_loading, "field 'gifLoading'");
    // The view must be a GifImageView, because initView reads its drawable as a GifDrawable right
    // after binding.
    target.gifLoading = finder.castView(view, R.id.gif_loading, "field 'gifLoading'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'tvConnecting'");
    target.tvConnecting = finder.castView(view, R.id.tv_connecting, "field 'tvConnecting'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_next_page, "field 'tvNextPage'");
    target.tvNextPage = finder.castView(view, R.id.tv_next_page, "field 'tvNextPage'");
    view = finder.findRequiredView(source, R.id.ll_connect_device, "field 'llConnectDevice'");
    target.llConnectDevice = finder.castView(view, R.id.ll_connect_device, "field 'llConnectDevice'");
    view = finder.findRequiredView(source, R.id.fl_show_pwd, "field 'flShowPwd'");
    target.flShowPwd = finder.castView(view, R.id.fl_show_pwd, "field 'flShowPwd'");
    view = finder.findRequiredView(source, R.id.iv_choose, "field 'ivChoose'");
    target.ivChoose = finder.castView(view, R.id.iv_choose, "field 'ivChoose'");
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tvChoose'");
    target.tvChoose = finder.castView(view, R.id.tv_choose, "field 'tvChoose'");
    view = finder.findRequiredView(source, R.id.ll_choose, "field 'llChoose'");
    target.llChoose = finder.castView(view, R.id.ll_choose, "field 'llChoose'");
  }

  /**
   * Once this runs, every field set in bind is null, so no bound view may be used afterwards.
   */
  @Override
  public void unbind(T target) {
    target.wifiName = null;
    target.changeWifi = null;
    target.wifiPwd = null;
    target.showPwd = null;
    target.connectWifi = null;
    target.rbNoPwd = null;
    target.llWifiSetting = null;
    target.gifLoading = null;
    target.tvTime = null;
    target.tvConnecting = null;
    target.tvTip = null;
    target.tvNextPage = null;
    target.llConnectDevice = null;
    target.flShowPwd = null;
    target.ivChoose = null;
    target.tvChoose = null;
    target.llChoose = null;
  }
}

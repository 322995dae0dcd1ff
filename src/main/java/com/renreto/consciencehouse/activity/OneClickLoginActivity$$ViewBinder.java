/*
 * Connects OneClickLoginActivity to its layout: bind looks up eight views by resource id in the
 * given source and stores each, cast to its declared type, in the matching field of the target,
 * and unbind sets the same eight fields back to null. Each id here mirrors the @Bind annotation on
 * the activity field, so changing one side without the other breaks binding.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class OneClickLoginActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.OneClickLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: findRequiredView fails for an absent id, and the quoted field
   * description identifies which field lacked its view.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.backIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_back_iv, "field 'backIv'"), R.id.one_click_login_back_iv, "field 'backIv'");
    target.oneClickLoginRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_rl, "field 'oneClickLoginRl'"), R.id.one_click_login_rl, "field 'oneClickLoginRl'");
    target.phoneTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_phone_tv, "field 'phoneTv'"), R.id.one_click_login_phone_tv, "field 'phoneTv'");
    target.changeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_change_tv, "field 'changeTv'"), R.id.one_click_login_change_tv, "field 'changeTv'");
    target.loginTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_tv, "field 'loginTv'"), R.id.one_click_login_tv, "field 'loginTv'");
    target.operatorTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_operator_tv, "field 'operatorTv'"), R.id.one_click_login_operator_tv, "field 'operatorTv'");
    target.agreementTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_agreement_tv, "field 'agreementTv'"), R.id.one_click_login_agreement_tv, "field 'agreementTv'");
    target.agreementSp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_agreement_sp, "field 'agreementSp'"), R.id.one_click_login_agreement_sp, "field 'agreementSp'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind filled, so the activity keeps no view references after
    // unbinding; a field added to bind needs a matching line here.
    target.backIv = null;
    target.oneClickLoginRl = null;
    target.phoneTv = null;
    target.changeTv = null;
    target.loginTv = null;
    target.operatorTv = null;
    target.agreementTv = null;
    target.agreementSp = null;
  }
}

/*
 * Binds the six view fields of a ChinaTelecomActivity to views found by id in a source, and clears
 * them again. bind looks up each required view, casts it to the field's type and assigns it.
 * unbind sets the same six fields back to null.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ChinaTelecomActivity$$ViewBinder<T extends ChinaTelecomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not present in the source instead of returning null.
    // The quoted field name is only used in that error message.
    view = finder.findRequiredView(source, R.id.china_tel__back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.china_tel__back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.china_tel_mobile_tv, "field 'mobileTv'");
    target.mobileTv = finder.castView(view, R.id.china_tel_mobile_tv, "field 'mobileTv'");
    view = finder.findRequiredView(source, R.id.china_tel_login_tv, "field 'loginTv'");
    target.loginTv = finder.castView(view, R.id.china_tel_login_tv, "field 'loginTv'");
    view = finder.findRequiredView(source, R.id.china_tel_change_tv, "field 'changeTv'");
    target.changeTv = finder.castView(view, R.id.china_tel_change_tv, "field 'changeTv'");
    view = finder.findRequiredView(source, R.id.china_tel_operator_tv, "field 'operatorTv'");
    target.operatorTv = finder.castView(view, R.id.china_tel_operator_tv, "field 'operatorTv'");
    view = finder.findRequiredView(source, R.id.china_tel_agreement_tv, "field 'agreementTv'");
    target.agreementTv = finder.castView(view, R.id.china_tel_agreement_tv, "field 'agreementTv'");
  }

  /**
   * Nulls every field that bind assigned, so the views can be released while the activity object
   * lives on.
   */
  @Override public void unbind(T target) {
    target.backIv = null;
    target.mobileTv = null;
    target.loginTv = null;
    target.changeTv = null;
    target.operatorTv = null;
    target.agreementTv = null;
  }
}

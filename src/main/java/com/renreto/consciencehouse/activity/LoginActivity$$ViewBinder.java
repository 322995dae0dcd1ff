/*
 * Looks up each bound view of LoginActivity by id through the ButterKnife Finder, casts it and
 * stores it in the activity's matching field, and wires the tv_code click to getCode; unbind
 * clears the same six fields.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so each
    // listed view must exist in the layout before the activity can bind.
    view = (View) finder.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'getCode'");
    target.mTvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'mTvCode'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap reaches
    // getCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getCode(clicked);
      }
    });
    target.mEtPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'"), R.id.et_phone, "field 'mEtPhone'");
    target.mBtnLogin = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'"), R.id.btn_login, "field 'mBtnLogin'");
    target.codeEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.login_code_et, "field 'codeEt'"), R.id.login_code_et, "field 'codeEt'");
    target.agreementTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_agreement_tv, "field 'agreementTv'"), R.id.one_click_login_agreement_tv, "field 'agreementTv'");
    target.agreementSp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.one_click_login_agreement_sp, "field 'agreementSp'"), R.id.one_click_login_agreement_sp, "field 'agreementSp'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views; bind must run again before any of these fields is
    // used.
    target.mTvCode = null;
    target.mEtPhone = null;
    target.mBtnLogin = null;
    target.codeEt = null;
    target.agreementTv = null;
    target.agreementSp = null;
  }
}

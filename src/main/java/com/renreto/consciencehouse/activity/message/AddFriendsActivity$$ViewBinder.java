/*
 * ButterKnife binder that wires five views of AddFriendsActivity to its itemClick method and also
 * stores the search wrapper in searchRl. Each view is looked up with findRequiredView, which fails
 * with the quoted description when the id is missing. It then gets a DebouncingOnClickListener
 * that forwards the clicked view to itemClick. unbind clears only searchRl, since the other views
 * are not kept in fields.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class AddFriendsActivity$$ViewBinder<T extends AddFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup of rl_search_wrapper serves both the field and the click handler.
    view = finder.findRequiredView(source, R.id.rl_search_wrapper, "field 'searchRl' and method 'itemClick'");
    target.searchRl = finder.castView(view, R.id.rl_search_wrapper, "field 'searchRl'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been let
    // through, so a quick double tap runs itemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_scan, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_contact, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_wx_friends, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_QRCode, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.searchRl = null;
  }
}

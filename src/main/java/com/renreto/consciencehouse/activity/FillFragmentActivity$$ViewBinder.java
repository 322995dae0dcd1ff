/*
 * Binds the fragment container, web view and rich-text view of a FillFragmentActivity by id, and
 * nulls those three fields on unbind. A missing id makes findRequiredView throw during bind.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class FillFragmentActivity$$ViewBinder<T extends FillFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container_layout, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.fragment_container_layout, "field 'mFrameLayout'");
    view = finder.findRequiredView(source, R.id.content_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.content_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tv_richtext, "field 'mRichText'");
    target.mRichText = finder.castView(view, R.id.tv_richtext, "field 'mRichText'");
  }

  @Override public void unbind(T target) {
    target.mFrameLayout = null;
    target.mWebView = null;
    target.mRichText = null;
  }
}

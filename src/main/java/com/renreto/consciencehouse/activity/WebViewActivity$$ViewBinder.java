/*
 * Binds WebViewActivity's progress bar and web view by id from the source, failing if either
 * required view is absent. unbind sets both fields back to null.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class WebViewActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = (ProgressBar) finder.castView(view, R.id.pb_loading, "field 'mPbLoading'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'mWvContent'");
    target.mWvContent = (WebView) finder.castView(view, R.id.wv_content, "field 'mWvContent'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both lets the views go with the activity; the fields read null after unbind.
    target.mPbLoading = null;
    target.mWvContent = null;
  }
}

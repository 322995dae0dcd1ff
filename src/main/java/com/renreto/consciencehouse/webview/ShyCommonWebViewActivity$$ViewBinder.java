/*
 * Binds the target activity's shyWebview field to the required view R.id.shy_common_web_view,
 * found through the ButterKnife finder, and sets that field back to null in unbind so the activity
 * stops holding the view.
 */
package com.renreto.consciencehouse.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ShyCommonWebViewActivity$$ViewBinder<T extends ShyCommonWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shy_common_web_view, "field 'shyWebview'");
    target.shyWebview = finder.castView(view, R.id.shy_common_web_view, "field 'shyWebview'");
  }

  @Override
  public void unbind(T target) {
    target.shyWebview = null;
  }
}

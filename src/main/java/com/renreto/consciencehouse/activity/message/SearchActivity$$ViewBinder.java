/*
 * Binds the tv_confirm view of a SearchActivity to its mConfim field and sends its clicks to
 * onConfim through a DebouncingOnClickListener, which drops clicks arriving right after one
 * already handled. unbind clears the field.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mConfim' and method 'onConfim'");
    target.mConfim = (TextView) finder.castView(view, R.id.tv_confirm, "field 'mConfim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onConfim(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mConfim = null;
  }
}

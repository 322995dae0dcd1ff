/*
 * ButterKnife binder for PileAvertView. It assigns pileView from the view with id pile_view, where
 * findRequiredView fails if that view is absent, and it clears the field again on unbind.
 */
package com.renreto.consciencehouse.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class PileAvertView$$ViewBinder<T extends PileAvertView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.pile_view, "field 'pileView'");
        target.pileView = finder.castView(view, R.id.pile_view, "field 'pileView'");
    }

    @Override
    public void unbind(T target) {
        target.pileView = null;
    }
}

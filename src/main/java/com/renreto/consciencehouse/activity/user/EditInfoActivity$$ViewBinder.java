/*
 * Butter Knife binder for EditInfoActivity: bind requires the info_edit_content_et view, casts it
 * to ClearEditText and assigns it to editText, and unbind sets editText back to null.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.ClearEditText;

public class EditInfoActivity$$ViewBinder<T extends EditInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.info_edit_content_et, "field 'editText'");
        target.editText = finder.<ClearEditText>castView(view, R.id.info_edit_content_et, "field 'editText'");
    }

    @Override
    public void unbind(T target) {
        target.editText = null;
    }
}

/*
 * Binds the views of EditNameActivity's layout to its package-private fields and clears them
 * again. bind looks up each required id in the source, casts it to the field's type and assigns it
 * straight into the target. unbind nulls the same seven fields. Because the fields are assigned
 * directly, they must stay non-private, and every id here must exist in the inflated layout.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.ClearEditText;

/**
 * T is bounded by EditNameActivity so that subclasses reuse these same field bindings.
 */
public class EditNameActivity$$ViewBinder<T extends EditNameActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view and then casts it. The quoted string names the field in the
        // exception Butter Knife raises when the id is missing or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.tv_label, "field 'mLabel'");
        target.mLabel = finder.castView(view, R.id.tv_label, "field 'mLabel'");
        view = finder.findRequiredView(source, R.id.tv_introduce_l, "field 'mIntroduceL'");
        target.mIntroduceL = finder.castView(view, R.id.tv_introduce_l, "field 'mIntroduceL'");
        view = finder.findRequiredView(source, R.id.tv_introduce_r, "field 'mIntroduceR'");
        target.mIntroduceR = finder.castView(view, R.id.tv_introduce_r, "field 'mIntroduceR'");
        view = finder.findRequiredView(source, R.id.tv_edite_label_l, "field 'mEditLabelL'");
        target.mEditLabelL = finder.castView(view, R.id.tv_edite_label_l, "field 'mEditLabelL'");
        view = finder.findRequiredView(source, R.id.tv_edite_label_r, "field 'mEditLabelR'");
        target.mEditLabelR = finder.castView(view, R.id.tv_edite_label_r, "field 'mEditLabelR'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'mEtName'");
        target.mEtName = finder.castView(view, R.id.et_name, "field 'mEtName'");
        // The divider is stored as a plain View, so no cast step is needed.
        view = finder.findRequiredView(source, R.id.v_line, "field 'mLine'");
        target.mLine = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the activity's references to the old view hierarchy
        // after unbinding.
        target.mLabel = null;
        target.mIntroduceL = null;
        target.mIntroduceR = null;
        target.mEditLabelL = null;
        target.mEditLabelR = null;
        target.mEtName = null;
        target.mLine = null;
    }
}

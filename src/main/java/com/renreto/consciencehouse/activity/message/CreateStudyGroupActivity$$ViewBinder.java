/*
 * Connects CreateStudyGroupActivity's views to its fields and to its click handler through
 * ButterKnife. bind looks up each required view in source by id, casts it to the field's type and
 * stores it on target. It also attaches debounced click listeners to the address field, the close
 * button and the create button, and all three forward to onItemCLick. unbind clears the five view
 * fields again.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.switchbutton.SwitchButton;

public class CreateStudyGroupActivity$$ViewBinder<T extends CreateStudyGroupActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails with the given description if the id is absent from source, so a
     * layout change that drops one of these ids breaks binding rather than leaving a null field.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mGroupName = (ClearEditText)finder.castView((View)finder.findRequiredView(source, R.id.et_group_name, "field 'mGroupName'"), R.id.et_group_name, "field 'mGroupName'");
        // The address view is looked up once and serves as both the mAddress field and a click
        // source, which is why its description names both.
        View view = (View)finder.findRequiredView(source, R.id.et_address, "field 'mAddress' and method 'onItemCLick'");
        target.mAddress = (EditText)finder.castView(view, R.id.et_address, "field 'mAddress'");
        // The debouncing listener ignores a second click until the first has been handled, so a
        // quick double tap calls onItemCLick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onItemCLick(clicked);
            }
        });
        target.mEditLabelL = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_edite_label_l, "field 'mEditLabelL'"), R.id.tv_edite_label_l, "field 'mEditLabelL'");
        target.mRemark = (ClearEditText)finder.castView((View)finder.findRequiredView(source, R.id.et_create_study_group_remark, "field 'mRemark'"), R.id.et_create_study_group_remark, "field 'mRemark'");
        target.mIsOpenJoin = (SwitchButton)finder.castView((View)finder.findRequiredView(source, R.id.sb_isOpenJoin, "field 'mIsOpenJoin'"), R.id.sb_isOpenJoin, "field 'mIsOpenJoin'");
        ((View)finder.findRequiredView(source, R.id.iv_close, "method 'onItemCLick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onItemCLick(clicked);
            }
        });
        ((View)finder.findRequiredView(source, R.id.create_group, "method 'onItemCLick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onItemCLick(clicked);
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners stay on the views, and the close and create
     * buttons have no field to clear.
     */
    public void unbind(T target) {
        target.mGroupName = null;
        target.mAddress = null;
        target.mEditLabelL = null;
        target.mRemark = null;
        target.mIsOpenJoin = null;
    }
}

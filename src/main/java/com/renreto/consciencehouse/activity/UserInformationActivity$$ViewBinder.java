/*
 * Fills the five view fields of UserInformationActivity from its layout and clears them again.
 * Each bind step finds a required view by id in the source, casts it to the field's type and
 * stores it on the target. The quoted field name only labels the error raised when a view is
 * missing or of the wrong type.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.ClearEditText;

public class UserInformationActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.UserInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes this step fail at once instead of leaving mName null, so the layout must
    // hold all five ids.
    view = finder.findRequiredView(source, R.id.et_name, "field 'mName'");
    target.mName = (ClearEditText) finder.castView(view, R.id.et_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'mAddress'");
    target.mAddress = (EditText) finder.castView(view, R.id.et_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.rg_isLikeGroupLeader, "field 'mIsLikeGroupLeader'");
    target.mIsLikeGroupLeader = (RadioGroup) finder.castView(view, R.id.rg_isLikeGroupLeader, "field 'mIsLikeGroupLeader'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mSubmit'");
    target.mSubmit = (TextView) finder.castView(view, R.id.tv_next, "field 'mSubmit'");
    view = finder.findRequiredView(source, R.id.tv_see_file, "field 'seeFile'");
    target.seeFile = (TextView) finder.castView(view, R.id.tv_see_file, "field 'seeFile'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views go with the activity, and any use of these fields
    // after unbind sees null.
    target.mName = null;
    target.mAddress = null;
    target.mIsLikeGroupLeader = null;
    target.mSubmit = null;
    target.seeFile = null;
  }
}

/*
 * Wires the group-info screen's views into the activity. bind looks up each view by resource id in
 * the source and casts it into the matching field, and gives the two join buttons click listeners
 * that forward to the activity's onItemCLick. bind must run before the fields are read, and unbind
 * clears every field that bind set.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WrapHeightGridView;

/**
 * Typed on the activity, so each generated assignment can write the activity's package-visible
 * fields directly.
 */
public class ReplaceGroupInfoActivity$$ViewBinder<T extends ReplaceGroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One holder is reused for every lookup. Each required lookup throws rather than returning
    // null when its id is absent, so a layout missing any of these ids fails at bind time instead
    // of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.gv_group_member, "field 'mGroupMember'");
    target.mGroupMember = finder.castView(view, R.id.gv_group_member, "field 'mGroupMember'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.tv_group_name, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.tv_ordinary_group_name, "field 'mOrdinaryGroupName'");
    target.mOrdinaryGroupName = finder.castView(view, R.id.tv_ordinary_group_name, "field 'mOrdinaryGroupName'");
    view = finder.findRequiredView(source, R.id.tv_ordinary_group_number, "field 'mOrdinaryGroupNumber'");
    target.mOrdinaryGroupNumber = finder.castView(view, R.id.tv_ordinary_group_number, "field 'mOrdinaryGroupNumber'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.tv_remark, "field 'mRemark'");
    // The description names both the field and the handler, so a missing view reports every
    // binding that depended on it.
    view = finder.findRequiredView(source, R.id.tv_add_group, "field 'mAddGroup' and method 'onItemCLick'");
    target.mAddGroup = finder.castView(view, R.id.tv_add_group, "field 'mAddGroup'");
    // Debounced, so a quick double tap does not call onItemCLick twice, which would start two
    // joins or open two chat screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onItemCLick(p0);
        }
      });
    // Uses the same handler as the button above; onItemCLick sends both ids to the same branch.
    view = finder.findRequiredView(source, R.id.tv_join_ordinary_group, "field 'mAddOrdinaryGroup' and method 'onItemCLick'");
    target.mAddOrdinaryGroup = finder.castView(view, R.id.tv_join_ordinary_group, "field 'mAddOrdinaryGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onItemCLick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ci_group_avatar, "field 'mGroupAvatar'");
    target.mGroupAvatar = finder.castView(view, R.id.ci_group_avatar, "field 'mGroupAvatar'");
    view = finder.findRequiredView(source, R.id.ci_ordinary_group_avatar, "field 'mOrdinaryGroupAvatar'");
    target.mOrdinaryGroupAvatar = finder.castView(view, R.id.ci_ordinary_group_avatar, "field 'mOrdinaryGroupAvatar'");
    view = finder.findRequiredView(source, R.id.ll_study_page, "field 'mStudyPage'");
    target.mStudyPage = finder.castView(view, R.id.ll_study_page, "field 'mStudyPage'");
    view = finder.findRequiredView(source, R.id.ll_ordinary_page, "field 'mOrdinaryPage'");
    target.mOrdinaryPage = finder.castView(view, R.id.ll_ordinary_page, "field 'mOrdinaryPage'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same eleven fields that bind assigned. The click listeners set on the views are
    // left in place.
    target.mGroupMember = null;
    target.mGroupName = null;
    target.mOrdinaryGroupName = null;
    target.mOrdinaryGroupNumber = null;
    target.mRemark = null;
    target.mAddGroup = null;
    target.mAddOrdinaryGroup = null;
    target.mGroupAvatar = null;
    target.mOrdinaryGroupAvatar = null;
    target.mStudyPage = null;
    target.mOrdinaryPage = null;
  }
}

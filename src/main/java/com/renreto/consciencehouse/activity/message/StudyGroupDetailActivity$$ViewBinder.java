/*
 * Connects the study group screen's layout to the activity's fields and its click handler. bind
 * looks up each view by id in the source, casts it to the field's declared type and stores it on
 * the target. For ten of the ids it also installs a listener that forwards clicks to itemClick.
 * unbind clears the sixteen stored fields. Every lookup goes through findRequiredView, so bind has
 * to run after the layout holding all these ids is in place.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

/**
 * Typed on any subclass of the activity, so the bound fields and itemClick are reached through the
 * target's declared type.
 */
public class StudyGroupDetailActivity$$ViewBinder<T extends StudyGroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step pairs a lookup with a cast. findRequiredView throws when the id is absent and
   * castView throws when the view is not of the field's type, so renaming or retyping any of these
   * views breaks binding here rather than later. The quoted description only goes into that error
   * message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to the view fetched just
    // before it. Each lookup must stay next to its own setOnClickListener call.
    View view;
    view = finder.findRequiredView(source, R.id.gv_group_member, "field 'mGroupMenber'");
    target.mGroupMenber = finder.castView(view, R.id.gv_group_member, "field 'mGroupMenber'");
    view = finder.findRequiredView(source, R.id.msg_disturb, "field 'mMsgDisturb'");
    target.mMsgDisturb = finder.castView(view, R.id.msg_disturb, "field 'mMsgDisturb'");
    view = finder.findRequiredView(source, R.id.sv_top, "field 'mTop'");
    target.mTop = finder.castView(view, R.id.sv_top, "field 'mTop'");
    view = finder.findRequiredView(source, R.id.auto_group_entry, "field 'mAutoGroupEntry'");
    target.mAutoGroupEntry = finder.castView(view, R.id.auto_group_entry, "field 'mAutoGroupEntry'");
    // The description names both the field and the handler because this view serves both; it has
    // no effect unless the lookup fails.
    view = finder.findRequiredView(source, R.id.replace_team, "field 'mReplaceTeam' and method 'itemClick'");
    target.mReplaceTeam = finder.castView(view, R.id.replace_team, "field 'mReplaceTeam'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap on a row runs itemClick once. Every handler here passes the clicked view, and
    // itemClick tells the rows apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nickName, "field 'mNickName' and method 'itemClick'");
    target.mNickName = finder.castView(view, R.id.nickName, "field 'mNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_name, "field 'mGroupName' and method 'itemClick'");
    target.mGroupName = finder.castView(view, R.id.group_name, "field 'mGroupName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_QRCode, "field 'mGroupQRCode' and method 'itemClick'");
    target.mGroupQRCode = finder.castView(view, R.id.group_QRCode, "field 'mGroupQRCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_headman, "field 'mTransferHeadman' and method 'itemClick'");
    target.mTransferHeadman = finder.castView(view, R.id.transfer_headman, "field 'mTransferHeadman'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_see_more, "field 'mSeeMore' and method 'itemClick'");
    target.mSeeMore = finder.castView(view, R.id.rl_see_more, "field 'mSeeMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_more_data, "field 'mTvMoreData'");
    target.mTvMoreData = finder.castView(view, R.id.tv_more_data, "field 'mTvMoreData'");
    view = finder.findRequiredView(source, R.id.tv_delete_exit, "field 'mDeleteExit' and method 'itemClick'");
    target.mDeleteExit = finder.castView(view, R.id.tv_delete_exit, "field 'mDeleteExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.tv_remark, "field 'mRemark'");
    view = finder.findRequiredView(source, R.id.tv_remark_label, "field 'mRemarkLabel'");
    target.mRemarkLabel = finder.castView(view, R.id.tv_remark_label, "field 'mRemarkLabel'");
    view = finder.findRequiredView(source, R.id.ll_remark_wrapper, "field 'mRemarkWrapper' and method 'itemClick'");
    target.mRemarkWrapper = finder.castView(view, R.id.ll_remark_wrapper, "field 'mRemarkWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_study_plan, "field 'studyPlanSi' and method 'itemClick'");
    target.studyPlanSi = finder.castView(view, R.id.transfer_study_plan, "field 'studyPlanSi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    // This id is bound only for clicks and gets no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.clear_chat_records, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay on the views and still reach the target
   * through their anonymous classes.
   */
  @Override
  public void unbind(T target) {
    target.mGroupMenber = null;
    target.mMsgDisturb = null;
    target.mTop = null;
    target.mAutoGroupEntry = null;
    target.mReplaceTeam = null;
    target.mNickName = null;
    target.mGroupName = null;
    target.mGroupQRCode = null;
    target.mTransferHeadman = null;
    target.mSeeMore = null;
    target.mTvMoreData = null;
    target.mDeleteExit = null;
    target.mRemark = null;
    target.mRemarkLabel = null;
    target.mRemarkWrapper = null;
    target.studyPlanSi = null;
  }
}

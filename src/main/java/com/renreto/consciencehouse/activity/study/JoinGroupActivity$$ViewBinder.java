/*
 * Binds JoinGroupActivity's five view fields to the views with matching ids in the given source,
 * and clears them again on unbind. Each findRequiredView call fails when its id is missing and
 * puts the field description in that failure's message. castView then converts the found view to
 * the field's type.
 */
package com.renreto.consciencehouse.activity.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class JoinGroupActivity$$ViewBinder<T extends JoinGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.headIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.join_group_head_iv,
        "field 'headIv'"), R.id.join_group_head_iv, "field 'headIv'");
    target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.join_group_name_tv,
        "field 'nameTv'"), R.id.join_group_name_tv, "field 'nameTv'");
    target.planTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.join_group_plan_tv,
        "field 'planTv'"), R.id.join_group_plan_tv, "field 'planTv'");
    target.countTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.join_group_count_tv,
        "field 'countTv'"), R.id.join_group_count_tv, "field 'countTv'");
    target.submitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.join_group_submit_tv,
        "field 'submitTv'"), R.id.join_group_submit_tv, "field 'submitTv'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding view references once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.headIv = null;
    target.nameTv = null;
    target.planTv = null;
    target.countTv = null;
    target.submitTv = null;
  }
}

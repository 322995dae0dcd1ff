/*
 * Binds the settings screen's six views to fields of SettingActivity and clears them again. bind
 * finds each view by its layout id through the finder, which throws when a required view is absent
 * and uses the quoted field text in the message. It then casts the view to the field's declared
 * type. unbind sets the same six fields back to null.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The view local is reused for each lookup, and every field is assigned from its own id, so the
   * order of these pairs has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_system_update_rl, "field 'updateRl'");
    target.updateRl = (RelativeLayout) finder.castView(view, R.id.setting_system_update_rl, "field 'updateRl'");
    view = finder.findRequiredView(source, R.id.setting_version_tv, "field 'versionTv'");
    target.versionTv = (TextView) finder.castView(view, R.id.setting_version_tv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.setting_exit_tv, "field 'exitTv'");
    target.exitTv = (TextView) finder.castView(view, R.id.setting_exit_tv, "field 'exitTv'");
    view = finder.findRequiredView(source, R.id.setting_system_agree_rl, "field 'agreeRl'");
    target.agreeRl = (RelativeLayout) finder.castView(view, R.id.setting_system_agree_rl, "field 'agreeRl'");
    view = finder.findRequiredView(source, R.id.teacher_work_rl, "field 'teacherWorkView'");
    target.teacherWorkView = (RelativeLayout) finder.castView(view, R.id.teacher_work_rl, "field 'teacherWorkView'");
    view = finder.findRequiredView(source, R.id.my_device, "field 'myDevice'");
    target.myDevice = (RelativeLayout) finder.castView(view, R.id.my_device, "field 'myDevice'");
  }

  /**
   * Only the view references held by the activity are cleared, and no listeners are touched,
   * because bind registers none for this screen.
   */
  @Override public void unbind(T target) {
    target.updateRl = null;
    target.versionTv = null;
    target.exitTv = null;
    target.agreeRl = null;
    target.teacherWorkView = null;
    target.myDevice = null;
  }
}

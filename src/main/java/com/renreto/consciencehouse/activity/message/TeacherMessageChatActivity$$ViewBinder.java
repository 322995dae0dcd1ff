/*
 * Connects TeacherMessageChatActivity's view fields to the views of a layout and clears them
 * again. bind looks up each field's view by its resource id through the ButterKnife Finder,
 * reading from the given source, and casts it to the field's declared type. unbind sets the same
 * 26 fields back to null, so the two methods cover exactly the same fields.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

/**
 * T is bounded by the activity so bind and unbind can write its fields directly; those fields have
 * package access and this class is in the same package.
 */
public class TeacherMessageChatActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.TeacherMessageChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when source has no view with that
   * id, and castView fails the same way when the view is not of the field's type. A layout change
   * that drops or retypes one of these ids therefore stops binding at that field instead of
   * leaving it null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.viewPager = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_view_pager, "field 'viewPager'"), R.id.new_message_view_pager, "field 'viewPager'");
    target.introductionRl = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_introduction_rl, "field 'introductionRl'"), R.id.new_message_introduction_rl, "field 'introductionRl'");
    target.chatRl = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_chat_rl, "field 'chatRl'"), R.id.new_message_chat_rl, "field 'chatRl'");
    target.chatTv = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_chat_tv, "field 'chatTv'"), R.id.new_message_chat_tv, "field 'chatTv'");
    // chatView and experienceView are declared as plain View, so the found view is assigned
    // without the cast step used for the other fields.
    target.chatView = finder.<View>findRequiredView(source, R.id.new_message_chat_view, "field 'chatView'");
    target.experienceRl = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_experience_rl, "field 'experienceRl'"), R.id.new_message_experience_rl, "field 'experienceRl'");
    target.experienceTv = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_experience_tv, "field 'experienceTv'"), R.id.new_message_experience_tv, "field 'experienceTv'");
    target.experienceView = finder.<View>findRequiredView(source, R.id.new_message_experience_view, "field 'experienceView'");
    target.floatRl = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_float_rl, "field 'floatRl'"), R.id.new_message_float_rl, "field 'floatRl'");
    target.mPlanName = finder.castView(finder.<View>findRequiredView(source, R.id.plan_name_tx, "field 'mPlanName'"), R.id.plan_name_tx, "field 'mPlanName'");
    target.mTimeCountTx = finder.castView(finder.<View>findRequiredView(source, R.id.start_time_tx, "field 'mTimeCountTx'"), R.id.start_time_tx, "field 'mTimeCountTx'");
    target.mStartPlanImg = finder.castView(finder.<View>findRequiredView(source, R.id.start_plan_img, "field 'mStartPlanImg'"), R.id.start_plan_img, "field 'mStartPlanImg'");
    target.mGifFmWaveView = finder.castView(finder.<View>findRequiredView(source, R.id.work_float_view, "field 'mGifFmWaveView'"), R.id.work_float_view, "field 'mGifFmWaveView'");
    target.mGifFmWave = finder.castView(finder.<View>findRequiredView(source, R.id.work_float_img, "field 'mGifFmWave'"), R.id.work_float_img, "field 'mGifFmWave'");
    target.mStartPlanTx = finder.castView(finder.<View>findRequiredView(source, R.id.start_plan_tx, "field 'mStartPlanTx'"), R.id.start_plan_tx, "field 'mStartPlanTx'");
    target.mSelctImg = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_float_iv, "field 'mSelctImg'"), R.id.new_message_float_iv, "field 'mSelctImg'");
    target.mStartView = finder.castView(finder.<View>findRequiredView(source, R.id.start_plan_view, "field 'mStartView'"), R.id.start_plan_view, "field 'mStartView'");
    target.mStopView = finder.castView(finder.<View>findRequiredView(source, R.id.stop_plan_view, "field 'mStopView'"), R.id.stop_plan_view, "field 'mStopView'");
    target.ijkPlayer = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_chat_ijk_player, "field 'ijkPlayer'"), R.id.new_message_chat_ijk_player, "field 'ijkPlayer'");
    target.controlRl = finder.castView(finder.<View>findRequiredView(source, R.id.video_player_control_rl, "field 'controlRl'"), R.id.video_player_control_rl, "field 'controlRl'");
    target.playerIv = finder.castView(finder.<View>findRequiredView(source, R.id.new_message_chat_play_or_pause_iv, "field 'playerIv'"), R.id.new_message_chat_play_or_pause_iv, "field 'playerIv'");
    target.playIv = finder.castView(finder.<View>findRequiredView(source, R.id.video_player_play_iv, "field 'playIv'"), R.id.video_player_play_iv, "field 'playIv'");
    target.currentPositionTv = finder.castView(finder.<View>findRequiredView(source, R.id.video_player_current_position_tv, "field 'currentPositionTv'"), R.id.video_player_current_position_tv, "field 'currentPositionTv'");
    target.totalTv = finder.castView(finder.<View>findRequiredView(source, R.id.video_player_total_tv, "field 'totalTv'"), R.id.video_player_total_tv, "field 'totalTv'");
    target.mediaTx = finder.castView(finder.<View>findRequiredView(source, R.id.media_type_tx, "field 'mediaTx'"), R.id.media_type_tx, "field 'mediaTx'");
    target.seekBar = finder.castView(finder.<View>findRequiredView(source, R.id.video_player_seek_bar, "field 'seekBar'"), R.id.video_player_seek_bar, "field 'seekBar'");
  }

  /**
   * Nulling every field drops the activity's references to the views; any use of one of these
   * fields after this and before another bind throws NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.introductionRl = null;
    target.chatRl = null;
    target.chatTv = null;
    target.chatView = null;
    target.experienceRl = null;
    target.experienceTv = null;
    target.experienceView = null;
    target.floatRl = null;
    target.mPlanName = null;
    target.mTimeCountTx = null;
    target.mStartPlanImg = null;
    target.mGifFmWaveView = null;
    target.mGifFmWave = null;
    target.mStartPlanTx = null;
    target.mSelctImg = null;
    target.mStartView = null;
    target.mStopView = null;
    target.ijkPlayer = null;
    target.controlRl = null;
    target.playerIv = null;
    target.playIv = null;
    target.currentPositionTv = null;
    target.totalTv = null;
    target.mediaTx = null;
    target.seekBar = null;
  }
}

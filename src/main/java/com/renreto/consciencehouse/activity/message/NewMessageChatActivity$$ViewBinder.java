/*
 * Fills the view fields of NewMessageChatActivity from its layout and releases them again. bind
 * looks up each id with findRequiredView, which fails with an exception naming the field when the
 * id is absent. It then either casts the view to the field's declared type with castView or, for
 * five fields, stores the plain View. unbind nulls the same 35 fields, so the target keeps no
 * references to the old view tree. Adding a field means adding one lookup here and one null
 * assignment in unbind.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.MyViewPager;

/**
 * The type parameter lets the same binder fill any subclass of NewMessageChatActivity, because it
 * only touches fields declared on that class.
 */
public class NewMessageChatActivity$$ViewBinder<T extends NewMessageChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, finder decides how that search is done, and target
   * receives the results.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each found view is assigned before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.msg_chat_start_learning_ll, "field 'topMsgLayout'");
    target.topMsgLayout = finder.castView(view, R.id.msg_chat_start_learning_ll, "field 'topMsgLayout'");
    view = finder.findRequiredView(source, R.id.team_learning_layout, "field 'startLearningLl'");
    target.startLearningLl = finder.castView(view, R.id.team_learning_layout, "field 'startLearningLl'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'mLive'");
    // mLive, chatView, homeworkView, experienceView and circleView are assigned without castView,
    // because their fields accept a plain View.
    target.mLive = view;
    view = finder.findRequiredView(source, R.id.new_message_introduction_view_pager, "field 'introductionViewPager'");
    // castView converts to the type of the field being assigned, so a layout view whose type
    // differs from the field fails here, and the description string identifies the field in the
    // error.
    target.introductionViewPager = finder.castView(view, R.id.new_message_introduction_view_pager, "field 'introductionViewPager'");
    view = finder.findRequiredView(source, R.id.new_message_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.new_message_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.new_message_introduction_rl, "field 'introductionRl'");
    target.introductionRl = finder.castView(view, R.id.new_message_introduction_rl, "field 'introductionRl'");
    // The chat and homework groups each bind a container, a text view and a plain view in that
    // order. The experience group follows the same pattern and adds studyDateTx and circleView.
    view = finder.findRequiredView(source, R.id.new_message_chat_rl, "field 'chatRl'");
    target.chatRl = finder.castView(view, R.id.new_message_chat_rl, "field 'chatRl'");
    view = finder.findRequiredView(source, R.id.new_message_chat_tv, "field 'chatTv'");
    target.chatTv = finder.castView(view, R.id.new_message_chat_tv, "field 'chatTv'");
    view = finder.findRequiredView(source, R.id.new_message_chat_view, "field 'chatView'");
    target.chatView = view;
    view = finder.findRequiredView(source, R.id.new_message_homework_rl, "field 'homeworkRl'");
    target.homeworkRl = finder.castView(view, R.id.new_message_homework_rl, "field 'homeworkRl'");
    view = finder.findRequiredView(source, R.id.new_message_homework_tv, "field 'homeworkTv'");
    target.homeworkTv = finder.castView(view, R.id.new_message_homework_tv, "field 'homeworkTv'");
    view = finder.findRequiredView(source, R.id.new_message_homework_view, "field 'homeworkView'");
    target.homeworkView = view;
    view = finder.findRequiredView(source, R.id.new_message_experience_rl, "field 'experienceRl'");
    target.experienceRl = finder.castView(view, R.id.new_message_experience_rl, "field 'experienceRl'");
    view = finder.findRequiredView(source, R.id.new_message_experience_tv, "field 'experienceTv'");
    target.experienceTv = finder.castView(view, R.id.new_message_experience_tv, "field 'experienceTv'");
    // Lookups are independent of each other, so the position of studyDateTx inside the experience
    // group does not change the result.
    view = finder.findRequiredView(source, R.id.study_date_tx, "field 'studyDateTx'");
    target.studyDateTx = finder.castView(view, R.id.study_date_tx, "field 'studyDateTx'");
    view = finder.findRequiredView(source, R.id.new_message_experience_view, "field 'experienceView'");
    target.experienceView = view;
    view = finder.findRequiredView(source, R.id.new_message_experience_circle, "field 'circleView'");
    target.circleView = view;
    view = finder.findRequiredView(source, R.id.new_message_float_rl, "field 'floatRl'");
    target.floatRl = finder.castView(view, R.id.new_message_float_rl, "field 'floatRl'");
    view = finder.findRequiredView(source, R.id.new_message_float_iv, "field 'floatIv'");
    target.floatIv = finder.castView(view, R.id.new_message_float_iv, "field 'floatIv'");
    view = finder.findRequiredView(source, R.id.new_message_introduction_null_tv, "field 'mNotIntroduction'");
    target.mNotIntroduction = finder.castView(view, R.id.new_message_introduction_null_tv, "field 'mNotIntroduction'");
    view = finder.findRequiredView(source, R.id.new_message_chat_dot_ll, "field 'dotLl'");
    target.dotLl = finder.castView(view, R.id.new_message_chat_dot_ll, "field 'dotLl'");
    // The ijkPlayer field and the ids prefixed video_player_ are bound here. seekBar and the three
    // loading views further down use the same prefix but are bound later.
    view = finder.findRequiredView(source, R.id.new_message_chat_ijk_player, "field 'ijkPlayer'");
    target.ijkPlayer = finder.castView(view, R.id.new_message_chat_ijk_player, "field 'ijkPlayer'");
    view = finder.findRequiredView(source, R.id.video_player_control_rl, "field 'controlRl'");
    target.controlRl = finder.castView(view, R.id.video_player_control_rl, "field 'controlRl'");
    view = finder.findRequiredView(source, R.id.new_message_chat_play_or_pause_iv, "field 'playerIv'");
    target.playerIv = finder.castView(view, R.id.new_message_chat_play_or_pause_iv, "field 'playerIv'");
    view = finder.findRequiredView(source, R.id.video_player_play_iv, "field 'playIv'");
    target.playIv = finder.castView(view, R.id.video_player_play_iv, "field 'playIv'");
    view = finder.findRequiredView(source, R.id.video_player_current_position_tv, "field 'currentPositionTv'");
    target.currentPositionTv = finder.castView(view, R.id.video_player_current_position_tv, "field 'currentPositionTv'");
    view = finder.findRequiredView(source, R.id.video_player_total_tv, "field 'totalTv'");
    target.totalTv = finder.castView(view, R.id.video_player_total_tv, "field 'totalTv'");
    view = finder.findRequiredView(source, R.id.new_message_chat_tab_ll, "field 'tabLl'");
    target.tabLl = finder.castView(view, R.id.new_message_chat_tab_ll, "field 'tabLl'");
    view = finder.findRequiredView(source, R.id.media_type_tx, "field 'mediaTx'");
    target.mediaTx = finder.castView(view, R.id.media_type_tx, "field 'mediaTx'");
    view = finder.findRequiredView(source, R.id.media_type_img, "field 'mediaImg'");
    target.mediaImg = finder.castView(view, R.id.media_type_img, "field 'mediaImg'");
    view = finder.findRequiredView(source, R.id.new_chat_live_tag_ll, "field 'liveTagLl'");
    target.liveTagLl = finder.castView(view, R.id.new_chat_live_tag_ll, "field 'liveTagLl'");
    view = finder.findRequiredView(source, R.id.video_player_seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.video_player_seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    target.loadingWrapper = finder.castView(view, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    view = finder.findRequiredView(source, R.id.video_player_loading_iv, "field 'loadingImg'");
    target.loadingImg = finder.castView(view, R.id.video_player_loading_iv, "field 'loadingImg'");
    view = finder.findRequiredView(source, R.id.video_player_loading_tv, "field 'loaddingText'");
    // loaddingText must keep this exact spelling, because the binder refers to the activity field
    // by that name.
    target.loaddingText = finder.castView(view, R.id.video_player_loading_tv, "field 'loaddingText'");
  }

  /**
   * Clears every field that bind set, one assignment per field, so the views can be released with
   * the activity's layout. After this call, any read of these fields by the activity returns null.
   */
  @Override public void unbind(T target) {
    target.topMsgLayout = null;
    target.startLearningLl = null;
    target.mLive = null;
    target.introductionViewPager = null;
    target.viewPager = null;
    target.introductionRl = null;
    target.chatRl = null;
    target.chatTv = null;
    target.chatView = null;
    target.homeworkRl = null;
    target.homeworkTv = null;
    target.homeworkView = null;
    target.experienceRl = null;
    target.experienceTv = null;
    target.studyDateTx = null;
    target.experienceView = null;
    target.circleView = null;
    target.floatRl = null;
    target.floatIv = null;
    target.mNotIntroduction = null;
    target.dotLl = null;
    target.ijkPlayer = null;
    target.controlRl = null;
    target.playerIv = null;
    target.playIv = null;
    target.currentPositionTv = null;
    target.totalTv = null;
    target.tabLl = null;
    target.mediaTx = null;
    target.mediaImg = null;
    target.liveTagLl = null;
    target.seekBar = null;
    target.loadingWrapper = null;
    target.loadingImg = null;
    target.loaddingText = null;
  }
}

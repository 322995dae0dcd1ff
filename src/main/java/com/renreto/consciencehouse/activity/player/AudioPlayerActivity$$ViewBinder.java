/*
 * Connects the audio player layout to AudioPlayerActivity. bind looks up each view by resource id,
 * stores it in the matching package-visible field of the activity, and routes every clickable one
 * to the activity's single onItemCLick handler. unbind later clears those fields. The fields and
 * clickable ids here match the @Bind and @OnClick annotations on the activity, so adding or
 * renaming one there needs the same change here. Because every lookup is required, bind can only
 * succeed once the activity's layout is in place.
 */
package com.renreto.consciencehouse.activity.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;

/**
 * The type parameter lets the same binding serve AudioPlayerActivity or any subclass of it.
 */
public class AudioPlayerActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.player.AudioPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up one after another from the same source, reusing the local view variable
   * for each id; a field is assigned before its click listener is attached.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // layout, so a missing view stops binding at once instead of leaving a null field. castView
    // then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.sv_scroll, "field 'mScroll'");
    target.mScroll = finder.castView(view, R.id.sv_scroll, "field 'mScroll'");
    view = finder.findRequiredView(source, R.id.ll_audio_wrapper, "field 'mAudioWrapper'");
    target.mAudioWrapper = finder.castView(view, R.id.ll_audio_wrapper, "field 'mAudioWrapper'");
    view = finder.findRequiredView(source, R.id.audio_player_rewind_iv, "field 'rewindIv'");
    target.rewindIv = finder.castView(view, R.id.audio_player_rewind_iv, "field 'rewindIv'");
    view = finder.findRequiredView(source, R.id.audio_player_fast_forward_iv, "field 'fastForwardIv'");
    target.fastForwardIv = finder.castView(view, R.id.audio_player_fast_forward_iv, "field 'fastForwardIv'");
    view = finder.findRequiredView(source, R.id.audio_player_seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.audio_player_seek_bar, "field 'seekBar'");
    // This view both fills a field and takes a click listener, so its description names the field
    // and the method together.
    view = finder.findRequiredView(source, R.id.audio_player_previous_iv, "field 'previousIv' and method 'onItemCLick'");
    target.previousIv = finder.castView(view, R.id.audio_player_previous_iv, "field 'previousIv'");
    // DebouncingOnClickListener drops further clicks posted in the same frame as one already
    // handled, then forwards the click to onItemCLick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_play_iv, "field 'playIv' and method 'onItemCLick'");
    target.playIv = finder.castView(view, R.id.audio_player_play_iv, "field 'playIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_next_iv, "field 'nextIv' and method 'onItemCLick'");
    target.nextIv = finder.castView(view, R.id.audio_player_next_iv, "field 'nextIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_tool_previous_iv, "field 'previousToolIv' and method 'onItemCLick'");
    target.previousToolIv = finder.castView(view, R.id.audio_player_tool_previous_iv, "field 'previousToolIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_tool_next_iv, "field 'nextToolIv' and method 'onItemCLick'");
    target.nextToolIv = finder.castView(view, R.id.audio_player_tool_next_iv, "field 'nextToolIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_frame_view, "field 'ijkPlayer'");
    target.ijkPlayer = finder.castView(view, R.id.audio_player_frame_view, "field 'ijkPlayer'");
    view = finder.findRequiredView(source, R.id.audio_player_time_off_tv, "field 'timeOffTv'");
    target.timeOffTv = finder.castView(view, R.id.audio_player_time_off_tv, "field 'timeOffTv'");
    view = finder.findRequiredView(source, R.id.audio_player_speed_play_tv, "field 'speedPlayTv'");
    target.speedPlayTv = finder.castView(view, R.id.audio_player_speed_play_tv, "field 'speedPlayTv'");
    view = finder.findRequiredView(source, R.id.rl_header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.rl_header, "field 'headerView'");
    // mBg is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.v_bg, "field 'mBg'");
    target.mBg = view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_header_audio_tool_bar, "field 'mHeaderAudioToolBar'");
    target.mHeaderAudioToolBar = finder.castView(view, R.id.ll_header_audio_tool_bar, "field 'mHeaderAudioToolBar'");
    view = finder.findRequiredView(source, R.id.ll_audio_tool, "field 'mAudioTool'");
    target.mAudioTool = finder.castView(view, R.id.ll_audio_tool, "field 'mAudioTool'");
    view = finder.findRequiredView(source, R.id.audio_player_tool_play_iv, "field 'toolPlayIv' and method 'onItemCLick'");
    target.toolPlayIv = finder.castView(view, R.id.audio_player_tool_play_iv, "field 'toolPlayIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_audio_img, "field 'mAudioImg'");
    target.mAudioImg = finder.castView(view, R.id.iv_audio_img, "field 'mAudioImg'");
    view = finder.findRequiredView(source, R.id.tv_audio_title, "field 'mAudioTitle'");
    target.mAudioTitle = finder.castView(view, R.id.tv_audio_title, "field 'mAudioTitle'");
    // The back, play-list and article views are only wired to onItemCLick; no field keeps them.
    view = finder.findRequiredView(source, R.id.back_layout, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_play_list_tv, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_tool_play_list_tv, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_article_tv, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_player_tool_article_iv, "method 'onItemCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCLick(p0);
      }
    });
  }

  /**
   * Nulls each bound field so the activity drops its view references; the click listeners set in
   * bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mScroll = null;
    target.mAudioWrapper = null;
    target.rewindIv = null;
    target.fastForwardIv = null;
    target.seekBar = null;
    target.previousIv = null;
    target.playIv = null;
    target.nextIv = null;
    target.previousToolIv = null;
    target.nextToolIv = null;
    target.ijkPlayer = null;
    target.timeOffTv = null;
    target.speedPlayTv = null;
    target.headerView = null;
    target.mBg = null;
    target.mHeaderTitle = null;
    target.mHeaderAudioToolBar = null;
    target.mAudioTool = null;
    target.toolPlayIv = null;
    target.mAudioImg = null;
    target.mAudioTitle = null;
  }
}

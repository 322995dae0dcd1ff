/*
 * Connects each view field of the full-screen player activity to its view in the layout. bind
 * looks up every view by its resource id through the supplied finder, casts it to the field's
 * widget type and assigns it to the target. unbind sets the same 21 fields back to null. bind
 * needs the activity's layout to be set already, because every lookup is required. The fields it
 * writes are package-private in the activity, so this binder must stay in the same package.
 */
package com.renreto.consciencehouse.activity.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

/**
 * T accepts FullVideoPlayerActivity or any subclass, so each field write goes through the declared
 * type and the target needs no cast.
 */
public class FullVideoPlayerActivity$$ViewBinder<T extends FullVideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of calls first finds the view and then casts
    // it, so a view missing from the layout and a view of the wrong widget class fail at different
    // steps. Each failure carries the quoted field description.
    View view;
    view = finder.findRequiredView(source, R.id.full_video_player_ijk_view, "field 'ijkPlayer'");
    target.ijkPlayer = (FrameLayout) finder.castView(view, R.id.full_video_player_ijk_view, "field 'ijkPlayer'");
    view = finder.findRequiredView(source, R.id.full_video_player_play_iv, "field 'playIv'");
    target.playIv = (ImageView) finder.castView(view, R.id.full_video_player_play_iv, "field 'playIv'");
    view = finder.findRequiredView(source, R.id.full_video_player_next_iv, "field 'nextIv'");
    target.nextIv = (ImageView) finder.castView(view, R.id.full_video_player_next_iv, "field 'nextIv'");
    view = finder.findRequiredView(source, R.id.full_video_player_current_position_tv, "field 'currentPositionTv'");
    target.currentPositionTv = (TextView) finder.castView(view, R.id.full_video_player_current_position_tv, "field 'currentPositionTv'");
    view = finder.findRequiredView(source, R.id.full_video_player_seek_bar, "field 'seekBar'");
    target.seekBar = (SeekBar) finder.castView(view, R.id.full_video_player_seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.full_video_player_total_tv, "field 'totalTv'");
    target.totalTv = (TextView) finder.castView(view, R.id.full_video_player_total_tv, "field 'totalTv'");
    view = finder.findRequiredView(source, R.id.full_video_player_selection_tv, "field 'selectionTv'");
    target.selectionTv = (TextView) finder.castView(view, R.id.full_video_player_selection_tv, "field 'selectionTv'");
    view = finder.findRequiredView(source, R.id.full_video_player_back_iv, "field 'backIv'");
    target.backIv = (ImageView) finder.castView(view, R.id.full_video_player_back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.full_video_player_share_iv, "field 'shareIv'");
    target.shareIv = (ImageView) finder.castView(view, R.id.full_video_player_share_iv, "field 'shareIv'");
    view = finder.findRequiredView(source, R.id.full_video_player_control_rl, "field 'controlRl'");
    target.controlRl = (RelativeLayout) finder.castView(view, R.id.full_video_player_control_rl, "field 'controlRl'");
    // From here the ids use the shorter video_player_ prefix. They are still looked up in the same
    // source as the others, and each one is required in the same way.
    view = finder.findRequiredView(source, R.id.video_player_error_ll, "field 'errorWrapper'");
    target.errorWrapper = (LinearLayout) finder.castView(view, R.id.video_player_error_ll, "field 'errorWrapper'");
    view = finder.findRequiredView(source, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    target.loadingWrapper = (LinearLayout) finder.castView(view, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    view = finder.findRequiredView(source, R.id.video_player_error_tv, "field 'errorText'");
    target.errorText = (TextView) finder.castView(view, R.id.video_player_error_tv, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.video_player_error_btn_tv, "field 'errorBtn'");
    target.errorBtn = (TextView) finder.castView(view, R.id.video_player_error_btn_tv, "field 'errorBtn'");
    view = finder.findRequiredView(source, R.id.video_player_loading_iv, "field 'loadingImg'");
    target.loadingImg = (ImageView) finder.castView(view, R.id.video_player_loading_iv, "field 'loadingImg'");
    view = finder.findRequiredView(source, R.id.video_player_loading_tv, "field 'loadingText'");
    target.loadingText = (TextView) finder.castView(view, R.id.video_player_loading_tv, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.video_player_progress_rl, "field 'progressRl'");
    target.progressRl = (RelativeLayout) finder.castView(view, R.id.video_player_progress_rl, "field 'progressRl'");
    view = finder.findRequiredView(source, R.id.video_player_progress_tv, "field 'progressTv'");
    target.progressTv = (TextView) finder.castView(view, R.id.video_player_progress_tv, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.video_player_progress_seek_bar, "field 'progressSeekBar'");
    target.progressSeekBar = (SeekBar) finder.castView(view, R.id.video_player_progress_seek_bar, "field 'progressSeekBar'");
    // The last two views are the overlay that the activity shows and hides together with the
    // control bar, and the cover image that stays visible until the first progress refresh hides
    // it.
    view = finder.findRequiredView(source, R.id.full_video_player_gradient_rl, "field 'gradientRl'");
    target.gradientRl = (RelativeLayout) finder.castView(view, R.id.full_video_player_gradient_rl, "field 'gradientRl'");
    view = finder.findRequiredView(source, R.id.full_video_player_cover_iv, "field 'coverIv'");
    target.coverIv = (ImageView) finder.castView(view, R.id.full_video_player_cover_iv, "field 'coverIv'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity keeps no view references
   * after unbinding. Any code that reads these fields afterwards sees null.
   */
  @Override
  public void unbind(T target) {
    target.ijkPlayer = null;
    target.playIv = null;
    target.nextIv = null;
    target.currentPositionTv = null;
    target.seekBar = null;
    target.totalTv = null;
    target.selectionTv = null;
    target.backIv = null;
    target.shareIv = null;
    target.controlRl = null;
    target.errorWrapper = null;
    target.loadingWrapper = null;
    target.errorText = null;
    target.errorBtn = null;
    target.loadingImg = null;
    target.loadingText = null;
    target.progressRl = null;
    target.progressTv = null;
    target.progressSeekBar = null;
    target.gradientRl = null;
    target.coverIv = null;
  }
}

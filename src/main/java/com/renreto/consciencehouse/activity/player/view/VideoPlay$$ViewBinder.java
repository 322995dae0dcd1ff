/*
 * Binds each view of the player layout to the matching package-visible field of a VideoPlay, and
 * clears those fields again. bind looks up every id under the source view and casts it to the
 * declared type of its field. unbind sets the same fields to null so the target no longer holds
 * the views. ButterKnife uses this binder for VideoPlay when VideoPlay.init calls ButterKnife.bind
 * on the inflated layout, so every id listed here must exist in that layout.
 */
package com.renreto.consciencehouse.activity.player.view;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

/**
 * The type bound lets bind and unbind write VideoPlay's package-private fields directly, which
 * Java allows only because this class sits in the same package.
 */
public class VideoPlay$$ViewBinder<T extends com.renreto.consciencehouse.activity.player.view.VideoPlay> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view into the cast that follows.
    View view;
    view = finder.findRequiredView(source, R.id.video_player_frame_layout, "field 'ijkRootPlayer'");
    target.ijkRootPlayer = finder.castView(view, R.id.video_player_frame_layout, "field 'ijkRootPlayer'");
    view = finder.findRequiredView(source, R.id.video_player_frame_view, "field 'ijkPlayer'");
    target.ijkPlayer = finder.castView(view, R.id.video_player_frame_view, "field 'ijkPlayer'");
    view = finder.findRequiredView(source, R.id.video_player_play_iv, "field 'playIv'");
    target.playIv = finder.castView(view, R.id.video_player_play_iv, "field 'playIv'");
    view = finder.findRequiredView(source, R.id.video_player_current_position_tv, "field 'currentPositionTv'");
    target.currentPositionTv = finder.castView(view, R.id.video_player_current_position_tv, "field 'currentPositionTv'");
    view = finder.findRequiredView(source, R.id.video_player_seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.video_player_seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.video_player_total_tv, "field 'totalTv'");
    target.totalTv = finder.castView(view, R.id.video_player_total_tv, "field 'totalTv'");
    view = finder.findRequiredView(source, R.id.video_player_full_screen_iv, "field 'fullScreenIv'");
    target.fullScreenIv = finder.castView(view, R.id.video_player_full_screen_iv, "field 'fullScreenIv'");
    view = finder.findRequiredView(source, R.id.video_player_play_img, "field 'mPlayStateImg'");
    target.mPlayStateImg = finder.castView(view, R.id.video_player_play_img, "field 'mPlayStateImg'");
    view = finder.findRequiredView(source, R.id.video_player_error_ll, "field 'errorWrapper'");
    target.errorWrapper = finder.castView(view, R.id.video_player_error_ll, "field 'errorWrapper'");
    view = finder.findRequiredView(source, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    target.loadingWrapper = finder.castView(view, R.id.video_player_loading_ll, "field 'loadingWrapper'");
    view = finder.findRequiredView(source, R.id.video_player_error_tv, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.video_player_error_tv, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.video_player_error_btn_tv, "field 'errorBtn'");
    target.errorBtn = finder.castView(view, R.id.video_player_error_btn_tv, "field 'errorBtn'");
    view = finder.findRequiredView(source, R.id.video_player_loading_iv, "field 'loadingImg'");
    target.loadingImg = finder.castView(view, R.id.video_player_loading_iv, "field 'loadingImg'");
    view = finder.findRequiredView(source, R.id.video_player_loading_tv, "field 'loaddingText'");
    target.loaddingText = finder.castView(view, R.id.video_player_loading_tv, "field 'loaddingText'");
    view = finder.findRequiredView(source, R.id.video_player_progress_rl, "field 'progressRl'");
    target.progressRl = finder.castView(view, R.id.video_player_progress_rl, "field 'progressRl'");
    view = finder.findRequiredView(source, R.id.video_player_progress_tv, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.video_player_progress_tv, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.video_player_progress_seek_bar, "field 'progressSeekBar'");
    target.progressSeekBar = finder.castView(view, R.id.video_player_progress_seek_bar, "field 'progressSeekBar'");
    view = finder.findRequiredView(source, R.id.video_player_gradient_rl, "field 'gradientRl'");
    target.gradientRl = finder.castView(view, R.id.video_player_gradient_rl, "field 'gradientRl'");
    view = finder.findRequiredView(source, R.id.video_player_control_rl, "field 'controlRl'");
    target.controlRl = finder.castView(view, R.id.video_player_control_rl, "field 'controlRl'");
    view = finder.findRequiredView(source, R.id.video_player_cover_iv, "field 'coverIv'");
    target.coverIv = finder.castView(view, R.id.video_player_cover_iv, "field 'coverIv'");
    // The not-Wi-Fi overlay and its play text; playOrPause shows and hides this overlay.
    view = finder.findRequiredView(source, R.id.not_wifi_view, "field 'mNotWifiView'");
    target.mNotWifiView = finder.castView(view, R.id.not_wifi_view, "field 'mNotWifiView'");
    view = finder.findRequiredView(source, R.id.not_wifi_play_tx, "field 'mNotWifiPlayTx'");
    target.mNotWifiPlayTx = finder.castView(view, R.id.not_wifi_play_tx, "field 'mNotWifiPlayTx'");
    // Member-only views, made visible by showVipView and hidden again by showNormalView.
    view = finder.findRequiredView(source, R.id.tv_vip, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.tv_vip, "field 'tvVip'");
    view = finder.findRequiredView(source, R.id.tv_buy_vip, "field 'tvBuyVip'");
    target.tvBuyVip = finder.castView(view, R.id.tv_buy_vip, "field 'tvBuyVip'");
    view = finder.findRequiredView(source, R.id.fl_vip_view, "field 'vipView'");
    target.vipView = finder.castView(view, R.id.fl_vip_view, "field 'vipView'");
    view = finder.findRequiredView(source, R.id.iv_vip_bg, "field 'vipBg'");
    target.vipBg = finder.castView(view, R.id.iv_vip_bg, "field 'vipBg'");
  }

  @Override
  public void unbind(T target) {
    target.ijkRootPlayer = null;
    target.ijkPlayer = null;
    target.playIv = null;
    target.currentPositionTv = null;
    target.seekBar = null;
    target.totalTv = null;
    target.fullScreenIv = null;
    target.mPlayStateImg = null;
    target.errorWrapper = null;
    target.loadingWrapper = null;
    target.errorText = null;
    target.errorBtn = null;
    target.loadingImg = null;
    target.loaddingText = null;
    target.progressRl = null;
    target.progressTv = null;
    target.progressSeekBar = null;
    target.gradientRl = null;
    target.controlRl = null;
    target.coverIv = null;
    target.mNotWifiView = null;
    target.mNotWifiPlayTx = null;
    target.tvVip = null;
    target.tvBuyVip = null;
    target.vipView = null;
    target.vipBg = null;
  }
}

/*
 * Binds the VideoView from the player layout into the activity's field and clears it on unbind; a
 * missing id makes findRequiredView throw.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.video_player_video, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.video_player_video, "field 'videoView'");
  }

  @Override
  public void unbind(T target) {
    target.videoView = null;
  }
}

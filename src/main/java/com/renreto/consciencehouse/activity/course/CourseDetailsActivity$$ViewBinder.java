/*
 * Fills the three view fields of a CourseDetailsActivity from the layout, then clears them on
 * unbind. For each field, bind looks up the required view id in the source, then casts the view to
 * the field's type. ButterKnife's finder fails with an exception that names the field when a view
 * is missing or has the wrong type.
 */
package com.renreto.consciencehouse.activity.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.player.view.VideoPlay;

public class CourseDetailsActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.course.CourseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_player, "field 'mVideoPlay'");
    target.mVideoPlay = (VideoPlay) finder.castView(view, R.id.video_player, "field 'mVideoPlay'");
    view = finder.findRequiredView(source, R.id.play_back_img, "field 'mBackImg'");
    target.mBackImg = (ImageView) finder.castView(view, R.id.play_back_img, "field 'mBackImg'");
    view = finder.findRequiredView(source, R.id.play_title_tx, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.play_title_tx, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to these views; any use of them after
    // unbind finds null.
    target.mVideoPlay = null;
    target.mBackImg = null;
    target.mTitle = null;
  }
}

/*
 * Binds the views and click handlers that TransceiverActivity declares with annotations. The bind
 * method looks up each required view by id, casts it to its field's type and assigns it, then
 * wires three buttons to the activity's methods: two to switchFragment and one to share. The
 * unbind method clears the view fields again.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.view.VideoRelativeLayout;

public class TransceiverActivity$$ViewBinder<T extends TransceiverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // renamed id fails here at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.introduction, "field 'mIntroduction'");
    target.mIntroduction = (TextView) finder.castView(view, R.id.introduction, "field 'mIntroduction'");
    view = finder.findRequiredView(source, R.id.introduction_line, "field 'mIntroductionLine'");
    target.mIntroductionLine = view;
    view = finder.findRequiredView(source, R.id.program, "field 'mProgram'");
    target.mProgram = (TextView) finder.castView(view, R.id.program, "field 'mProgram'");
    view = finder.findRequiredView(source, R.id.program_line, "field 'mProgramLine'");
    target.mProgramLine = view;
    view = finder.findRequiredView(source, R.id.video_relativelayout, "field 'videPlay'");
    target.videPlay = (VideoRelativeLayout) finder.castView(view, R.id.video_relativelayout, "field 'videPlay'");
    // Both tab buttons share one handler, and switchFragment tells them apart with view.getId();
    // DebouncingOnClickListener drops rapid repeated clicks before they reach it.
    view = finder.findRequiredView(source, R.id.btn_introduction, "method 'switchFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.switchFragment(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_program, "method 'switchFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.switchFragment(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.share(v);
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mIntroduction = null;
    target.mIntroductionLine = null;
    target.mProgram = null;
    target.mProgramLine = null;
    target.videPlay = null;
  }
}

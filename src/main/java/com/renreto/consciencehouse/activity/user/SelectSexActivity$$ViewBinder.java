/*
 * Binds the male and female rows and their check-mark images into SelectSexActivity's fields. Each
 * goes through findRequiredView, so a missing id fails at bind time. Listeners are set by the
 * activity rather than here, and unbind nulls all four fields.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class SelectSexActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.user.SelectSexActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The rows are the tap targets, and the images are the selection marks the activity shows and
    // hides.
    view = finder.findRequiredView(source, R.id.gender_male_rl, "field 'maleRl'");
    target.maleRl = (RelativeLayout) finder.castView(view, R.id.gender_male_rl, "field 'maleRl'");
    view = finder.findRequiredView(source, R.id.gender_female_rl, "field 'femaleRl'");
    target.femaleRl = (RelativeLayout) finder.castView(view, R.id.gender_female_rl, "field 'femaleRl'");
    view = finder.findRequiredView(source, R.id.gender_male_iv, "field 'maleIv'");
    target.maleIv = (ImageView) finder.castView(view, R.id.gender_male_iv, "field 'maleIv'");
    view = finder.findRequiredView(source, R.id.gender_female_iv, "field 'femaleIv'");
    target.femaleIv = (ImageView) finder.castView(view, R.id.gender_female_iv, "field 'femaleIv'");
  }

  @Override
  public void unbind(T target) {
    target.maleRl = null;
    target.femaleRl = null;
    target.maleIv = null;
    target.femaleIv = null;
  }
}

/*
 * Holds a shared fast-out-slow-in interpolator and an integer linear interpolation helper.
 */
package com.renreto.consciencehouse.widget.tabLayout;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

public class AnimationUtils {

  public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR =
      new FastOutSlowInInterpolator();

  public static int lerp(int startValue, int endValue, float fraction) {
    // Rounds the scaled difference: lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13.
    return startValue + Math.round(fraction * (endValue - startValue));
  }
}

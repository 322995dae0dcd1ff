/*
 * Adds no behavior of its own: each of the three constructors only passes its arguments to the
 * matching CircleProgress constructor, so the class is the same widget under a second name.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度，与 CircleProgress 相同
 */
public class CircleProgressBar extends CircleProgress {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

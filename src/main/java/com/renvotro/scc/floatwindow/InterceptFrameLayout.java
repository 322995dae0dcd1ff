/*
 * A FrameLayout that claims every touch event for itself, so its children never receive touches.
 */
package com.renvotro.scc.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptFrameLayout extends FrameLayout {

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 拦截所有触摸事件，不再传给子 View
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true even on ACTION_DOWN means no child ever starts a gesture; every event
        // goes to this layout's own touch handling.
        return true;
    }
}

/*
 * Detaches a view from its parent group, which addView requires before a view that already has a
 * parent is added elsewhere.
 */
package com.renreto.consciencehouse.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {

    /**
     * 将 View 从父布局中移除，没有父布局时不做处理
     */
    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

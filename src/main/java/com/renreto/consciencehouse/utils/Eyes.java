/*
 * Switches an activity's status bar between two modes: a solid colour with content laid out below
 * it, or a see-through bar with content drawn under it. Both do nothing below Lollipop, and both
 * adjust the content view's first child to match.
 */
package com.renreto.consciencehouse.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class Eyes {

    /**
     * 状态栏着色，内容布局在状态栏之下
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would override the colour set below.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar at all.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // Clears the layout flags that translucentStatusBar sets, so switching back to a coloured
        // bar moves the content out from under it again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentFitsSystemWindows(activity, true);
    }

    /**
     * 内容延伸到状态栏下面
     *
     * @param hideStatusBarBackground true 时状态栏全透明，false 时留一层半透明黑色
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x40000000);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentFitsSystemWindows(activity, false);
    }

    /**
     * Has an effect only after setContentView, when the content frame has a child.
     * requestApplyInsets makes the new fitsSystemWindows value apply without waiting for another
     * layout pass.
     */
    private static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if (content != null && content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            child.setFitsSystemWindows(fits);
            child.requestApplyInsets();
        }
    }
}

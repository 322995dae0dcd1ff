/*
 * Converts dp and reads screen sizes through DevicesUtil, reads the status bar height from the
 * platform's dimen resource, and measures a view's natural height.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.view.View;

import com.elrolor.yunshllibrary.utils.DevicesUtil;

/**
 * Screen sizes and dp conversion come from DevicesUtil; the status bar and view heights are
 * measured here.
 */
public class UIUtil {

    public static int dip2px(Context context, float dpValue) {
        return DevicesUtil.dip2px(context, dpValue);
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, hence the check.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return DevicesUtil.getWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DevicesUtil.getHeight(context);
    }

    /**
     * 未布局的 View 先按内容测量再取高度
     */
    public static int getViewHeight(View view) {
        // UNSPECIFIED lifts both width and height limits, so text is measured unwrapped and the
        // result can differ from the laid-out height in a narrower parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}

/*
 * Makes an activity's status bar transparent on Android 5.0 and later, or translucent before that.
 * In both cases it then adds the fullscreen flag to the window's attributes.
 */
package com.renvotro.scc.tool;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** 状态栏工具
 *
 */

public class StatusBarUtil {


    /**
     * 设置状态栏透明
     *
     * @param activity
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        } else {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Setting the attributes object again is what applies the added flag to the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
    }
}

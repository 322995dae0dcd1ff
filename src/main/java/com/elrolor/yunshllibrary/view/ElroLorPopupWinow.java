package com.elrolor.yunshllibrary.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow with the app's common setup: transparent background so a touch outside closes it,
 * an enter/exit animation, and the activity dimmed while it shows (restored in dismiss, which a
 * touch outside also goes through, so a caller's own OnDismissListener does not undo it).
 */
public class ElroLorPopupWinow extends PopupWindow {
    private static final float DIM_ALPHA = 0.6f;
    private Activity activity;

    public enum AnimaDirect {
        /** 从底部向上 */
        DIRECT_BOTTOM_TOP,
        /** 从一侧滑入 */
        DIRECT_LEFT_RIGHT
    }

    public ElroLorPopupWinow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setCommonConfig(Activity activity, AnimaDirect direct) {
        setCommonConfig(activity, direct, true, true);
    }

    public void setCommonConfig(Activity activity, AnimaDirect direct, boolean focusable, boolean outsideTouchable) {
        int style = direct == AnimaDirect.DIRECT_BOTTOM_TOP
                ? android.R.style.Animation_InputMethod : android.R.style.Animation_Translucent;
        config(activity, focusable, outsideTouchable, style);
    }

    /**
     * @param animationStyle 动画样式资源，0 为无动画
     */
    public void setAnimation(Activity activity, boolean focusable, int animationStyle) {
        config(activity, focusable, true, animationStyle);
    }

    private void config(Activity activity, boolean focusable, boolean outsideTouchable, int animationStyle) {
        this.activity = activity;
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(animationStyle);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setActivityAlpha(DIM_ALPHA);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setActivityAlpha(1f);
    }

    private void setActivityAlpha(float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}

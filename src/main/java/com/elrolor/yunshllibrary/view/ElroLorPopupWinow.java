package com.elrolor.yunshllibrary.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow with the app's common setup: transparent background so a touch outside closes it,
 * an enter/exit animation, and the activity dimmed while it shows (restored in dismiss, which a
 * touch outside also goes through, so a caller's own OnDismissListener does not undo it).
 * It holds the PopupWindow rather than extending it: callers pass findViewById(..) to
 * showAtLocation, which would also match the framework's showAtLocation(IBinder, ..).
 */
public class ElroLorPopupWinow {
    private static final float DIM_ALPHA = 0.6f;
    private final PopupWindow popupWindow;
    private Activity activity;

    public enum AnimaDirect {
        /** 从底部向上 */
        DIRECT_BOTTOM_TOP,
        /** 从一侧滑入 */
        DIRECT_LEFT_RIGHT
    }

    public ElroLorPopupWinow(View contentView, int width, int height) {
        popupWindow = new PopupWindow(contentView, width, height) {
            @Override
            public void dismiss() {
                super.dismiss();
                setActivityAlpha(1f);
            }
        };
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
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(animationStyle);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setActivityAlpha(DIM_ALPHA);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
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

/*
 * A loading box built in code, with a spinner, an optional icon and text on a rounded translucent
 * panel. One static instance is reused per context. The show variants set cancelability, spinner
 * and icon, and schedule mDismissRunnable on a main-looper handler for timed or result-only
 * displays. dismiss cancels any pending run.
 */
package com.renreto.consciencehouse.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renreto.consciencehouse.utils.UIUtil;

/**
 * 居中的加载框。Build 对同一个 context 返回同一个实例，所以 Build(ctx).dismiss() 能关掉之前 Build(ctx).show() 的框；
 * dismissDialog() 关掉最近一次 Build 的框
 */
public class LoadingDialog extends Dialog {

    private static final String DEFAULT_CONTENT = "加载中...";
    /**
     * 只显示结果（无转圈）时停留的时间
     */
    private static final long RESULT_SHOW_TIME = 1500;

    /**
     * The one current instance; Build replaces it whenever a different context is passed.
     */
    private static LoadingDialog sDialog;

    private final Context mContext;
    /**
     * Main looper, so the delayed dismiss runs on the UI thread whichever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar mProgressBar;
    private final ImageView mIconIv;
    private final TextView mContentTv;
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private LoadingDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(UIUtil.dip2px(context, 120));
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(UIUtil.dip2px(context, 8));
        layout.setBackground(background);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        int size = UIUtil.dip2px(context, 40);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));

        mIconIv = new ImageView(context);
        mIconIv.setVisibility(View.GONE);
        layout.addView(mIconIv, new LinearLayout.LayoutParams(size, size));

        mContentTv = new TextView(context);
        mContentTv.setTextColor(Color.WHITE);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setGravity(Gravity.CENTER);
        mContentTv.setText(DEFAULT_CONTENT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = UIUtil.dip2px(context, 10);
        layout.addView(mContentTv, textParams);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, so only the rounded panel shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without an activity the dialog has no window token of its own; it is shown as an
            // overlay, which the floating player already holds the permission for.
            if (!(context instanceof Activity)) {
                window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    public static LoadingDialog Build(Context context) {
        // Reuse needs the very same context object; a different one, such as another activity,
        // closes the old box and builds a new one.
        if (sDialog == null || sDialog.mContext != context) {
            // A destroyed activity's windows are gone already, so its dialog is left alone.
            if (sDialog != null && !(sDialog.mContext instanceof Activity && ((Activity) sDialog.mContext).isDestroyed())) {
                sDialog.dismiss();
            }
            sDialog = new LoadingDialog(context);
        } else if (!sDialog.isShowing()) {
            sDialog.setContent(DEFAULT_CONTENT);
        }
        return sDialog;
    }

    /**
     * 关掉最近一次 Build 得到的加载框
     */
    public static void dismissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    public LoadingDialog setContent(String content) {
        mContentTv.setText(TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content);
        return this;
    }

    /**
     * 转圈加载，不可取消
     */
    @Override
    public void show() {
        show(false);
    }

    /**
     * 转圈加载
     *
     * @param cancelable 返回键、点外部能否关闭
     */
    public void show(boolean cancelable) {
        show(cancelable, true, 0);
    }

    /**
     * 转圈加载，最多显示 seconds 秒后自动关闭
     */
    public void show(int seconds) {
        show(false);
        // Posted after show(false), because show clears pending dismisses first and would cancel
        // this one if the order were reversed; e.g. 5 gives 5000 ms, computed in long.
        mHandler.postDelayed(mDismissRunnable, seconds * 1000L);
    }

    /**
     * @param cancelable   返回键、点外部能否关闭
     * @param showProgress 是否转圈；不转圈时为结果提示，显示片刻后自动关闭
     * @param iconResId    内容上方的图标，0 为不显示
     */
    public void show(boolean cancelable, boolean showProgress, int iconResId) {
        // Cancels any earlier timed dismiss so it cannot close this new display.
        mHandler.removeCallbacks(mDismissRunnable);
        setCancelable(cancelable);
        // Outside touches follow the same flag as the back key.
        setCanceledOnTouchOutside(cancelable);
        mProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        if (iconResId != 0) {
            mIconIv.setImageResource(iconResId);
            mIconIv.setVisibility(View.VISIBLE);
        } else {
            mIconIv.setVisibility(View.GONE);
        }
        // Showing a dialog for a finishing activity can fail with a bad window token, so the call
        // stops here after the views are updated.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Calling show again on a visible box only updates its contents.
        if (!isShowing()) {
            super.show();
        }
        if (!showProgress) {
            // Result-only displays close themselves after 1500 ms.
            mHandler.postDelayed(mDismissRunnable, RESULT_SHOW_TIME);
        }
    }

    @Override
    public void dismiss() {
        // Drops a pending auto-dismiss so a stale timer cannot close a later display;
        // super.dismiss is called only on a showing box.
        mHandler.removeCallbacks(mDismissRunnable);
        if (isShowing()) {
            super.dismiss();
        }
    }
}

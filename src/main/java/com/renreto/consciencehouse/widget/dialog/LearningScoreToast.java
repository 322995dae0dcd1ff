/*
 * Builds a custom toast view in code on each call, a dark rounded panel with the score prefixed by
 * a plus sign above a fixed label, and shows it centered for the short duration. Unlike WToast,
 * each call creates a new Toast and cancels no earlier one.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renreto.consciencehouse.utils.UIUtil;

/**
 * 完成学习任务后居中提示获得的学分
 */
public class LearningScoreToast {

    public static void showText(Context context, String score) {
        if (context == null) {
            return;
        }
        // The application context is used to build the views and the Toast, so neither holds an
        // activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(appContext, 20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(UIUtil.dip2px(appContext, 8));
        layout.setBackground(background);

        TextView scoreTv = new TextView(appContext);
        scoreTv.setTextColor(0xFFFFC107);
        scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // The score is shown exactly as given; a null score concatenates as the text null after
        // the plus.
        scoreTv.setText("+" + score);
        layout.addView(scoreTv);

        TextView labelTv = new TextView(appContext);
        labelTv.setTextColor(Color.WHITE);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelTv.setText("完成学习，获得学分");
        layout.addView(labelTv);

        Toast toast = new Toast(appContext);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

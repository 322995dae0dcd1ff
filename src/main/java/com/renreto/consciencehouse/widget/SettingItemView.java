/*
 * Builds one settings row in code: a title text view pinned left and, pinned right, a horizontal
 * group holding a value text and a SwitchButton that starts GONE. The title comes from
 * android:text in XML or from setContent, and the value from setValue. Calling either switch
 * method makes the switch visible, and no method hides it again.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.widget.switchbutton.SwitchButton;

/**
 * 设置页的一行：左边标题（布局里用 android:text 给出，或 setContent），右边为值文字或开关。
 * 开关在第一次调用 setSwitchCheckListener / setCheckedImmediately 时显示
 */
public class SettingItemView extends RelativeLayout {

    private final TextView mContentTv;
    private final TextView mValueTv;
    private final SwitchButton mSwitchButton;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 15dp horizontal padding and 50dp minimum height are set before any child is added;
        // both sides are centered vertically by CENTER_VERTICAL rules.
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(50));

        mContentTv = new TextView(context);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentTv.setTextColor(0xFF333333);
        mContentTv.setSingleLine(true);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(ALIGN_PARENT_LEFT);
        contentParams.addRule(CENTER_VERTICAL);
        addView(mContentTv, contentParams);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        mValueTv = new TextView(context);
        mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mValueTv.setTextColor(0xFF999999);
        mValueTv.setSingleLine(true);
        // The value text and the switch share one LinearLayout, so when both show, the value sits
        // just left of the switch.
        rightLayout.addView(mValueTv);

        mSwitchButton = new SwitchButton(context);
        mSwitchButton.setVisibility(View.GONE);
        rightLayout.addView(mSwitchButton);

        if (attrs != null) {
            // Reads only android:text from the layout attributes, with index 0 meaning the single
            // entry in the array; a missing attribute gives null and an empty title. The
            // TypedArray is recycled right after.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mContentTv.setText(typedArray.getText(0));
            typedArray.recycle();
        }
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public void setContent(int resId) {
        mContentTv.setText(resId);
    }

    public void setValue(String value) {
        mValueTv.setText(value);
    }

    /**
     * 传 null 去掉监听，开关仍显示
     */
    public void setSwitchCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchButton.setVisibility(View.VISIBLE);
        mSwitchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * 设置开关状态；已设监听时会回调
     */
    public void setCheckedImmediately(boolean checked) {
        mSwitchButton.setVisibility(View.VISIBLE);
        mSwitchButton.setCheckedImmediately(checked);
    }

    /**
     * Converts dp to whole pixels by truncation, for example 15dp at density 2.75 gives 41.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

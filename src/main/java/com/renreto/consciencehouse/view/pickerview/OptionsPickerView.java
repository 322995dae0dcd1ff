/*
 * Bottom-sheet dialog with up to three linked NumberPicker columns, built entirely in code.
 * setPicker stores three nested lists and fills every column from index 0. Changing the first
 * column refills the second and third, and changing the second refills the third, each by looking
 * up child lists in the nested data. A column with no items is hidden. The confirm button passes
 * the three column values to the listener, and both buttons close the dialog.
 */
package com.renreto.consciencehouse.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renreto.consciencehouse.utils.UIUtil;

import java.util.List;

/**
 * 底部弹出的三级联动选择器（如省/市/区）：第二、三列随前一列的选中项更换内容，点"确定"时回调三列的下标
 */
public class OptionsPickerView {

    private final Dialog mDialog;
    /**
     * Columns from left to right. A hidden column keeps the range 0..0, so it reports 0 on
     * confirm.
     */
    private final NumberPicker mPicker1, mPicker2, mPicker3;
    private final OnOptionsSelectListener mListener;

    private List<?> mOptions1Items;
    private List<? extends List<?>> mOptions2Items;
    /**
     * All three are null until setPicker runs. A null second or third level just hides those
     * columns through child and fill.
     */
    private List<? extends List<? extends List<?>>> mOptions3Items;

    private OptionsPickerView(Builder builder) {
        Context context = builder.context;
        mListener = builder.listener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 标题栏：取消 / 确定
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(builder.titleBgColor);
        int padding = UIUtil.dip2px(context, 15);
        TextView cancelTv = createTitleButton(context, "取消", builder.cancelColor, builder.subCalSize, padding);
        TextView submitTv = createTitleButton(context, "确定", builder.submitColor, builder.subCalSize, padding);
        View space = new View(context);
        titleBar.addView(cancelTv);
        // Zero width with weight 1 takes all the spare width, pushing cancel to the left edge and
        // confirm to the right.
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(submitTv);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 44)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = createPicker(context);
        mPicker2 = createPicker(context);
        mPicker3 = createPicker(context);
        // Equal weights at zero width give three equal columns. A GONE column drops out of the
        // weight sum, so the others widen.
        wheels.addView(mPicker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new first-column choice changes which lists the lower columns show, so both
                // restart at their first item.
                fillSecond(newVal, 0);
                fillThird(newVal, 0, 0);
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The first column's current value picks which second-level list supplies the
                // third column.
                fillThird(mPicker1.getValue(), newVal, 0);
            }
        });

        mDialog = new Dialog(context);
        // This must come before setContentView, as Android requires for window features.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent background, bottom gravity and full width make the dialog sit as a
            // full-width sheet at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback is made before data is set or when the first column is empty; the
                // dialog still closes.
                if (mListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
                    mListener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue(), v);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置三级数据：options2Items.get(i) 为第一列第 i 项下的第二列，options3Items.get(i).get(j) 为其下的第三列
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        // Every column goes back to index 0, whatever was selected before.
        fill(mPicker1, options1Items, 0);
        fillSecond(0, 0);
        fillThird(0, 0, 0);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void fillSecond(int option1, int selected) {
        fill(mPicker2, child(mOptions2Items, option1), selected);
    }

    private void fillThird(int option1, int option2, int selected) {
        // Two child lookups: first the list for the first-column item, then inside it the list for
        // the second-column item. A missing level at either step gives null and hides the column.
        fill(mPicker3, child(child(mOptions3Items, option1), option2), selected);
    }

    private static List<?> child(List<?> parent, int index) {
        if (parent == null || index < 0 || index >= parent.size()) {
            return null;
        }
        // Unchecked cast: at every level above the last, each element must itself be a List.
        return (List<?>) parent.get(index);
    }

    /**
     * 一列为空时隐藏该列
     */
    private static void fill(NumberPicker picker, List<?> items, int selected) {
        if (items == null || items.isEmpty()) {
            picker.setVisibility(View.GONE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            return;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            Object item = items.get(i);
            // Items implementing IPickerViewData supply their own text. Anything else goes through
            // String.valueOf, so a null item shows as "null".
            values[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The displayed values must be cleared before the range changes, or a shorter array fails.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The range 0..size-1 makes a column's value the index into its item list.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // The selection is capped at the last item; every caller in this class passes 0.
        picker.setValue(Math.min(selected, values.length - 1));
        // This is set after the range, since changing min or max lets NumberPicker recompute
        // wrapping.
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(View.VISIBLE);
    }

    private static NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so tapping a column scrolls it
        // instead of opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static TextView createTitleButton(Context context, String text, int color, int textSizeSp, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        // The size is read as sp, matching Builder.subCalSize.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    /**
     * 选择器各列显示的文字
     */
    public interface IPickerViewData {
        String getPickerViewText();
    }

    public interface OnOptionsSelectListener {
        /**
         * @param v 被点击的"确定"按钮
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        /**
         * Text size in sp for both title buttons.
         */
        private int subCalSize = 17;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * "确定"文字颜色
         */
        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /**
         * "取消"文字颜色
         */
        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /**
         * "确定""取消"文字大小（sp）
         */
        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        /**
         * Each call builds a new dialog with its own views.
         */
        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

/*
 * A CompoundButton that replaces the default check mark and background with its own drawing: a
 * rounded track filled with one color when checked and another when not, plus a white circular
 * knob at the checked or unchecked end. Clicks toggle through CompoundButton's own handling, and
 * onMeasure asks for a fixed 48x28dp plus padding.
 */
package com.renreto.consciencehouse.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关：圆角底条加圆形滑块，点击切换，开为绿色、关为灰色
 */
public class SwitchButton extends CompoundButton {

    private static final int WIDTH_DP = 48;
    private static final int HEIGHT_DP = 28;
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the button drawable and background cleared, onDraw provides the only visible
        // content.
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * 直接切到指定状态（本控件没有切换动画，与 setChecked 相同）
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) dp(WIDTH_DP) + getPaddingLeft() + getPaddingRight();
        int height = (int) dp(HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track never exceeds 48x28dp, shrinks to fit a smaller content area, and is centered
        // in whatever space is left.
        float width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), dp(WIDTH_DP));
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), dp(HEIGHT_DP));
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2f;
        float radius = height / 2f;
        mRect.set(left, top, left + width, top + height);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob is inset 2dp from the track edge, with its center one track radius in from the
        // chosen end; a 28dp track has a 14dp radius and a 12dp knob radius.
        float thumbRadius = radius - dp(2);
        float thumbX = isChecked() ? left + width - radius : left + radius;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, top + radius, thumbRadius, mPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

/*
 * Ring progress view. onDraw draws a full background ring, then an arc for the progress value,
 * then the rounded percentage in the centre if it is enabled. The setters only store state and
 * invalidate, and the ring size follows the padded content area on each draw.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上从 12 点方向顺时针画出进度，可在中间显示百分比
 */
public class CircleProgress extends View {

    private static final int DEFAULT_SIZE_DP = 80;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    /**
     * Always within 0..100, because it starts at 0 and setProgress clamps every new value.
     */
    private float mProgress;
    private boolean mShowPercentText = true;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = dp(6);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(0xFFEEEEEE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF3F8CFF);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 0 到 100，超出时按边界算
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setShowPercentText(boolean showPercentText) {
        mShowPercentText = showPercentText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(DEFAULT_SIZE_DP);
        // 80dp is only the wish: resolveSize lets an exact spec override it and an AT_MOST spec
        // cap it, on each axis separately.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the oval's edge, so its width is taken off to keep it inside.
        // 240 px content and an 18 px stroke give a 222 px oval whose outer stroke edge reaches
        // 120 px from the centre.
        float diameter = Math.min(width, height) - mStrokeWidth;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mOval.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
        canvas.drawOval(mOval, mRingPaint);
        // -90 degrees is 12 o'clock, and the sweep scales linearly, so progress 25 sweeps 90
        // degrees clockwise.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mProgressPaint);
        if (mShowPercentText) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // The value is rounded to a whole percent, so 33.6 shows as 34%. Subtracting half of
            // the negative ascent plus descent centres the text vertically on cy.
            canvas.drawText(Math.round(mProgress) + "%", cx, cy - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

/*
 * Fills one path by the even-odd rule: the view's rectangle minus a rounded rectangle inside it.
 * Only the four corner pieces get the cover color. The path is rebuilt from the current size and
 * radii on every draw, and each setter stores its value and invalidates.
 */
package com.renreto.consciencehouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在其他 View 上方的遮罩：只在四个角画出圆角以外的部分（用背景色），使下面的内容看起来是圆角的
 */
public class CircularCoverView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Radii in pixels; 0 leaves that corner unpainted.
     */
    private float leftTopRadians, rightTopRadians, leftBottomRadians, rightBottomRadians;
    private int coverColor = 0xFFFFFFFF;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 四个角的圆角半径（px），依次为左上、右上、左下、右下
     */
    public void setRadians(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        this.leftTopRadians = leftTop;
        this.rightTopRadians = rightTop;
        this.leftBottomRadians = leftBottom;
        this.rightBottomRadians = rightBottom;
        invalidate();
    }

    /**
     * 遮罩颜色，一般为所在背景的颜色
     */
    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Under EVEN_ODD, points inside both shapes are covered twice and stay empty, so only the
        // area between the rectangle and the rounded rectangle is filled.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRect(mRect, Path.Direction.CW);
        // Radii run clockwise as x,y pairs from top-left: top-left, top-right, bottom-right,
        // bottom-left, so the bottom-right pair comes before bottom-left.
        mPath.addRoundRect(mRect, new float[]{leftTopRadians, leftTopRadians, rightTopRadians, rightTopRadians,
                rightBottomRadians, rightBottomRadians, leftBottomRadians, leftBottomRadians}, Path.Direction.CW);
        mPaint.setColor(coverColor);
        canvas.drawPath(mPath, mPaint);
    }
}

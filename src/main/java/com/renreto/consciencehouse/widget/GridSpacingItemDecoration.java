/*
 * Gives RecyclerView grid items equal gaps by splitting the spacing between each item's left and
 * right offsets, so every column gives up the same width. getItemOffsets reserves the gaps, and
 * onDraw paints them only after setSpacingColor has created the paint. The column count comes from
 * the constructor, or from the GridLayoutManager when that value is zero or negative, falling back
 * to 1 for other layout managers.
 */
package com.renreto.consciencehouse.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格等间距：每列宽度相同，列间、行间留 spacing；includeEdge 时四周也留。
 * spanCount 为 0 时列数取自 GridLayoutManager（列数会变的网格用）；设了间隔颜色时把间隔涂上该色
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private Paint mSpacingPaint;
    private final Rect mBounds = new Rect();

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 给间隔涂色
     */
    protected void setSpacingColor(int color) {
        mSpacingPaint = new Paint();
        mSpacingPaint.setColor(color);
        mSpacingPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no adapter position; they, and a zero column count, get no
        // offsets, which also keeps the modulo below from dividing by zero.
        if (position == RecyclerView.NO_POSITION || spans <= 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example with includeEdge, 3 columns and spacing 30: column 0 gets left 30 and right 10,
        // column 1 gets 20 and 20, column 2 gets 10 and 30. Each item gives up 40 and every gap
        // sums to 30; without includeEdge the pairs are 0/20, 10/10 and 20/0.
        int column = position % spans;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spans;
            outRect.right = (column + 1) * spacing / spans;
            // The first row is taken to be the positions below the column count.
            if (position < spans) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spans;
            outRect.right = spacing - (column + 1) * spacing / spans;
            if (position >= spans) {
                outRect.top = spacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSpacingPaint == null || parent.getLayoutManager() == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // mBounds receives the child's area including its offsets; the four rectangles cover
            // above, below, left and right of the translated view, so only the reserved gap is
            // painted and the item itself is not.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            int left = (int) (child.getLeft() + child.getTranslationX());
            int top = (int) (child.getTop() + child.getTranslationY());
            int right = left + child.getWidth();
            int bottom = top + child.getHeight();
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, top, mSpacingPaint);
            c.drawRect(mBounds.left, bottom, mBounds.right, mBounds.bottom, mSpacingPaint);
            c.drawRect(mBounds.left, top, left, bottom, mSpacingPaint);
            c.drawRect(right, top, mBounds.right, bottom, mSpacingPaint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        if (spanCount > 0) {
            return spanCount;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }
}

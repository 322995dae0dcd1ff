/*
 * Draws letter group titles for a RecyclerView whose rows carry index tags. getItemOffsets leaves
 * a gap one title high above each row whose tag differs from the row before, and onDraw paints a
 * title into that gap. onDrawOver then paints one more title pinned to the top of the list for the
 * first visible row. All three map a layout position, minus mHeaderViewCount, to a row of the
 * shared mDatas list through tagAt and isGroupStart.
 */
package com.renreto.consciencehouse.view.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.renreto.consciencehouse.bean.friends.model.BaseIndexBean;

import java.util.List;

/**
 * 按索引字母分组的列表标题：每组第一项上方画一条标题，列表顶部悬停当前组的标题，下一组到来时被顶上去。
 * 数据须与 Adapter 的顺序一致（通常就是同一个 List），列表有头部时用 setHeaderViewCount 跳过
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held by reference, so row i of this list must be the item at layout position i +
     * mHeaderViewCount.
     */
    private List<? extends BaseIndexBean> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * Height in px, from 30dp, of both the in-list titles and the pinned title; it is also the top
     * offset, so each title exactly fills its gap.
     */
    private final int mTitleHeight;
    private int mColorTitleBg = 0xFFF7F7F7;
    private int mColorTitleFont = 0xFF666666;
    private int mPaddingLeft;
    /**
     * Header rows map to negative positions, which tagAt turns into null, so they never get a
     * title.
     */
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends BaseIndexBean> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexBean> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    /**
     * 标题文字的左边距（px）
     */
    public SuspensionDecoration setpaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
        return this;
    }

    /**
     * 列表头部（不属于数据的）条目数
     */
    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - mHeaderViewCount;
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition() - mHeaderViewCount;
            if (isGroupStart(position)) {
                // The title sits right above the child's top margin, inside the gap from
                // getItemOffsets; child top 200, margin 0 and title height 90 give a title from
                // 110 to 200.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, bottom, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // The pinned title needs findFirstVisibleItemPosition, which only LinearLayoutManager
        // offers, so other layouts get none.
        int firstPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int position = firstPosition - mHeaderViewCount;
        String tag = tagAt(position);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The first visible row may have no view holder yet, and then nothing is pinned.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(firstPosition);
        if (holder == null) {
            return;
        }
        View child = holder.itemView;
        int top = parent.getPaddingTop();
        boolean pushed = false;
        // When the next group starts, its title pushes this one up and out.
        String nextTag = tagAt(position + 1);
        // The push starts once the first row's bottom rises above the pinned title's bottom. With
        // top padding 0, title 90, child top -40 and height 100, the bottom is 60 < 90, so the
        // canvas moves by 60 - 90 = -30 and the title ends at 60, where the next group's title
        // begins. A null next tag, as on the last row, never pushes.
        if (nextTag != null && !nextTag.equals(tag) && child.getHeight() + child.getTop() < mTitleHeight + top) {
            c.save();
            pushed = true;
            c.translate(0, child.getHeight() + child.getTop() - mTitleHeight - top);
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, top + mTitleHeight, tag);
        if (pushed) {
            c.restore();
        }
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits half the spare height above the bottom: a 90 px title and 30 px text
        // bounds put it 30 px above the bottom.
        c.drawText(tag, left + mPaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }

    private boolean isGroupStart(int position) {
        String tag = tagAt(position);
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        // A row starts a group when it is first or its tag differs from the row before. Unsorted
        // data with one letter in two runs therefore gets two titles for that letter.
        return position == 0 || !tag.equals(tagAt(position - 1));
    }

    private String tagAt(int position) {
        // Null for a missing list or any position outside it, which covers header rows and the row
        // after the last.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position).getBaseIndexTag();
    }
}

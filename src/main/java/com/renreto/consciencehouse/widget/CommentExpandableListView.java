package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 解决嵌套滑动和自身测量
 */

public class CommentExpandableListView extends ExpandableListView implements NestedScrollingChild {

    private NestedScrollingChildHelper mScrollingChildHelper;

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }


    @Override
    public void setNestedScrollingEnabled(boolean b) {
        mScrollingChildHelper.setNestedScrollingEnabled(b);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int i) {
        return mScrollingChildHelper.startNestedScroll(i);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int i, int i1, int i2, int i3, int[] ints) {
        return mScrollingChildHelper.dispatchNestedScroll(i, i1, i2, i3, ints);
    }

    @Override
    public boolean dispatchNestedPreScroll(int i, int i1, int[] ints, int[] ints1) {
        return mScrollingChildHelper.dispatchNestedPreScroll(i, i1, ints, ints1);
    }

    @Override
    public boolean dispatchNestedFling(float v, float v1, boolean b) {
        return mScrollingChildHelper.dispatchNestedFling(v, v1, b);
    }

    @Override
    public boolean dispatchNestedPreFling(float v, float v1) {
        return mScrollingChildHelper.dispatchNestedPreFling(v, v1);
    }
}

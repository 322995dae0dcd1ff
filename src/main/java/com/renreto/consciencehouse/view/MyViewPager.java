/*
 * ViewPager whose swipe paging can be switched off by refusing touches at both the intercept and
 * handling stages.
 */
package com.renreto.consciencehouse.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉左右滑动翻页的 ViewPager；关掉后仍可用 setCurrentItem 切换页面
 */
public class MyViewPager extends ViewPager {

    private boolean noCanScrollHorizontally = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noCanScrollHorizontally true 时不能滑动翻页
     */
    public void setnoCanScrollHorizontally(boolean noCanScrollHorizontally) {
        this.noCanScrollHorizontally = noCanScrollHorizontally;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the children receive the gesture instead of the pager taking it
        // over.
        return !noCanScrollHorizontally && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Leaves the touch unhandled while disabled, so no drag is started.
        return !noCanScrollHorizontally && super.onTouchEvent(ev);
    }
}

/*
 * Keeps a row of text tabs in sync with a ViewPager. setupWithViewPager registers a page listener
 * and a DataSetObserver on the adapter; each adapter change rebuilds the tabs through
 * populateFromPagerAdapter, which ends by selecting the pager's current item. During a drag,
 * onPageScrolled moves the underline and the scroll position continuously, a page change without a
 * drag animates through selectTab, and each layout pass re-places the underline once tab widths
 * are known. The tabs sit in an inner SlidingTabStrip that also draws the underline, and a newer
 * placement cancels any running animator of the same kind.
 */
package com.renreto.consciencehouse.widget.tabLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：标签文字取自 PagerAdapter.getPageTitle，点标签翻到对应页，
 * 翻页时下划线跟随移动、选中标签滚到可见处。MODE_FIXED 平分宽度，MODE_SCROLLABLE 按文字宽度排开可横向滚动
 */
public class XTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private static final int ANIMATION_DURATION = 300;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF333333;

    private final SlidingTabStrip mTabStrip;
    /**
     * Starts as FIXED; the constructor applies it, so fillViewport is right before any tab exists.
     */
    private int mMode = MODE_FIXED;
    /**
     * -1 means no tab is selected; onLayout and the idle-state handler skip repositioning while it
     * is negative.
     */
    private int mSelectedPosition = -1;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private PageChangeListener mPageChangeListener;
    /**
     * Animates only the horizontal scroll; the underline has its own animator in the strip.
     */
    private ValueAnimator mScrollAnimator;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        // The strip is the scroll view's only child, with wrap width so it can grow past the
        // viewport in scrollable mode.
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyModeAndGravity();
    }

    /**
     * 按 ViewPager 当前的 adapter 建标签，并跟随 adapter 的数据变化和翻页
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detaching from the old pager and adapter first means a repeat call, or a null one,
        // leaves no old listener attached; null also clears the tabs.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        setPagerAdapter(null);
        mViewPager = viewPager;
        if (viewPager == null) {
            removeAllTabs();
            return;
        }
        if (mPageChangeListener == null) {
            mPageChangeListener = new PageChangeListener();
        }
        // The listener instance is reused across pagers, so its scroll state is reset to idle
        // before it is attached.
        mPageChangeListener.reset();
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // The tabs follow the adapter the pager has at this moment; this class registers no
        // listener for the adapter being replaced.
        setPagerAdapter(viewPager.getAdapter());
    }

    /**
     * @param mode MODE_SCROLLABLE（0）或 MODE_FIXED（1）
     */
    public void setTabMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                // One observer is created lazily and reused across adapters; both change and
                // invalidation rebuild every tab.
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        // Titles come from getPageTitle; a null title gives an empty tab.
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(mPagerAdapter.getPageTitle(i), i);
        }
        // Layout params are adjusted after all tabs exist, so the new tabs get the current mode's
        // width and weight.
        applyModeAndGravity();
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            // The pager index is clamped to the last tab in case it points past a shrunken
            // adapter; selection here is not animated.
            selectTab(Math.min(current, count - 1), false);
        }
    }

    private void removeAllTabs() {
        mTabStrip.removeAllViews();
        mSelectedPosition = -1;
    }

    private void addTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(COLOR_NORMAL);
        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setMinHeight(dp(44));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // A click only asks the pager to change page; selection and the underline then
                    // follow through the page listener.
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void applyModeAndGravity() {
        // Fixed mode stretches the strip to the viewport and splits it by equal weights with zero
        // width; scrollable mode lets each tab keep its text width.
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabStrip.getChildAt(i).getLayoutParams();
            if (mMode == MODE_FIXED) {
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
        }
        mTabStrip.requestLayout();
    }

    /**
     * 更新选中标签的文字样式；animate 时下划线和滚动位置动画移过去，否则直接到位
     */
    private void selectTab(int position, boolean animate) {
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Styling is reset on every tab each call, so only the selected tab shows bold.
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        mSelectedPosition = position;
        // Animation needs the view attached and laid out, because tab positions are read from
        // layout; otherwise the move is immediate.
        if (animate && getWindowToken() != null && isLaidOut()) {
            animateToTab(position);
        } else if (mViewPager == null || mPageChangeListener == null
                || mPageChangeListener.mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // When not animating, the underline is placed only while the pager is idle; mid-drag
            // it is left to onPageScrolled so it does not jump.
            mTabStrip.setIndicatorPositionFromTabPosition(position, 0);
            scrollTo(calculateScrollXForTab(position, 0), 0);
        }
    }

    private void animateToTab(int position) {
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }
        final int startScrollX = getScrollX();
        // The scroll target is computed once at the start from the current tab positions.
        final int targetScrollX = calculateScrollXForTab(position, 0);
        mTabStrip.animateIndicatorToPosition(position, ANIMATION_DURATION);
        mScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScrollAnimator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        mScrollAnimator.setDuration(ANIMATION_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(AnimationUtils.lerp(startScrollX, targetScrollX, animation.getAnimatedFraction()), 0);
            }
        });
        mScrollAnimator.start();
    }

    /**
     * 让 position（加上翻页偏移）处的标签居中时的横向滚动量
     */
    private int calculateScrollXForTab(int position, float positionOffset) {
        if (mMode != MODE_SCROLLABLE) {
            return 0;
        }
        View selectedChild = mTabStrip.getChildAt(position);
        if (selectedChild == null) {
            return 0;
        }
        View nextChild = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // The offset term moves halfway between the two tabs' centers as the page slides. Example:
        // tab left 300, width 100, next width 120, offset 0.5, view width 400 gives 300 + 55 + 50
        // - 200 = 205. Negative results near the first tab are clamped by
        // HorizontalScrollView.scrollTo.
        return selectedChild.getLeft() + (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f)
                + selectedChild.getWidth() / 2 - getWidth() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab widths are known only now, so the indicator and the scroll position are placed again.
        if (mSelectedPosition >= 0 && (mScrollAnimator == null || !mScrollAnimator.isRunning())) {
            mTabStrip.setIndicatorPositionFromTabPosition(mSelectedPosition, 0);
            scrollTo(calculateScrollXForTab(mSelectedPosition, 0), 0);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Tracks the pager's scroll state so the other callbacks can tell a drag or settle from an
     * idle page change.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

        void reset() {
            mScrollState = ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Callbacks arriving while idle are ignored, so they cannot override a selection
            // animation started by selectTab.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                return;
            }
            if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
                mScrollAnimator.cancel();
            }
            mTabStrip.setIndicatorPositionFromTabPosition(position, positionOffset);
            scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        }

        @Override
        public void onPageSelected(int position) {
            // A drag has already moved the indicator; a jump without one is animated.
            selectTab(position, mScrollState == ViewPager.SCROLL_STATE_IDLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            // On returning to idle, the underline snaps to the selected tab, dropping any leftover
            // offset from the last scroll callback.
            if (state == ViewPager.SCROLL_STATE_IDLE && mSelectedPosition >= 0) {
                mTabStrip.setIndicatorPositionFromTabPosition(mSelectedPosition, 0);
            }
        }
    }

    /**
     * 放标签的横排，并在底部画下划线
     */
    private class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mIndicatorHeight;
        /**
         * -1 means no underline; draw checks for it.
         */
        private int mIndicatorLeft = -1;
        private int mIndicatorRight = -1;
        private ValueAnimator mIndicatorAnimator;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            mIndicatorPaint.setColor(COLOR_SELECTED);
            mIndicatorHeight = dp(2);
        }

        void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
            if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
                mIndicatorAnimator.cancel();
            }
            View selected = getChildAt(position);
            // Before tabs are measured, the underline is hidden rather than drawn with zero width.
            if (selected == null || selected.getWidth() <= 0) {
                setIndicatorPosition(-1, -1);
                return;
            }
            int left = indicatorLeftOf(selected);
            int right = indicatorRightOf(selected);
            View next = getChildAt(position + 1);
            // With a positive offset, each edge is lerped from the current tab toward the next by
            // the offset fraction, so the underline tracks the drag.
            if (positionOffset > 0f && next != null) {
                left = AnimationUtils.lerp(left, indicatorLeftOf(next), positionOffset);
                right = AnimationUtils.lerp(right, indicatorRightOf(next), positionOffset);
            }
            setIndicatorPosition(left, right);
        }

        void animateIndicatorToPosition(int position, int duration) {
            if (mIndicatorAnimator != null && mIndicatorAnimator.isRunning()) {
                mIndicatorAnimator.cancel();
            }
            View target = getChildAt(position);
            if (target == null) {
                return;
            }
            final int targetLeft = indicatorLeftOf(target);
            final int targetRight = indicatorRightOf(target);
            // With no underline shown yet, the animation starts at the target, so the underline
            // simply appears there.
            final int startLeft = mIndicatorLeft < 0 ? targetLeft : mIndicatorLeft;
            final int startRight = mIndicatorRight < 0 ? targetRight : mIndicatorRight;
            mIndicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
            mIndicatorAnimator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
            mIndicatorAnimator.setDuration(duration);
            mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    setIndicatorPosition(AnimationUtils.lerp(startLeft, targetLeft, fraction),
                            AnimationUtils.lerp(startRight, targetRight, fraction));
                }
            });
            mIndicatorAnimator.start();
        }

        /**
         * 下划线与文字等宽
         */
        private int indicatorLeftOf(View tab) {
            // Subtracting the tab's side padding makes the underline span the text area, 12dp in
            // from each tab edge.
            return tab.getLeft() + tab.getPaddingLeft();
        }

        private int indicatorRightOf(View tab) {
            return tab.getRight() - tab.getPaddingRight();
        }

        private void setIndicatorPosition(int left, int right) {
            // Redraws only when an edge actually changes; postInvalidateOnAnimation defers the
            // redraw to the next frame.
            if (left != mIndicatorLeft || right != mIndicatorRight) {
                mIndicatorLeft = left;
                mIndicatorRight = right;
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Drawn after super.draw so the underline sits over the tabs, along the bottom 2dp of
            // the strip.
            super.draw(canvas);
            if (mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
                canvas.drawRect(mIndicatorLeft, getHeight() - mIndicatorHeight, mIndicatorRight, getHeight(), mIndicatorPaint);
            }
        }
    }
}

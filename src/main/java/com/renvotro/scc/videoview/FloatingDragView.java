/*
 * Hosts one draggable child, found by id when attached, that the user can move anywhere inside
 * this container. A ViewDragHelper receives both intercepted and direct touch events, captures
 * only that child and keeps its position inside the container. On release, the child's left and
 * top are stored in mPositionX and mPositionY. Every layout pass and every drag-state change calls
 * updatePosition, which puts the child back at the stored position: the top-right corner at first,
 * pulled back inside the right and bottom edges when needed. computeScroll drives any settling the
 * helper starts on release.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renreto.consciencehouse.R;

public class FloatingDragView extends FrameLayout {

    /**
     * The draggable child, looked up by id in onAttachedToWindow. updatePosition dereferences it,
     * so layout must not run before attach or without a child carrying that id.
     */
    private View mDragViewLayout;
    // -1 表示尚未确定位置，首次布局时放到右上角
    private float mPositionX = -1;
    private float mPositionY = -1;

    private ViewDragHelper mViewDragHelper;

    public FloatingDragView(Context context) {
        super(context);
        initViewDragHelper();
    }

    public FloatingDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewDragHelper();
    }

    public FloatingDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewDragHelper();
    }

    /**
     * FrameLayout first places every child by its own rules. updatePosition then moves the drag
     * child to the stored position, so a relayout does not snap it back to its gravity position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDragViewLayout = this.findViewById(R.id.avscc_video_drag_view_layout);
    }

    /**
     * Reads only measured sizes, so it needs a finished measure pass. On first use the -1 sentinel
     * becomes the top-right corner: a 1080 px wide container and a 360 px wide child give X = 720
     * and Y = 0.
     */
    public void updatePosition() {
        if (mPositionX == -1 || mPositionY == -1) {
            mPositionX = this.getMeasuredWidth() - mDragViewLayout.getMeasuredWidth();
            mPositionY = 0;
        }

        // Pulls the stored position back inside the right and bottom edges when the container is
        // now smaller. For example, X = 720 with a 360 px child in a container now 600 px wide
        // gives X = 240. The fields themselves change, so the corrected position persists.
        if ((int) mPositionX + mDragViewLayout.getMeasuredWidth() > this.getMeasuredWidth()) {
            mPositionX = this.getMeasuredWidth() - mDragViewLayout.getMeasuredWidth();
        }
        if ((int) mPositionY + mDragViewLayout.getMeasuredHeight() > this.getMeasuredHeight()) {
            mPositionY = this.getMeasuredHeight() - mDragViewLayout.getMeasuredHeight();
        }
        // Lays out only the drag child; other children keep the places super.onLayout gave them.
        mDragViewLayout.layout(
                (int) mPositionX,
                (int) mPositionY,
                (int) mPositionX + mDragViewLayout.getMeasuredWidth(),
                (int) mPositionY + mDragViewLayout.getMeasuredHeight());
    }

    void initViewDragHelper() {
        // A sensitivity of 1.0f keeps the helper's normal touch slop. The callback reads and
        // writes this view's position fields.
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewHelperCallBack());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // An UP or CANCEL is never intercepted, so it reaches the child. Every other event goes to
        // the helper, which starts intercepting once it detects a drag on a capturable child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }
        // 交给ViewDragHelper自己做判断去
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here, so the helper sees each move
        // and the final UP it needs to release the view.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances any running slide by one step. invalidate schedules the next
        // frame, and the loop stops once settling is finished.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Drag rules for the helper: only the drag child can be captured, its position stays inside
     * this container, and release and state changes feed the stored position.
     */
    class ViewHelperCallBack extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any other child is ignored, so touches on it never start a drag.
            return child == mDragViewLayout;
        }

        /**
         * Keeps top between 0 and container height minus child height. For example, a 1920 px
         * container and a 480 px child allow 0 to 1440, so top = 1600 becomes 1440 and top = -20
         * becomes 0.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 超屏幕底部
            if (top > getHeight() - child.getMeasuredHeight()) {
                top = getHeight() - child.getMeasuredHeight();
            }
            // 超屏幕顶部
            else if (top < 0) {
                top = 0;
            }
            return top;
        }

        /**
         * Same clamping horizontally: left stays between 0 and container width minus child width.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 超屏幕 右侧
            if (left > getWidth() - child.getMeasuredWidth()) {
                left = getWidth() - child.getMeasuredWidth();
            }
            // 超屏幕 左侧
            else if (left < 0) {
                left = 0;
            }
            return left;
        }

        /**
         * The helper treats vertical movement past touch slop as a drag only when this range is
         * above zero. If the child is as tall as the container, the range is 0 and vertical drags
         * are not started.
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        /**
         * Same rule for horizontal movement.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        /**
         * updatePosition re-lays the child at mPositionX/mPositionY, so those fields must hold the
         * dropped position before the state changes after release; onViewReleased stores them
         * before it asks the helper to settle.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // 状态改变的时候纠正位置
            updatePosition();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 松手的时候，记录小视频位置
            if (releasedChild == mDragViewLayout) {
                // 记录位置
                mPositionX = mDragViewLayout.getLeft();
                mPositionY = mDragViewLayout.getTop();
                // The slide target is the position just stored, so the view stays where it was
                // dropped.
                mViewDragHelper.smoothSlideViewTo(releasedChild, (int) mPositionX, (int) mPositionY);
                invalidate();
            }
        }
    }
}

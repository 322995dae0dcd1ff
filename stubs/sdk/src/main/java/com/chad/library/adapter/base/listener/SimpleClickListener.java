// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener): a RecyclerView touch listener that reports taps and long presses on rows and on the children a row registered with addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView mRecyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureListener());
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }

        private void dispatch(MotionEvent e, boolean longPress) {
            View itemView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (itemView == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
                return;
            }
            BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(itemView);
            int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
            if (!(holder instanceof BaseViewHolder) || position < 0 || position >= adapter.getData().size()) {
                return;
            }
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            // Long presses are matched against the ids from addOnClickListener here, while the
            // library matches child long presses against a separate set that
            // addOnLongClickListener fills.
            for (Integer id : baseHolder.getChildClickViewIds()) {
                View child = itemView.findViewById(id);
                if (child != null && isUnder(child, e)) {
                    if (longPress) {
                        onItemChildLongClick(adapter, child, position);
                    } else {
                        onItemChildClick(adapter, child, position);
                    }
                    return;
                }
            }
            if (longPress) {
                onItemLongClick(adapter, itemView, position);
            } else {
                onItemClick(adapter, itemView, position);
            }
        }

        private boolean isUnder(View child, MotionEvent e) {
            if (!child.isShown()) {
                return false;
            }
            int[] childLocation = new int[2];
            int[] listLocation = new int[2];
            child.getLocationOnScreen(childLocation);
            mRecyclerView.getLocationOnScreen(listLocation);
            float x = e.getX() + listLocation[0];
            float y = e.getY() + listLocation[1];
            return x >= childLocation[0] && x < childLocation[0] + child.getWidth()
                    && y >= childLocation[1] && y < childLocation[1] + child.getHeight();
        }
    }
}

/*
 * Base for the video views. Construction inflates a background layout as the first child and
 * creates a GestureDetector. Touches that reach onTouchEvent go through the detector, whose
 * listener hands down, confirmed single tap and double tap to the GestureCallback given to
 * setGestureCallback, passing this view along. Subclasses use mContext and look up views inside
 * the background layout.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renreto.consciencehouse.R;

public abstract class SccBaseVideoView extends FrameLayout {
    protected GestureDetector mVideoGesture = null;
    protected GestureCallback mGestureCallback = null;
    /**
     * Set first in init, so subclass field initializers and methods can use it.
     */
    public Context mContext;

    public SccBaseVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SccBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SccBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs in each constructor, before subclass field initializers, so the background view already
     * exists when a subclass looks up its children.
     */
    private void init(Context context) {
        mContext = context;
        addBgView();
        mVideoGesture = new GestureDetector(context, new MySimpleOnGestureListener());
    }

    private void addBgView() {
        // With attachToRoot false the inflated root itself is returned, and addView then attaches
        // it with the layout params built from its XML attributes.
        View bgView = LayoutInflater.from(mContext).inflate(R.layout.layout_scc_video_bg_view, this, false);
        addView(bgView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event counts as consumed only when the listener reports it handled. With no callback
        // set, every listener method returns false, and the default FrameLayout handling decides.
        if (mVideoGesture.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setGestureCallback(GestureCallback mGestureCallback) {
        this.mGestureCallback = mGestureCallback;
    }

    /**
     * onDown returns true by default because only a consumed down event keeps the rest of the
     * gesture coming; without it, confirmed single taps and double taps would not be reported.
     */
    public static abstract class GestureCallback {
        public boolean onDown(MotionEvent e, View view) {
            return true;
        }

        public abstract boolean onSingleTapConfirmed(MotionEvent e, View view);

        public boolean onDoubleTap(MotionEvent e, View view) {
            return false;
        }
    }

    /**
     * Each method returns false while no callback is set.
     */
    public class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mGestureCallback != null && mGestureCallback.onDoubleTap(e, SccBaseVideoView.this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mGestureCallback != null && mGestureCallback.onSingleTapConfirmed(e, SccBaseVideoView.this);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return mGestureCallback != null && mGestureCallback.onDown(e, SccBaseVideoView.this);
        }
    }
}

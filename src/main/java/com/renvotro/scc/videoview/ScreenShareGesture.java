/*
 * Turns touch events on a shared-screen view into pan, pinch-zoom, double-tap zoom and single-tap
 * callbacks. onTouchEvent feeds each event to a scale detector first and passes it to the plain
 * gesture detector only while no pinch is running. Pinch and double tap work out a target scale
 * from mCurrentScale and ask the GLListener to apply it. The cached scale changes only when that
 * call returns 0. Panning and zooming need a GLListener to be set, and onScreenShareScaleReset
 * overwrites the cached scale when the view's scale is changed elsewhere.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScreenShareGesture {
    
    private final String TAG = ScreenShareGesture.class.getName();

    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureListener mGestureListener;
    private GLListener mGLListener;
    
    /**
     * Scale last accepted by the GLListener, starting at 1.0; pinch factors multiply it and double
     * tap compares against it.
     */
    private float mCurrentScale = 1.0f;
    
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_1 = 1.0f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_2 = 2.0f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_3 = 10.0f;
    
    public interface GestureListener {
        boolean onSingleTapConfirmed(MotionEvent e);
    }

    public interface GLListener {
        int move(float translateX, float translateY);
        int zoom(float scale, float focusX, float focusY);
        int zoomCenter(float scale);
        float getCurrentScale();
    }

    public ScreenShareGesture(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context,
                mScaleGestureListener);
        mGestureDetector = new GestureDetectorCompat(context,
                mSimpleOnGestureListener);
    }
    
    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    public void setGLListener(GLListener listener) {
        mGLListener = listener;
    }

    /**
     * Resyncs the cached scale when the rendered scale changes outside these gestures; without it
     * the next pinch or double tap starts from a stale value.
     */
    public void onScreenShareScaleReset(float scale) {
        mCurrentScale = scale;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = mScaleGestureDetector.onTouchEvent(event);

        // Plain gestures are only handled while no pinch is in progress
        if (!mScaleGestureDetector.isInProgress()) {
            // The scale detector's result is overwritten here, so outside a pinch the return value
            // reflects only the plain detector.
            isConsume = mGestureDetector.onTouchEvent(event);
        }
        return isConsume;
    }

    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener
        = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts every pinch, so onScale keeps receiving updates for it.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float focusX = detector.getFocusX();
            final float focusY = detector.getFocusY();
            final float scaleFactor = detector.getScaleFactor();

            Log.d(TAG, "onScale, focusX = " + focusX + ", focusY = " + focusY + ", scaleFactor = " + scaleFactor);

            if (null == mGLListener) {
                return true;
            }
            
            // The detector's factor is relative to the previous scale event, so it multiplies the
            // cached scale: cached 2.0 and factor 1.1 request 2.2. If zoom returns nonzero, the
            // cache stays 2.0 and the next factor applies to 2.0 again.
            float scale = mCurrentScale * scaleFactor;
            int ret = mGLListener.zoom(scale, focusX, focusY);
            Log.d(TAG, "zoom, ret = " + ret + " scale = " + scale + ", scaleFactor = "
                    + scaleFactor + "focusX = " + focusX + ", focusY = " + focusY);

            if(0 == ret) {
                mCurrentScale = scale;
            }

            return true;
        }
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener
        = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on reporting scroll, fling and tap
            // events for this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            Log.d(TAG, "onScroll, e1.x = " + e1.getX() + ", e1.y = " + e1.getY()
                    + ", e2.x = " + e2.getX() + ", e2.y = " + e2.getY()
                    + ", distanceX = " + distanceX + ", distanceY = " + distanceY);

            if (null != mGLListener) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to follow the finger: moving right by 10 px gives distanceX -10 and
                // move(10, ...).
                mGLListener.move(-distanceX, -distanceY);
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, 
                float velocityX, float velocityY) {
            Log.d(TAG, "onFling, e1.x = " + e1.getX() + ", e1.Y = " + e1.getY()
                    + ", e2.x = " + e2.getX() + ", e2.Y = " + e2.getY()
                    + ", velocityX = " + velocityX + ", velocityY = " + velocityY);
            
            
            // Flings are consumed but cause no movement.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (null != mGestureListener) {
                // Only taps the detector has confirmed are not part of a double tap reach here;
                // with no listener set, the tap is reported as not consumed.
                return mGestureListener.onSingleTapConfirmed(e);
            }
            return false;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap, x = " + e.getX() + ", Y = " + e.getY());

            if (null == mGLListener) {
                return true;
            }
            
            // Double tap cycles 1x -> 2x -> 10x, any other scale resets to 1x centered
            if (mCurrentScale == SCALE_DOUBLE_TAP_ZOOM_IN_1) {
                if (mGLListener.zoom(SCALE_DOUBLE_TAP_ZOOM_IN_2, e.getX(), e.getY()) == 0) {
                    mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_2;
                }
            } else if (mCurrentScale == SCALE_DOUBLE_TAP_ZOOM_IN_2) {
                if (mGLListener.zoom(SCALE_DOUBLE_TAP_ZOOM_IN_3, e.getX(), e.getY()) == 0) {
                    mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_3;
                }
            } else {
                if (mGLListener.zoomCenter(SCALE_DOUBLE_TAP_ZOOM_IN_1) == 0) {
                    mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_1;
                }
            }

            return true;
        }
    };
}

/*
 * Displays a drawable that can be zoomed by pinch and double tap and dragged, by composing two
 * matrices: a base matrix fitting the whole image centered in the padded view, and an outer matrix
 * holding gesture zoom and pan. A new image or a size change rebuilds the base and clears the
 * outer matrix. Each gesture edits the outer matrix, calls fixBounds to center the image or close
 * gaps, then applyMatrix pushes base followed by outer into setImageMatrix. Zoom is clamped
 * between 1 and MAX_SCALE times the fitted size.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的大图：图片先完整居中显示，双指缩放（1 到 4 倍）、放大后拖动、双击放大/还原；
 * 单击、长按交给 setOnClickListener / setOnLongClickListener
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * 把图片完整居中放进 View 的矩阵
     */
    private Matrix mBaseMatrix;
    /**
     * 手势叠加的缩放、平移
     */
    private Matrix mOuterMatrix;
    /**
     * Reused holder for base-then-outer, so applyMatrix allocates nothing per gesture event.
     */
    private Matrix mDrawMatrix;
    private final RectF mRect = new RectF();
    /**
     * Scratch array for reading the outer matrix's scale.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseMatrix = new Matrix();
        mOuterMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        // Calls super directly, since the override below pins MATRIX too; ImageView honors
        // setImageMatrix only in this scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what makes GestureDetector keep delivering scroll,
                // tap and double-tap callbacks for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are reported only after the double-tap timeout, so a double tap does
                // not also fire a click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold treats float drift just above 1 as not zoomed: a zoomed image
                // resets to the fitted view, an unzoomed one doubles around the tap point.
                if (getCurrentScale() > 1.01f) {
                    mOuterMatrix.reset();
                    applyMatrix();
                } else {
                    scaleBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed and not during a pinch; the distances are the finger
                // movement since the last event with the sign reversed, hence the negation.
                if (getCurrentScale() > 1.01f && !mScaleDetector.isInProgress()) {
                    mOuterMatrix.postTranslate(-distanceX, -distanceY);
                    fixBounds();
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * 始终为 MATRIX，缩放由本控件计算
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any newly set image starts fitted and unzoomed.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize drops any zoom.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first, so isInProgress is already
        // updated when onScroll checks it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed in, a drag moves the picture instead of the pager around it.
        ViewParent parent = getParent();
        if (parent != null) {
            // A second pointer also blocks interception, so a pinch that begins at fitted scale is
            // not taken by the parent.
            parent.requestDisallowInterceptTouchEvent(getCurrentScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the stream coming even without click listeners.
        return true;
    }

    private void resetMatrix() {
        // setImageDrawable runs from the ImageView constructor, before the fields exist.
        if (mBaseMatrix == null) {
            return;
        }
        mOuterMatrix.reset();
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, a zero intrinsic size, or before layout, the base stays identity and
        // the image draws at its own size from the padded top left.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 area scales by 0.5
            // to 1000x500 and moves down 250.
            mBaseMatrix.setRectToRect(mRect, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getCurrentScale() {
        mOuterMatrix.getValues(mValues);
        // Only the X scale is read; scaleBy always scales both axes equally, and translations do
        // not change it.
        return mValues[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float current = getCurrentScale();
        // The target total is clamped and then turned back into a factor relative to the current
        // scale: at 3x a pinch factor of 2 targets 4, so 4/3 is applied.
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        float applied = target / current;
        mOuterMatrix.postScale(applied, applied, focusX, focusY);
        fixBounds();
        applyMatrix();
    }

    /**
     * 图片比 View 小的方向居中，比 View 大的方向不留空边
     */
    private void fixBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Uses the same base-then-outer order as applyMatrix to get the image's rectangle within
        // the padded content area.
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mOuterMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Example: a 500px-wide image rect at left 100 in a 1000px area gets dx = 250 - 100 = 150
        // and is centered; a 1500px rect at left 50 gets dx = -50, so no gap shows on the left.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        mOuterMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // The base fit is applied first, then the gesture zoom and pan in view coordinates;
        // reversing the order would scale the pan offsets too.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        setImageMatrix(mDrawMatrix);
    }
}

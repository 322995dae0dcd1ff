/*
 * Tracks where the whiteboard's content lies and how far the view may scroll over it. updateSizes
 * must run first: it records the view and content sizes, outlines the content in borderPath and
 * derives offsetRect, the allowed offset range. expandBorder and updateBorderOnScale then grow or
 * rescale contentRect and move the offsetRect bounds by the same amounts. clampOffset checks a pan
 * against offsetRect and passes the accepted position to setViewOffset, which moves viewBounds.
 * Before initialization every rectangle is empty and isInsideView reports false.
 */
package tb.sccengine.scc.wb.core.canvas;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import tb.sccengine.scc.wb.crop.Vec2;

public class CanvasBorder {
   static final String TAG = "i";
   public static final float MAX_SCALE = 4.0F;
   public static final float MIN_SCALE = 0.25F;
   private static final boolean FLAG_DISABLED = false;
   private static final boolean FLAG_ENABLED = true;
   /**
    * Sizes recorded by updateSizes; setViewOffset reads the view size, so before updateSizes it
    * yields a zero-size box.
    */
   float viewWidth;
   float viewHeight;
   float contentWidth;
   float contentHeight;
   /**
    * Set by the first updateSizes call; after that, updateSizes acts only when the content size
    * changes, so a new view size alone is ignored.
    */
   public boolean initialized = false;
   /**
    * Visible area in content coordinates: setViewOffset places its corner at the negated offset.
    */
   public RectF viewBounds;
   /**
    * Spans from the origin to the latest content size; its two corners are fed to expandBorder
    * when that size changes.
    */
   RectF contentBounds;
   /**
    * Current extent of the content: starts at the content size, grows through expandBorder and is
    * replaced by the scaled path bounds on each zoom.
    */
   RectF contentRect;
   /**
    * Allowed offset range: left and top hold the lowest offsets (zero or negative), right and
    * bottom the highest; clampOffset tests each axis against it.
    */
   RectF offsetRect;
   /**
    * Outline of the content, transformed in place by each zoom so its bounds follow the
    * accumulated scale.
    */
   Path borderPath;
   Matrix mMatrix;

   public CanvasBorder() {
      this.viewBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
      this.contentBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
      this.contentRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
      this.offsetRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
      this.borderPath = new Path();
      this.mMatrix = new Matrix();
   }

   /**
    * Adds offsetRect edge by edge to contentRect after truncating each float to int, e.g.
    * contentRect (0, 0, 1000, 600) with offsetRect (-200, 0, 0, 0) gives (-200, 0, 1000, 600).
    */
   private Rect getPaddedRect() {
      return new Rect((int)this.contentRect.left + (int)this.offsetRect.left, (int)this.contentRect.top + (int)this.offsetRect.top, (int)this.contentRect.right + (int)this.offsetRect.right, (int)this.contentRect.bottom + (int)this.offsetRect.bottom);
   }

   /**
    * Moves viewBounds to the view-sized box at minus the offset: offset (-200, -50) with an
    * 800x600 view gives (200, 50, 1000, 650).
    */
   public final void setViewOffset(Vec2 offset) {
      this.viewBounds.set(-offset.x, -offset.y, -offset.x + this.viewWidth, -offset.y + this.viewHeight);
   }

   /**
    * Checks each axis on its own and zeroes that delta component, rather than trimming it, when
    * the new position would leave offsetRect; e.g. with left -200, x -150 and dx -80 reach -230,
    * so dx becomes 0 while dy is kept. The passed delta is changed and returned.
    */
   private Vec2 clampOffset(Vec2 position, Vec2 delta) {
      if (position.x + delta.x < this.offsetRect.left || position.x + delta.x > this.offsetRect.right) {
         delta.set(0.0F, delta.y);
      }

      if (position.y + delta.y < this.offsetRect.top || position.y + delta.y > this.offsetRect.bottom) {
         delta.set(delta.x, 0.0F);
      }

      this.setViewOffset((new Vec2(position)).add(delta));
      return delta;
   }

   /**
    * Rescales borderPath about the focus point, takes its new bounds as contentRect and moves each
    * offsetRect bound by the shift of the opposite content edge. Example: content 0 to 1000 on x,
    * focus 500, scale 1 to 2 gives bounds -500 to 1500, so offsetRect.right rises by 500 and
    * offsetRect.left falls by 500.
    */
   private void updateBorderOnScale(float focusX, float focusY, float oldScale, float newScale) {
      if (oldScale == newScale) {
      } else {
         String tag = TAG;
         StringBuilder message = new StringBuilder();
         message.append("updateBorderWhenOnScaleContent--> 缩放前：");
         message.append(oldScale);
         message.append("后:");
         message.append(newScale);
         Log.d(tag, message.toString());
         RectF scaledBounds = new RectF();
         this.mMatrix.reset();
         Matrix matrix = this.mMatrix;
         // Only the relative factor is applied because borderPath already carries the earlier
         // zooms; oldScale must be nonzero.
         float ratio = newScale / oldScale;
         matrix.setScale(ratio, ratio, focusX, focusY);
         this.borderPath.transform(this.mMatrix);
         this.borderPath.computeBounds(scaledBounds, true);
         // how far each edge of the content moved; only the edges on the far side of the focus point count
         float leftShift;
         float rightShift;
         float topShift;
         float bottomShift;
         if (newScale > oldScale) {
            // The nine branches cover the focus inside the content and the eight regions around
            // it, all with strict comparisons.
            if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX < this.contentRect.left && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               leftShift = 0.0F;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX < this.contentRect.left && focusY > this.contentRect.bottom) {
               leftShift = 0.0F;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
            } else if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY > this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
            } else if (focusX > this.contentRect.right && focusY > this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = 0.0F;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
            } else if (focusX > this.contentRect.right && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = 0.0F;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX > this.contentRect.right && focusY < this.contentRect.top) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = 0.0F;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY < this.contentRect.top) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX < this.contentRect.left && focusY < this.contentRect.top) {
               leftShift = 0.0F;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else {
               leftShift = 0.0F;
               rightShift = 0.0F;
               topShift = 0.0F;
               bottomShift = 0.0F;
            }
         } else if (newScale < oldScale) {
            if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX < this.contentRect.left && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
               leftShift = 0.0F;
            } else if (focusX < this.contentRect.left && focusY > this.contentRect.bottom) {
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
               leftShift = 0.0F;
            } else if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY > this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
            } else if (focusX > this.contentRect.right && focusY > this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = 0.0F;
               rightShift = 0.0F;
            } else if (focusX > this.contentRect.right && focusY > this.contentRect.top && focusY < this.contentRect.bottom) {
               leftShift = scaledBounds.left - this.contentRect.left;
               topShift = scaledBounds.top - this.contentRect.top;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
               rightShift = 0.0F;
            } else if (focusX > this.contentRect.right && focusY < this.contentRect.top) {
               leftShift = scaledBounds.left - this.contentRect.left;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
               rightShift = 0.0F;
            } else if (focusX > this.contentRect.left && focusX < this.contentRect.right && focusY < this.contentRect.top) {
               leftShift = scaledBounds.left - this.contentRect.left;
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
            } else if (focusX < this.contentRect.left && focusY < this.contentRect.top) {
               rightShift = scaledBounds.right - this.contentRect.right;
               topShift = 0.0F;
               bottomShift = scaledBounds.bottom - this.contentRect.bottom;
               leftShift = 0.0F;
            } else {
               leftShift = 0.0F;
               rightShift = 0.0F;
               topShift = 0.0F;
               bottomShift = 0.0F;
            }
         } else {
            leftShift = 0.0F;
            rightShift = 0.0F;
            topShift = 0.0F;
            bottomShift = 0.0F;
         }

         // Each edge shift moves the offset bound on the opposite side, as expandBorder does: a
         // left edge moving left by 500 raises offsetRect.right by 500.
         this.contentRect.set(scaledBounds);
         this.offsetRect.right -= leftShift;
         this.offsetRect.left -= rightShift;
         this.offsetRect.bottom -= topShift;
         this.offsetRect.top -= bottomShift;
      }
   }

   /**
    * Grows contentRect to include the point and widens offsetRect by the same amount on the
    * opposite bound; a point already inside changes nothing. Example: content 0 to 1000 and
    * offsetRect.left -200, then x 1100 gives delta 100, right edge 1100 and offsetRect.left -300.
    */
   final void expandBorder(float x, float y) {
      float delta;
      if (x <= this.contentRect.left) {
         delta = x - this.contentRect.left;
         this.offsetRect.right -= delta;
         this.contentRect.left = x;
      }

      if (x >= this.contentRect.right) {
         delta = x - this.contentRect.right;
         this.offsetRect.left -= delta;
         this.contentRect.right = x;
      }

      if (y <= this.contentRect.top) {
         delta = y - this.contentRect.top;
         this.offsetRect.bottom -= delta;
         this.contentRect.top = y;
      }

      if (y >= this.contentRect.bottom) {
         delta = y - this.contentRect.bottom;
         this.offsetRect.top -= delta;
         this.contentRect.bottom = y;
      }

   }

   /**
    * The first call sets every size, contentRect, borderPath and offsetRect from scratch; later
    * calls with a new content size reset viewBounds and contentBounds and only grow contentRect
    * through expandBorder.
    */
   private void updateSizes(int viewW, int viewH, int contentW, int contentH) {
      if (this.initialized) {
         if (this.contentWidth != (float)contentW || this.contentHeight != (float)contentH) {
            this.viewWidth = (float)viewW;
            this.viewHeight = (float)viewH;
            this.contentWidth = (float)contentW;
            this.contentHeight = (float)contentH;
            this.viewBounds.set(0.0F, 0.0F, this.viewWidth, this.viewHeight);
            this.contentBounds.set(0.0F, 0.0F, this.contentWidth, this.contentHeight);
            // Feeding both corners grows contentRect to cover the new size and widens offsetRect
            // to match; a smaller size shrinks neither.
            this.expandBorder(this.contentBounds.left, this.contentBounds.top);
            this.expandBorder(this.contentBounds.right, this.contentBounds.bottom);
         }
      } else {
         this.viewWidth = (float)viewW;
         this.viewHeight = (float)viewH;
         this.contentWidth = (float)contentW;
         this.contentHeight = (float)contentH;
         this.viewBounds.set(0.0F, 0.0F, this.viewWidth, this.viewHeight);
         this.contentRect.set(0.0F, 0.0F, this.contentWidth, this.contentHeight);
         this.contentBounds.set(0.0F, 0.0F, this.contentWidth, this.contentHeight);
         // The path runs along the top, right and bottom edges and ends with a moveTo back to the
         // start; its bounds still equal contentRect.
         this.borderPath.moveTo(this.contentRect.left, this.contentRect.top);
         this.borderPath.lineTo(this.contentRect.right, this.contentRect.top);
         this.borderPath.lineTo(this.contentRect.right, this.contentRect.bottom);
         this.borderPath.lineTo(this.contentRect.left, this.contentRect.bottom);
         this.borderPath.moveTo(this.contentRect.left, this.contentRect.top);
         // The lowest offset is zero when the view is wider than the content, otherwise the
         // negative overhang: view 800 and content 1000 give -200, with 0 as the highest.
         float minOffsetX;
         if (this.viewWidth > this.contentWidth) {
            minOffsetX = 0.0F;
         } else {
            minOffsetX = this.viewWidth - this.contentWidth;
         }

         float minOffsetY;
         if (this.viewHeight > this.contentHeight) {
            minOffsetY = 0.0F;
         } else {
            minOffsetY = this.viewHeight - this.contentHeight;
         }

         this.offsetRect.set(minOffsetX, minOffsetY, 0.0F, 0.0F);
      }

      this.initialized = true;
   }

   /**
    * Recomputes offsetRect from the stored sizes exactly as the first updateSizes call does,
    * discarding any widening from expandBorder or zoom.
    */
   private void recalcOffset() {
      float minOffsetX;
      if (this.viewWidth > this.contentWidth) {
         minOffsetX = 0.0F;
      } else {
         minOffsetX = this.viewWidth - this.contentWidth;
      }

      float minOffsetY;
      if (this.viewHeight > this.contentHeight) {
         minOffsetY = 0.0F;
      } else {
         minOffsetY = this.viewHeight - this.contentHeight;
      }

      this.offsetRect.set(minOffsetX, minOffsetY, 0.0F, 0.0F);
   }

   /**
    * Edges count as inside; before updateSizes has run the answer is false for every point.
    */
   private boolean isInsideView(float x, float y) {
      return this.initialized && x >= this.viewBounds.left && x <= this.viewBounds.right && y >= this.viewBounds.top && y <= this.viewBounds.bottom;
   }

   /**
    * Returns the field itself, so a caller's changes alter the border's view box.
    */
   private RectF getViewBounds() {
      return this.viewBounds;
   }

   private static void noOp() {
   }

   private static void doNothing() {
   }

   public static void ignore() {
   }

   /**
    * Hooks called after a stroke changes. Like ignore they do nothing: the content border grows
    * only through expandBorder.
    */
   public static void update() {
   }

   public static void notifyStrokeCommitted() {
   }

   public static void refreshBorders() {
   }
}

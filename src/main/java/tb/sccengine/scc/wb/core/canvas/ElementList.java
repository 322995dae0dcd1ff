/*
 * Keeps the whiteboard's strokes and pictures as an ordered list of Selection items plus a redo
 * stack. Hit tests and lookups scan from the end of elements, so later entries win. undoLast moves
 * the newest modified entry onto removedElements, redoLast appends the last one back, and
 * addElement with modified set empties the redo stack. Move and resize look up each element's kind
 * through a type table and either offset a stroke path or change a picture's imageRect.
 * selectedElement and hoveredElement hold references that callers manage.
 */
package tb.sccengine.scc.wb.core.canvas;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import tb.sccengine.scc.whiteboard.SccStroke;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.PictureItem;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.crop.TypeMap;
import tb.sccengine.scc.wb.crop.Vec2;

public final class ElementList {
   private static final int NO_INDEX = -1;
   private static final int MAX_ITEMS = 10;
   public float scale = 1.0F;
   /**
    * Order matters: the backward scans reach the last entry first. addElement appends here,
    * pushElement inserts at the front.
    */
   public ArrayList<Selection> elements = new ArrayList();
   /**
    * Redo stack; its last entry is the next one redoLast restores.
    */
   public ArrayList<Selection> removedElements = new ArrayList();
   public Selection selectedElement;
   public Selection hoveredElement;
   /**
    * Guards applyScaleOnce; nothing here clears it.
    */
   private boolean scaleApplied = false;

   private float getScale() {
      return this.scale;
   }

   private void setScale(float scale) {
      this.scale = scale;
   }

   /**
    * Scans newest first and matches only stroke items whose stroke has the same id and uidOwner; a
    * null argument or a layer without a stroke never matches, giving null. Every STROKE entry must
    * have a layer.
    */
   public final Selection findStroke(SccStroke stroke) {
      for(int index = this.elements.size() - 1; index >= 0; --index) {
         Selection element = this.elements.get(index);
         if (element.type == ItemType.STROKE) {
            StrokePath layer = element.layer;
            boolean matches;
            if (layer.stroke != null && stroke != null && layer.stroke.id == stroke.id && layer.stroke.uidOwner == stroke.uidOwner) {
               matches = true;
            } else {
               matches = false;
            }

            if (matches) {
               return element;
            }
         }
      }

      return null;
   }

   /**
    * Collects matches first and removes them afterwards, since removing through the list while
    * iterating it would throw ConcurrentModificationException. Every STROKE entry must have a
    * layer with a stroke. Returns false whether or not anything was removed.
    */
   private boolean removeStrokesByOwner(int uidOwner) {
      ArrayList owned = new ArrayList();
      Iterator iterator = this.elements.iterator();

      while(iterator.hasNext()) {
         Selection element = (Selection)iterator.next();
         if (element.type == ItemType.STROKE && element.layer.stroke.uidOwner == uidOwner) {
            owned.add(element);
         }
      }

      this.elements.removeAll(owned);
      return false;
   }

   /**
    * Drops strokes from both the live list and the redo stack, so redo cannot bring a cleared
    * stroke back; pictures stay in both. Returns false in every case.
    */
   public final boolean clearStrokes() {
      ArrayList strokes = new ArrayList();
      ArrayList removedStrokes = new ArrayList();
      Iterator iterator = this.elements.iterator();

      Selection element;
      while(iterator.hasNext()) {
         element = (Selection)iterator.next();
         if (element.type == ItemType.STROKE) {
            strokes.add(element);
         }
      }

      iterator = this.removedElements.iterator();

      while(iterator.hasNext()) {
         element = (Selection)iterator.next();
         if (element.type == ItemType.STROKE) {
            removedStrokes.add(element);
         }
      }

      this.elements.removeAll(strokes);
      this.removedElements.removeAll(removedStrokes);
      return false;
   }

   /**
    * index must be non-negative; an index at or past the end returns false without change.
    */
   private boolean removeElement(int index) {
      if (this.elements.size() > index) {
         this.elements.remove(index);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Removes only the first matching stroke counting from the front, then stops; nothing happens
    * when none matches.
    */
   private void removeStroke(int uidOwner, int strokeId) {
      for(int index = 0; index < this.elements.size(); ++index) {
         if (this.elements.get(index).type == ItemType.STROKE && this.elements.get(index).layer.stroke.id == strokeId && this.elements.get(index).layer.stroke.uidOwner == uidOwner) {
            this.elements.remove(index);
            return;
         }
      }

   }

   /**
    * Takes the newest entry marked modified and pushes it onto removedElements; entries added with
    * modified false are stepped over and never undone.
    */
   private boolean undoLast() {
      for(int index = this.elements.size() - 1; index >= 0; --index) {
         if (this.elements.get(index).modified) {
            Selection element = this.elements.remove(index);
            this.removedElements.add(element);
            return true;
         }
      }

      return false;
   }

   /**
    * Pops the newest undone entry and appends it, setting its index to the slot it now occupies.
    */
   private boolean redoLast() {
      if (this.removedElements.size() > 0) {
         Selection element = this.removedElements.remove(this.removedElements.size() - 1);
         element.index = this.elements.size();
         this.elements.add(element);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Moves the entry to the end, where the backward hit tests reach it first, and returns its new
    * index; bringToFront does the same.
    */
   private int moveToTop(int index) {
      Selection element = this.elements.remove(index);
      this.elements.add(element);
      return this.elements.size() - 1;
   }

   private int bringToFront(int index) {
      Selection element = this.elements.remove(index);
      this.elements.add(element);
      return this.elements.size() - 1;
   }

   /**
    * Case 1 shifts a stroke's path and rebuilds its bounds outline after resetting it; cases 2 and
    * 3 move a picture region and refresh it against visibleRect. Other kinds are left alone.
    */
   private void moveElement(RectF visibleRect, int index, Vec2 delta) {
      float dx = delta.x;
      float dy = delta.y;
      Selection element = this.elements.get(index);
      switch(  TypeMap.typeMap[element.type - 1]) {
      case 1:
         if (element.layer != null) {
            StrokePath layer = element.layer;
            layer.drawPath.offset(dx, dy);
            layer.boundsPath.reset();
            layer.buildBoundsPath();
         }
         break;
      case 2:
      case 3:
         if (element.region != null) {
            element.region.moveBy(dx, dy);
            element.region.updateVisibleRect(visibleRect);
         }
      }

   }

   /**
    * Strokes are not resized. For a picture, touchHandle picks the action: 0 moves it, 1 to 4 are
    * the top-left, top-right, bottom-right and bottom-left corners, 5 to 8 the top, right, bottom
    * and left edges.
    */
   private void resizeElement(RectF visibleRect, int index, Vec2 delta) {
      float dx = delta.x;
      float dy = delta.y;
      Selection element = this.elements.get(index);
      switch(  TypeMap.typeMap[element.type - 1]) {
      case 1:
         if (element.layer != null) {
            return;
         }
         break;
      case 2:
      case 3:
         if (element.region != null) {
            PictureItem picture = element.region;
            switch(picture.touchHandle) {
            case 0:
               picture.moveBy(dx, dy);
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               // handles 1-4 are corners that keep the aspect ratio, 5-8 move one edge;
               // a drag that would leave the picture smaller than 80 is ignored
               float width = picture.imageRect.right - picture.imageRect.left;
               float height = picture.imageRect.bottom - picture.imageRect.top;
               float aspect = (picture.imageRect.right - picture.imageRect.left) / (picture.imageRect.bottom - picture.imageRect.top);
               // For a corner, shift is how far the other edge moves so the height follows the new
               // width at the old aspect. Example: 200x100, handle 1, dx 20: width 180, shift 100
               // - 180 / 2 = 10, so the picture becomes 180x90.
               float shift;
               if (picture.touchHandle == 1) {
                  shift = height - (width - dx) / aspect;
                  if (picture.imageRect.right - (picture.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                     // A rejected drag leaves the switch here, so the border path is not rebuilt,
                     // but updateVisibleRect below still runs.
                     break;
                  }
                  picture.imageRect.left += dx;
                  picture.imageRect.top += shift;
               } else if (picture.touchHandle == 2) {
                  shift = height - (width + dx) / aspect;
                  if (picture.imageRect.right + dx - picture.imageRect.left < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.right += dx;
                  picture.imageRect.top += shift;
               } else if (picture.touchHandle == 3) {
                  shift = height - (width + dx) / aspect;
                  if (picture.imageRect.right + dx - picture.imageRect.left < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.right += dx;
                  picture.imageRect.bottom -= shift;
               } else if (picture.touchHandle == 4) {
                  shift = height - (width - dx) / aspect;
                  if (picture.imageRect.right - (picture.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.left += dx;
                  picture.imageRect.bottom -= shift;
               } else if (picture.touchHandle == 5) {
                  if (picture.imageRect.bottom - (picture.imageRect.top + dy) < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.top += dy;
               } else if (picture.touchHandle == 6) {
                  if (picture.imageRect.right + dx - picture.imageRect.left < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.right += dx;
               } else if (picture.touchHandle == 7) {
                  if (picture.imageRect.bottom + dy - picture.imageRect.top < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.bottom += dy;
               } else if (picture.touchHandle == 8) {
                  if (picture.imageRect.right - (picture.imageRect.left + dx) < PictureItem.MIN_SIZE) {
                     break;
                  }
                  picture.imageRect.left += dx;
               }

               picture.borderPath.reset();
               picture.buildBorderPath();
               break;
            default:
               break;
            }
            element.region.updateVisibleRect(visibleRect);
         }
      }

   }

   /**
    * Newest first; only strokes whose layer is drawing and contains the point count.
    */
   private int hitTestStroke(Vec2 point) {
      for(int index = this.elements.size() - 1; index >= 0; --index) {
         Selection element = this.elements.get(index);
         if (element.type == ItemType.STROKE && element.layer.drawing && element.layer.contains(point)) {
            return index;
         }
      }

      return NO_INDEX;
   }

   /**
    * Returns the topmost element under the point, or NO_INDEX. With skipStrokes, strokes are
    * passed over so a picture beneath them can be picked; kinds without a table entry match no
    * case.
    */
   public final int findElementAt(Vec2 point, boolean skipStrokes) {
      for(int index = this.elements.size() - 1; index >= 0; --index) {
         Selection element = this.elements.get(index);
         switch(ElementTypeSwitch.typeMap[element.type - 1]) {
         case 1:
            if (skipStrokes) {
               break;
            }

            if (element.layer.drawing && element.layer.contains(point)) {
               return index;
            }
            break;
         case 2:
         case 3:
            if (element.region.containsPoint(point)) {
               return index;
            }
         }
      }

      return NO_INDEX;
   }

   /**
    * Lets each element release its content before emptying the list; returns whether there was
    * anything to clear.
    */
   private boolean clearElements() {
      if (this.elements.size() > 0) {
         for (Selection element : this.elements) {
            element.clear();
         }
         this.elements.clear();
         return true;
      } else {
         return false;
      }
   }

   private boolean clearRedoStack() {
      if (this.removedElements.size() > 0) {
         for (Selection removedElement : this.removedElements) {
            removedElement.clear();
         }
         this.removedElements.clear();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Marks the element modified and inserts it at the front, where backward scans reach it last;
    * if the front entry has a region it is cleared and dropped first, so a pushed element replaces
    * it.
    */
   private void pushElement(Selection element) {
      if (element != null) {
         element.modified = true;
         if (!this.elements.isEmpty() && this.elements.get(0).hasRegion()) {
            this.elements.get(0).clear();
            this.elements.remove(0);
         }

         this.elements.add(0, element);
      }
   }

   /**
    * Only the first call has effect; later factors are ignored. Only strokes are scaled, pictures
    * are left as they are.
    */
   private void applyScaleOnce(float factor) {
      if (!this.scaleApplied) {
         this.scaleApplied = true;

         for(int index = this.elements.size() - 1; index >= 0; --index) {
            Selection element = this.elements.get(index);
            if (element.type == ItemType.STROKE) {
               element.layer.scale(0.0F, 0.0F, 1.0F, factor);
            }
         }
      }

   }

   /**
    * A new modified element empties the redo stack, since the undone entries no longer follow from
    * the current state; unmodified ones leave it intact. index is set to the slot the element is
    * appended at.
    */
   public final void addElement(boolean modified, Selection element) {
      if (modified && this.removedElements.size() > 0) {
         for (Selection removedElement : this.removedElements) {
            removedElement.clear();
         }
         this.removedElements.clear();
      }

      element.modified = modified;
      element.index = this.elements.size();
      this.elements.add(element);
   }

   private Selection getSelectedElement() {
      return this.selectedElement;
   }

   private void setSelectedElement(Selection selectedElement) {
      this.selectedElement = selectedElement;
   }

   private Selection getHoveredElement() {
      return this.hoveredElement;
   }

   private void setHoveredElement(Selection hoveredElement) {
      this.hoveredElement = hoveredElement;
   }

   private ArrayList<Selection> getElements() {
      return this.elements;
   }
}

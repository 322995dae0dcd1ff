/*
 * Maps each ItemType value, indexed from value minus one, to the case numbers
 * ElementList.findElementAt switches on: stroke 1, image 2, bitmap 3; other slots stay 0.
 */
package tb.sccengine.scc.wb.core.canvas;

import tb.sccengine.scc.wb.crop.ItemType;

final class ElementTypeSwitch {
   static final int[] typeMap = new int[ItemType.getValues().length];

   static {
      try {
         typeMap[ItemType.STROKE - 1] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         typeMap[ItemType.IMAGE - 1] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         typeMap[ItemType.BITMAP - 1] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}

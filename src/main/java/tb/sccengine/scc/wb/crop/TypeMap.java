/*
 * Maps an ItemType value to the case number Selection switches on: index type - 1 gives 1 for
 * LAYER, 2 for REGION and 3 for SHAPE.
 */
package tb.sccengine.scc.wb.crop;

public final class TypeMap {
    public static final int[] typeMap = new int[ItemType.getValues().length];

    static {
        try {
            typeMap[ItemType.LAYER - 1] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[ItemType.REGION - 1] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            typeMap[ItemType.SHAPE - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

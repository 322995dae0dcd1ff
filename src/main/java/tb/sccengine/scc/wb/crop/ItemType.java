package tb.sccengine.scc.wb.crop;

public final class ItemType {
    public static final int REGION;
    public static final int SHAPE;
    public static final int LAYER;
    private static final int[] allTypes;

    private ItemType(String name, int ordinal) {
    }

    static {
        REGION = 1;
        SHAPE = 2;
        LAYER = 3;
        // Values start at 1 because TypeMap indexes by value minus 1.
        allTypes = new int[]{REGION, SHAPE, LAYER};
    }

    /**
     * The names ElementList and ElementTypeSwitch use for the same three types: a stroke layer, a
     * background image and an inserted bitmap.
     */
    public static final int STROKE = LAYER;
    public static final int IMAGE = REGION;
    public static final int BITMAP = SHAPE;

    public static int[] getValues() {
        // Returns a copy so callers cannot change allTypes.
        return allTypes.clone();
    }
}

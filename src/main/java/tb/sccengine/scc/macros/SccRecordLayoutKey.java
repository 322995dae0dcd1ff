/*
 * String keys for describing a recording layout. There is a layout key, per-item position, size,
 * stacking-order and source-id keys, and a content key.
 */
package tb.sccengine.scc.macros;

public class SccRecordLayoutKey {
	public final static String kSccRecordLayoutKeyLayout = "layout";
	public final static String kSccRecordLayoutKeyPosX = "x";
	public final static String kSccRecordLayoutKeyPosY = "y";
	public final static String kSccRecordLayoutKeyWidth = "width";
	public final static String kSccRecordLayoutKeyHeight = "height";
	public final static String kSccRecordLayoutKeyZOrder = "z";
	public final static String kSccRecordLayoutKeySourceId = "sourceId";

	/**
	 * Separated from the geometry keys above because it names content rather than a position or
	 * size.
	 */
	public final static String kSccRecordLayoutKeyContent = "content";
}

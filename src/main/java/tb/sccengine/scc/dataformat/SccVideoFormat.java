/*
 * Plain public data holder for a video frame's size, plane offsets and strides, type, count,
 * rotation and timestamp.
 */
package tb.sccengine.scc.dataformat;

public class SccVideoFormat {
    public int width;
    public int height;
    public int [] offset;
    public int [] stride;
    public int type;
    public int count;
    public int rotation;
    public long timestamp;
}

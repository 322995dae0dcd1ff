/*
 * One sampled point of a stroke, holding its coordinates, pressure and timestamp.
 */
package tb.sccengine.scc.whiteboard;

public class SccPointTrack {
    public int 	x;
    public int 	y;
    public short 	press;
    public long 	timestamp;

    public SccPointTrack(int x, int y, short press, long timestamp){
        this.x 			= x;
        this.y 			= y;
        this.press 		= press;
        this.timestamp 	= timestamp;
    }

    /**
     * Leaves every field zero so the caller can fill them in later.
     */
    public SccPointTrack(){

    }
}

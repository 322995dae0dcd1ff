/*
 * Data for one whiteboard stroke: owner, id, pen settings, optional text and its ordered point
 * list. StrokeManager draws it from points scaled by canvas density and later appends further
 * points to the same list.
 */
package tb.sccengine.scc.whiteboard;

import java.util.ArrayList;

public class SccStroke {
    public byte 		version;
    /**
     * A value of 2 makes StrokeManager draw the stroke with alpha 100 instead of opaque 255.
     */
    public short 	    type; //1为画笔2为荧光笔
    public int 			uidOwner;
    public int 			id;
    public int 			width;
    public int 			style;
    public int 			color;
    public short 		rotation;
    public long 		timestamp;
    public String 		text;
    /**
     * Must be non-null before the stroke reaches StrokeManager, which reads its size without a
     * null check.
     */
    public ArrayList<SccPointTrack> points;

    /**
     * Leaves points null, so a caller must assign a list before the stroke is drawn.
     */
    public SccStroke(){

    }

    public SccStroke(byte version, short type, int uidOwner, int id, int width, int style, int color,
                     short rotation, long timestamp, String text, ArrayList<SccPointTrack> points){
        this.version 	= version;
        this.type 		= type;
        this.uidOwner 	= uidOwner;
        this.id 		= id;
        this.width 		= width;
        this.style 		= style;
        this.color 		= color;
        this.rotation 	= rotation;
        this.timestamp 	= timestamp;
        this.text 		= text;
        this.points 	= points;
    }
}

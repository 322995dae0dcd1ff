// Stand-in for the tb.sccengine native engine (JNI, annotation): keeps the pen settings and each canvas's strokes, with undo and redo, in Java; strokes of other users come only with a real room, so no stroke event is sent.
package tb.sccengine.scc.bridge;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tb.sccengine.scc.whiteboard.SccPointTrack;
import tb.sccengine.scc.whiteboard.SccStroke;

public class SccAntBridge {
    private int mCanvas;
    private int mCurType = 1;
    private int mBrushWidth;
    private String mBrushColor;
    private int mZoom = 100;
    private int mNextStrokeId = 1;
    private final SparseArray<List<Stroke>> mStrokes = new SparseArray<List<Stroke>>();
    private final SparseArray<List<Stroke>> mUndone = new SparseArray<List<Stroke>>();

    public void setCanvas(int canvasId) {
        mCanvas = canvasId;
    }

    public void setCurType(int type) {
        mCurType = type;
    }

    public void setBrushWidth(int width) {
        mBrushWidth = width;
    }

    public void setBrushColor(String color) {
        mBrushColor = color;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    /**
     * Keeps the stroke on the current canvas and returns its new id.
     */
    public int addStroke(SccStroke stroke) {
        Stroke s = new Stroke();
        s.id = mNextStrokeId++;
        s.uidOwner = stroke.uidOwner;
        s.points = copy(stroke.points);
        list(mStrokes).add(s);
        list(mUndone).clear();
        return s.id;
    }

    /**
     * The stroke is sent whole each time, so its points replace the kept ones.
     */
    public void appendStroke(SccStroke stroke) {
        for (Stroke s : list(mStrokes)) {
            if (s.id == stroke.id && s.uidOwner == stroke.uidOwner) {
                s.points = copy(stroke.points);
                return;
            }
        }
    }

    public void undo() {
        List<Stroke> strokes = list(mStrokes);
        if (!strokes.isEmpty()) {
            list(mUndone).add(strokes.remove(strokes.size() - 1));
        }
    }

    public void redo() {
        List<Stroke> undone = list(mUndone);
        if (!undone.isEmpty()) {
            list(mStrokes).add(undone.remove(undone.size() - 1));
        }
    }

    /**
     * uid 0 clears every stroke of the canvas, any other uid only that user's.
     */
    public int clear(int uid) {
        Iterator<Stroke> it = list(mStrokes).iterator();
        while (it.hasNext()) {
            Stroke s = it.next();
            if (uid == 0 || s.uidOwner == uid) {
                it.remove();
            }
        }
        return 0;
    }

    public void removeStroke(int uidOwner, int strokeId) {
        Iterator<Stroke> it = list(mStrokes).iterator();
        while (it.hasNext()) {
            Stroke s = it.next();
            if (s.uidOwner == uidOwner && s.id == strokeId) {
                it.remove();
                return;
            }
        }
    }

    private List<Stroke> list(SparseArray<List<Stroke>> byCanvas) {
        List<Stroke> strokes = byCanvas.get(mCanvas);
        if (strokes == null) {
            strokes = new ArrayList<Stroke>();
            byCanvas.put(mCanvas, strokes);
        }
        return strokes;
    }

    private static ArrayList<SccPointTrack> copy(List<SccPointTrack> points) {
        return points == null ? new ArrayList<SccPointTrack>() : new ArrayList<SccPointTrack>(points);
    }

    private static final class Stroke {
        int id;
        int uidOwner;
        ArrayList<SccPointTrack> points;
    }
}

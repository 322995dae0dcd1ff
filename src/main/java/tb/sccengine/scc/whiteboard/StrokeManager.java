/*
 * Keeps one ElementList canvas for a given board, layer and whiteboard, and turns SccStroke point
 * lists into drawn paths scaled by canvas.scale. Adding builds a new path element, and appending
 * extends the element that canvas.findStroke locates. Removal matches on owner plus stroke id, and
 * clearing delegates to the canvas.
 */
package tb.sccengine.scc.whiteboard;

import tb.sccengine.scc.wb.core.canvas.ElementList;
import tb.sccengine.scc.wb.crop.ItemType;
import tb.sccengine.scc.wb.crop.Selection;
import tb.sccengine.scc.wb.crop.StrokePath;
import tb.sccengine.scc.wb.crop.Vec2;
import tb.sccengine.scc.wb.bitmap.util.ColorUtil;

public final class StrokeManager {
    public ElementList canvas;
    public long strokeIdSeq;
    public int boardId;
    public int layerIndex;
    // 当前画布的白板
    public long wbId;

    public StrokeManager(int boardId, int layerIndex, long wbId) {
        this.boardId = boardId;
        this.layerIndex = layerIndex;
        this.wbId = wbId;
        // The id sequence starts at 1, and the canvas starts empty for each manager.
        this.strokeIdSeq = 1L;
        this.canvas = new ElementList();
    }

    private static void doNothing(){
    }

    private void addStroke(SccStroke stroke) {
        // Null or point-free strokes are ignored; a stroke whose points list is null would throw
        // here.
        if (stroke == null || stroke.points.size() <= 0) {
            return;
        }
        // Stroke coordinates are multiplied by the canvas scale. For example, point (10, 20) with
        // scale 2 is drawn at (20, 40).
        float density = canvas.scale;
        Selection selection = new Selection(new StrokePath(), ItemType.LAYER);
        selection.layer.stroke = stroke;
        // 荧光笔使用半透明颜色
        selection.layer.color = ColorUtil.withAlpha(stroke.color, stroke.type==2?100:255);
        selection.layer.style = stroke.type;
        selection.layer.width = stroke.width;
        for (int i = 0; i < stroke.points.size(); i++) {
            SccPointTrack p = stroke.points.get(i);
            // The first point starts the path and each later point draws a segment to it. A
            // one-point stroke therefore only moves the pen.
            if (i == 0) {
                selection.layer.moveTo(false, p.x*density, p.y*density, new Vec2());
            } else {
                selection.layer.lineTo(false, p.x*density, p.y*density, new Vec2());
            }
        }
        this.canvas.addElement(false, selection);
    }

    private void appendStroke(SccStroke stroke){
        if (stroke == null || stroke.points.size() <= 0) {
            return;
        }
        float density = this.canvas.scale;
        // Finds the already drawn element for this stroke; a stroke that was never added is
        // silently skipped.
        Selection append = canvas.findStroke(stroke);
        if (null == append) {
            return;
        }
        for (int i = 0; i < stroke.points.size(); i++) {
            SccPointTrack p = stroke.points.get(i);
            append.layer.lineTo(false, p.x*density, p.y*density, new Vec2());
            // Copies the point into the stored stroke, so its point list keeps matching the
            // extended path.
            append.layer.stroke.points.add(p);
        }
    }
    
    // 移除涂鸦
    private void removeStroke(int uidOwner, int strokeId) {
        // Linear scan that removes only the first element matching both owner and id. The break
        // stops the loop before the shifted indices and stale length are used again.
        for (int i = 0, len = canvas.elements.size(); i < len; i++) {
            // Assumes every LAYER element carries a non-null stroke; other item types are skipped.
            if (canvas.elements.get(i).type == ItemType.LAYER && canvas.elements.get(i).layer.stroke.id == strokeId && canvas.elements.get(i).layer.stroke.uidOwner == uidOwner) {
                canvas.elements.remove(i);
                break;
            }
        }
    }

    private void clearCanvas(){
        // Stroke removal is left entirely to the canvas's own clearStrokes.
        this.canvas.clearStrokes();
    }
}

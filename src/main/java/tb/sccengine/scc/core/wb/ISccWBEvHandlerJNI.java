/*
 * Declares whiteboard callbacks: board add and remove, annotation areas, and stroke add, append,
 * modify and remove on a page identified by document and page ids.
 */
package tb.sccengine.scc.core.wb;

import android.graphics.Rect;

import tb.sccengine.scc.whiteboard.SccStroke;

public interface ISccWBEvHandlerJNI {
    void onWhiteboardAdd(int uid, long wbId, String name, boolean shared);
    void onWhiteboardRemove(long wbId);
    void onAnnotationAdd(int uid, long wbId, Rect displayArea);
    void onStrokeAdd(long docId, long pageId, SccStroke stroke);
    void onStrokeAppend(long docId, long pageId, SccStroke stroke);
    void onStrokeModify(long docId, long pageId, SccStroke stroke);
    void onStrokeRemove(long docId, long pageId, int uid, int strokeId);
    public void onRemoveAllStroke(long docId, long pageId);
}

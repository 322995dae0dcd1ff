// Stand-in for the tb.sccengine native engine (JNI, whiteboards): keeps the room's whiteboards and which one each canvas shows in Java; boards of other users come only with a real room, so no whiteboard event is sent.
package tb.sccengine.scc.bridge;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.core.wb.ISccWBEvHandlerJNI;

public class SccWBBridge {
    private ISccWBEvHandlerJNI mHandler;
    private long mNextId = 1;
    private final List<Whiteboard> mWhiteboards = new ArrayList<Whiteboard>();
    /** canvas id → whiteboard id it shows, 0 for none */
    private final SparseArray<Long> mCanvases = new SparseArray<Long>();

    public void setEventHandler(ISccWBEvHandlerJNI handler) {
        mHandler = handler;
    }

    public int getWhiteboardCount() {
        return mWhiteboards.size();
    }

    /**
     * 0 for an index out of range.
     */
    public long getWhiteboardIdByIdx(int index) {
        if (index < 0 || index >= mWhiteboards.size()) {
            return 0;
        }
        return mWhiteboards.get(index).id;
    }

    public long addWhiteboard(String name, boolean show) {
        Whiteboard wb = new Whiteboard();
        wb.id = mNextId++;
        wb.name = name;
        wb.show = show;
        mWhiteboards.add(wb);
        return wb.id;
    }

    /**
     * 3 for an unknown id. Canvases that showed it show nothing afterwards.
     */
    public int removeWhiteboard(long wbId) {
        for (int i = 0; i < mWhiteboards.size(); i++) {
            if (mWhiteboards.get(i).id == wbId) {
                mWhiteboards.remove(i);
                for (int j = 0; j < mCanvases.size(); j++) {
                    if (mCanvases.valueAt(j) == wbId) {
                        mCanvases.setValueAt(j, 0L);
                    }
                }
                return 0;
            }
        }
        return 3;
    }

    public void addCanvas(int canvasId) {
        if (mCanvases.indexOfKey(canvasId) < 0) {
            mCanvases.put(canvasId, 0L);
        }
    }

    public void setCanvasWhiteboard(int canvasId, long wbId, String svgData) {
        mCanvases.put(canvasId, wbId);
    }

    public void removeCanvas(int canvasId) {
        mCanvases.remove(canvasId);
    }

    private static final class Whiteboard {
        long id;
        String name;
        boolean show;
    }
}

/*
 * Whiteboard event callbacks with empty default bodies, so a subclass overrides only the events it
 * needs.
 */
package tb.sccengine.scc.whiteboard;

import android.graphics.Rect;

public abstract class ISccWBEvHandler {
    public void	onWhiteboardAdd(int pageNum, long wbId, String wbName, boolean idset){

    }

    public void	onWhiteboardRemove(long	wbId){

    }

    public void	onAnnotationAdd(int	attendeeId, long wbId, Rect	rect){

    }
}

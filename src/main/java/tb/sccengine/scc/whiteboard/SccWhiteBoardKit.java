/*
 * Manages whiteboards and binds them to Android ViewGroup canvases. Whiteboards are identified by
 * long ids returned from addWhiteboard and getWhiteboardIdByIdx and passed to removeWhiteboard and
 * setCanvasWhiteborad. Canvases are identified by their ViewGroup, which also selects the
 * annotation kit returned for that view.
 */
package tb.sccengine.scc.whiteboard;

import android.view.ViewGroup;

public interface SccWhiteBoardKit {
    // 白板事件
    public	int		setEventHandler(ISccWBEvHandler eventHandler);
    // 获取白板数量
    public	int 	getWhiteboardCount();
    // 根据索引获取白板id
    public	long	getWhiteboardIdByIdx(int idx);
    // 增加白板
    public	long	addWhiteboard(String dir, boolean tmp);
    // 删除白板
    public	int	 	removeWhiteboard(long id);
    // 增加画布
    public	int	 	addCanvas(ViewGroup viewGroup);
    // 删除画布
    public	int	 	removeCanvas(ViewGroup viewGroup);
    // 给画布赋于白板
    public	int 	setCanvasWhiteborad(ViewGroup viewGroup,long id,String page);
    // 得到注释工具
    public	SccAnnotationKit annotationInstance(ViewGroup viewGroup);
}

/*
 * Callbacks reporting stroke and page changes, keyed by board id and whiteboard session id. Note
 * that onPageSwitch takes an int board id while the stroke callbacks take a long.
 */
package tb.sccengine.scc.whiteboard;

public interface StrokeListener {
    // 跳转页码
    void onPageSwitch(int boardId, long wbSessionId);
    // Stroke事件
    void onStrokeAdd(long boardId, long wbSessionId, SccStroke stroke);
    void onStrokeModify(long boardId, long wbSessionId, SccStroke stroke);
    /**
     * Carries a stroke whose points extend a stroke already on the board, rather than a new
     * stroke.
     */
    void onStrokeAppend(long boardId, long wbSessionId, SccStroke stroke);
    // 涂鸦移除
    void onStrokeRemove(long boardId, long wbSessionId, int uidOwner, int strokeId);

    // 当前画布已经全部移除涂鸦
    void onRemoveAllStroke(long boardId, long wbSessionId);

    // 当前白板已经移除
    void onWhiteboardRemove(long wbSessionId);
}

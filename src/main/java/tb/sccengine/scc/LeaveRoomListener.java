package tb.sccengine.scc;

import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.whiteboard.SccWhiteBoardKitImpl;

final class LeaveRoomListener
        implements SccEngineEvHandlerJNIImpl.ILeaveRoomListener {
    LeaveRoomListener(SccEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onLeaveRoom(int reason) {
        // Only the whiteboard is reset here; engine data is cleared on disconnect, not on leave.
        SccWhiteBoardKitImpl whiteBoard = this.engine.mSccWhiteBoardImpl;
        whiteBoard.sessionActive = false;
        whiteBoard._clearData();
    }

    final SccEngine engine;
}

/*
 * On a disconnect from the room, clears the engine's data, then marks the whiteboard session
 * inactive and clears its data; the error code is not used.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;
import tb.sccengine.scc.whiteboard.SccWhiteBoardKitImpl;

final class DisconnectRoomListener
        implements SccEngineEvHandlerJNIImpl.IDisconnectRoomListener {
    DisconnectRoomListener(SccEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onDisconnect(int errorCode) {
        this.engine._clearData();

        SccWhiteBoardKitImpl whiteBoard = this.engine.mSccWhiteBoardImpl;
        whiteBoard.sessionActive = false;
        whiteBoard._clearData();
    }

    final SccEngine engine;
}

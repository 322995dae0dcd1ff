/*
 * Holds one video view binding: the ViewGroup, session, user, render container and stream key,
 * with an enabled flag, tied to its engine.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

import tb.sccengine.scc.core.render.SccVideoContainer;

final class VideoSlot {
    ViewGroup view;
    long sessionId;
    int uid;
    SccVideoContainer container;
    String streamKey;
    boolean enabled;


    private VideoSlot(SccEngine sccEngine) {
        this.engine = sccEngine;
    }

    /** 供包内创建实例使用 */
    VideoSlot(SccEngine sccEngine, byte unused) {
        this(sccEngine);
    }
    final SccEngine engine;
}

/*
 * Runs on a java.util.Timer thread. When the owner view's current stroke holds more points than at
 * the last send, it records the new count and passes the stroke to the bridge's appendStroke.
 */
package tb.sccengine.scc.whiteboard;

import java.util.TimerTask;

/**
 * 定时同步任务。
 * 每次执行时检查当前笔画是否有新增点，若有则将其推送。
 */
final class StrokeSyncTask extends TimerTask
{
    final WhiteboardView owner;

    StrokeSyncTask(WhiteboardView view)
    {
        owner = view;
    }

    @Override
    public final void run()
    {
        if (owner.currentStroke.points.size() > owner.lastPointCount)
        {
            owner.lastPointCount = owner.currentStroke.points.size();
            owner.bridge.appendStroke(owner.currentStroke);
        }
    }
}

package tb.sccengine.scc;

/**
 * Server recording events. The engine reports none of its own here, so there is nothing to
 * override yet; the handler is only held while registered.
 */
public abstract class ISccSvrRecordEvHandler {
}

package tb.sccengine.scc.core.svrrecord;

/**
 * Server recording events delivered through JNI. The engine sends none yet.
 */
public interface ISccSvrRecordEvHandlerJNI {
}

package tb.sccengine.scc.common.routing;

/**
 * Told when the engine asks for an audio route mode; the mode goes on to the routing manager.
 */
public interface RoutingListener {
    void onRoutingSetting(int mode);
}

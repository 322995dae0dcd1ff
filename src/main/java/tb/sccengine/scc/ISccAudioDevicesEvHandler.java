package tb.sccengine.scc;

/**
 * Every callback is empty; override only the audio device events to be handled.
 */
public abstract class ISccAudioDevicesEvHandler {
    public void onAudioRoutingChanged(int route) {
    }

    public void onAudioRoutingError(int error) {
    }
}

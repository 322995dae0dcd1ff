/*
 * Integer codes naming engine options, kept as plain public static final ints so callers pass them
 * as int arguments. Each constant has its own value in the range 0 to 10.
 */
package tb.sccengine.scc.macros;

public class SccEngineOptionType {
    public static final int kOptionServerURI = 0;

    public static final int kOptionVideoHwOptions = 1;

    public static final int kOptionVideoPreviewMirror = 2;

    public static final int kOptionLogServerURI = 3;

    public static final int kOptionServerTranscoding = 4;

    public static final int kOptionOnlyTwoParticipants = 5;

    public static final int kOptionEvaluateDevicePerformance = 6;

    public static final int kOptionClientTag = 7;

    public static final int kOptionProxyInfo = 9;

    public static final int kOptionMonitorAudioRouting = 10;

}

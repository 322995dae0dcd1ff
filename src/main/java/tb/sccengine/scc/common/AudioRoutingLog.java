package tb.sccengine.scc.common;

import android.util.Log;

/**
 * Log lines of the audio routing, under one tag.
 */
public final class AudioRoutingLog {
    private static final String TAG = "SccAudioRouting";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

// Stand-in for the tb.sccengine native engine's library loader: this host has no engine library, so nothing is loaded and the JNI bridges beside it answer in Java.
package tb.sccengine.scc.util;

import android.util.Log;

public final class NativeLoader {
    private static boolean sChecked = false;

    public static synchronized void ensureLoaded() {
        if (!sChecked) {
            sChecked = true;
            Log.i("NativeLoader", "no native engine library on this host; the tb.sccengine bridges are Java stand-ins");
        }
    }

    /** Same as ensureLoaded, under the name the whiteboard kit uses. */
    public static void checkLoaded() {
        ensureLoaded();
    }
}

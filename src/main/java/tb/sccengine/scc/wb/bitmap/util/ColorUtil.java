/*
 * Swaps red and blue between Android's ARGB int layout and ABGR, and rebuilds a color with a
 * chosen alpha.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.graphics.Color;

public final class ColorUtil {

    public static int argbToAbgr(final int value) {
        int r = Color.red(value);
        int g = Color.green(value);
        int b = Color.blue(value);
        int a = Color.alpha(value);
        // For example, 0x80112233 becomes 0x80332211.
        int abgr = (a << 24) | (b << 16) | (g << 8) | r;
        return abgr;
    }

    private static int abgrToArgb(final int abgr) {
        int a = (abgr >> 24) & 0xff;
        int r = (abgr) & 0xff;
        int g = (abgr >> 8) & 0xff;
        int b = (abgr >> 16) & 0xff;
        int argb = Color.argb(a, r, g, b);
        return argb;
    }

    /**
     * Reads red from the low byte and blue from bits 16 to 23, the ABGR layout, and drops the
     * input alpha: 0x000000FF with alpha 128 gives 0x80FF0000.
     */
    public static int withAlpha(final int argb, int alpha) {
        int r = argb & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = (argb >> 16) & 0xff;
        int newARGB = Color.argb(alpha, r, g, b);
        return newARGB;
    }

}

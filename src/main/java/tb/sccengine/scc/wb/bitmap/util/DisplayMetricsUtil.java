/*
 * Converts density-independent and scale-independent sizes to and from pixels using the display's
 * density and scaledDensity, and estimates the physical screen diagonal in inches. Every
 * conversion reads the metrics from the given Context's resources on each call.
 */
package tb.sccengine.scc.wb.bitmap.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayMetricsUtil {
    private static final String TAG = "f";

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10dp at density 2.625
     * gives 26.25 + 0.5 = 26.75, which becomes 26; negative inputs truncate toward zero instead.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((px / density) + 0.5f);
    }

    private static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((sp * scaledDensity) + 0.5f);
    }

    private static int pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((px / scaledDensity) + 0.5f);
    }

    private static double getScreenInches(Activity activity) {
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The diagonal comes from Pythagoras over the real pixel size divided by per-axis dpi,
        // e.g. 1080x1920 at 480 dpi gives 2.25 and 4 inches, so sqrt(5.0625 + 16) ≈ 4.59.
        double pow = Math.pow(point.x / displayMetrics.xdpi, 2.0d);
        double sqrt = Math.sqrt(pow + Math.pow(point.y / displayMetrics.ydpi, 2.0d));
        Log.d(TAG, "Screen inches : " + sqrt + ", DPI : " + displayMetrics.density);
        return sqrt;
    }
}

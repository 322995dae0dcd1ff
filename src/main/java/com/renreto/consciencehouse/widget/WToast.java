/*
 * Shows text toasts through one static Toast, cancelling the previous one before showing the next,
 * so rapid messages replace each other instead of queuing. Off the main thread, showText posts the
 * work to the main looper, so the static field is only touched on the main thread.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;


/**
 * 全局共用一个 Toast，新的提示替换旧的；可在任意线程调用
 */
public class WToast {

    private static Toast toast;

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showText(Context context, final String text, final int duration) {
        // A null context and null or empty text are silently ignored.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps a finishing activity from being held by the toast.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text, duration);
                }
            });
        }
    }

    private static void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}

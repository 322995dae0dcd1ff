/*
 * Keeps one shared Toast and one shared MyHandler in static fields and routes toast requests as
 * Messages to the main looper. sendHandler creates the handler lazily, then queues a Message whose
 * what is one of the WHAT_ codes and whose obj is the text; in the duration variant, arg1 holds
 * the duration. hideToast removes pending messages, drops the handler so the next send builds a
 * new one, and cancels the current toast.
 */
package com.renreto.consciencehouse.alipush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renreto.consciencehouse.EnvConfig;

/**
 * 多次显示toast的问题
 */
public class SafeToastUtils {
    private static Toast toast;
    private static MyHandler handler;
    public static final int WHAT_NORMAL = 11;
    public static final int WHAT_CENTRY = 12;
    public static final int WHAT_DEFINE = 13;
    public static final int WHAT_SHORT = 14;

    public static void show(Context context, String msg) {
        if (context == null) return;
        if (TextUtils.isEmpty(msg)) return;
    }

    public static void debugShow(Context context, String msg) {
        // The debug variants forward only while EnvConfig.ENV is not 3.
        if(EnvConfig.ENV != 3) {
            SafeToastUtils.show(context, msg);
        }

    }

    public static void showShort(Context context, String msg) {
        if (context == null) return;
        if (TextUtils.isEmpty(msg)) return;
    }

    /**
     * Resolves the string resource first, and getString throws Resources.NotFoundException for an
     * unknown id.
     */
    public static void show(Context context, int msgRId) {
        if (context == null) return;
        show(context, context.getString(msgRId));
    }

    public static void showCenter(Context context, String msg) {
        if (context == null) return;
        if (TextUtils.isEmpty(msg)) return;
    }

    public static void debugShowCenter(Context context, String msg) {
        if(EnvConfig.ENV != 3) {
            SafeToastUtils.showCenter(context, msg);
        }
    }

    public static void showCenter(Context context, int msgRId) {
        if (context == null) return;
        showCenter(context, context.getString(msgRId));
    }


    public static void hideToast() {
        if (null != handler) {
            // Only WHAT_NORMAL and WHAT_CENTRY messages are removed, so WHAT_DEFINE and WHAT_SHORT
            // messages already queued stay on the discarded handler.
            handler.removeMessages(WHAT_NORMAL);
            handler.removeMessages(WHAT_CENTRY);
            handler = null;
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showDefineToast(Context context, int duretion, String msg) {
        if (context == null) return;
        // Returns only when the duration is not positive and the text is also empty. For example,
        // duretion 2000 with an empty msg passes, while 0 with an empty msg returns.
        if (duretion <= 0 && TextUtils.isEmpty(msg)) return;

    }

    /**
     * @param duretion 显示时间
     */
    private static void sendHandler(Context context, int duretion, String msg, int what) {
        if (handler == null) {
            handler = new MyHandler(context);
        }
        Message msgM = handler.obtainMessage(what);
        msgM.arg1 = duretion;
        msgM.obj = msg;
        handler.sendMessage(msgM);
    }

    private static void sendHandler(Context context, String msg, int what) {
        if (handler == null) {
            handler = new MyHandler(context);
        }
        Message msgM = handler.obtainMessage(what);
        msgM.obj = msg;
        handler.sendMessage(msgM);
    }

    private static class MyHandler extends Handler {
        public Context mCcontext;

        public MyHandler(Context mContext) {
            // Bound to the main looper so that messages are handled on the UI thread whatever
            // thread sends them. The application context is kept so that the static handler does
            // not hold an Activity.
            super(Looper.getMainLooper());
            this.mCcontext = mContext.getApplicationContext();
        }

        /**
         * This constructor keeps the context exactly as given and runs on the supplied looper.
         */
        public MyHandler(Context mContext, Looper looper) {
            super(looper);
            this.mCcontext = mContext;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_NORMAL:
                    break;
                case WHAT_CENTRY:
                    break;
                case WHAT_SHORT:
                    break;
                case WHAT_DEFINE:
                    break;
                default:
                    break;
            }
        }
    }

}

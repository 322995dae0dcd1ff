/*
 * Queues toast requests as messages to one Handler bound to the main looper, so callers on any
 * thread can ask for a toast while it is built and shown on the main thread. The public show
 * methods drop null contexts and empty text, then post a message whose what code picks a long or
 * short duration and a default or centered position. The Handler is created on first use from the
 * first context given and kept until hideToast clears it. The last toast shown is kept so
 * hideToast can cancel it.
 */
package com.renvotro.scc.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 展现Toast的工具类  线程内使用
 */
public class SccToastUtils {

    public static final int WHAT_NORMAL = 11;
    public static final int WHAT_CENTRY = 12;
    public static final int WHAT_DEFINE = 13;
    public static final int WHAT_SHORT = 14;
    /**
     * Holds the last toast the handler created; it is replaced on each shown message.
     */
    private static Toast toast;
    private static MyHandler handler;

    /**
     * 展示toast
     */
    public static void show(Context context, String info) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        sendHandler(context, info, WHAT_NORMAL);

    }


    /**
     * 展示toast  居中展示  短Toast
     */
    public static void showShort(Context context, String info) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }

        sendHandler(context, info, WHAT_SHORT);
    }


    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resolved string still goes through the empty-text check in the String overload.
        show(context, context.getString(resId));
    }

    /**
     * 展示Toast 居中展示  由于是只能在主线程中执行   也是延时的操作     所以使用了Handler
     */
    public static void showCenter(Context context, String info) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        sendHandler(context, info, WHAT_CENTRY);
    }

    public static void showCenter(Context context, int id) {
        if (context == null) {
            return;
        }
        showCenter(context, context.getString(id));
    }

    /**
     * Setting the handler to null makes the next request build a new one from that request's
     * context.
     */
    public static void hideToast() {
        if (handler != null) {
            handler.removeMessages(WHAT_NORMAL);
            handler.removeMessages(WHAT_CENTRY);
            handler = null;
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * @param stringId 资源id  如果有文字， 那么资源id 为-1
     */
    public static void showDefineToast(Context context, int stringId, String info) {
        if (context == null) {
            return;
        }
        // For example, stringId -1 with text "ok" passes, while stringId 0 with empty text returns
        // without posting.
        if (stringId <= 0 && TextUtils.isEmpty(info)) {
            return;
        }
        sendHandler(context, stringId, info, WHAT_DEFINE);
    }

    private static void sendHandler(Context context, int stringId, String info, int what) {
        if (handler == null) {
            // Lazy creation keeps the application context of the first caller; a context passed
            // later only takes effect after hideToast has cleared the handler.
            handler = new MyHandler(context);
        }
        Message msg = handler.obtainMessage(what);
        msg.arg1 = stringId;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    private static void sendHandler(Context context, String info, int what) {

        if (handler == null) {
            handler = new MyHandler(context);
        }
        Message msg = handler.obtainMessage(what);
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * Handler内部类
     *
     */
    private static class MyHandler extends Handler {
        public Context mCcontext;

        /**
         * This constructor keeps the given context as it is and runs on the given looper, unlike
         * the one below.
         */
        public MyHandler(Context mCcontext, Looper looper) {
            super(looper);
            this.mCcontext = mCcontext;
        }

        public MyHandler(Context mCcontext) {
            super(Looper.getMainLooper());
            // Holding the application context rather than an Activity means the long-lived static
            // handler does not keep a screen's objects alive.
            this.mCcontext = mCcontext.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_NORMAL) {
                String info = (String) msg.obj;
                toast = Toast.makeText(mCcontext, info, Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            } else if (msg.what == WHAT_CENTRY) {
                String info = (String) msg.obj;
                //居中的显示toast
                toast = Toast.makeText(mCcontext, info, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                VdsAgent.showToast(toast);

            } else if (msg.what == WHAT_SHORT) {
                String info = (String) msg.obj;
                //居中的显示短时间的toast
                toast = Toast.makeText(mCcontext, info, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                VdsAgent.showToast(toast);

            }
        }
    }
}

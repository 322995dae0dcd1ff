// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the pending result of a request to the IM cloud.
package com.netease.nimlib.sdk;

/**
 * Completed once by Cloud; the callback runs on the main thread, whether it is set before or after
 * the answer comes, unless the app has started anew since the request (Cloud.init).
 */
public class InvocationFuture<T> {
    private final int process = Cloud.process();
    private RequestCallback<T> callback;
    private boolean done;
    private int code;
    private T result;
    private Throwable exception;

    public void setCallback(RequestCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
            if (!done) {
                return;
            }
        }
        deliver();
    }

    void complete(int code, T result, Throwable exception) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.code = code;
            this.result = result;
            this.exception = exception;
            if (callback == null) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        Cloud.onMain(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> cb;
                synchronized (InvocationFuture.this) {
                    cb = callback;
                    callback = null;
                }
                if (cb == null || process != Cloud.process()) {
                    return;
                }
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}

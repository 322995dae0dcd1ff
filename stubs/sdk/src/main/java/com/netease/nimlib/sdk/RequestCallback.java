// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the outcome of one request, called on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    /** code: the IM cloud's code (302 wrong token, 403 not allowed, 404 not found, 408 timeout, 508 too late to revoke, 802 no right, 803 not in the team). */
    void onFailed(int code);

    void onException(Throwable exception);
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the login state that AuthServiceObserver.observeOnlineStatus reports.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID,
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    SYNCING,
    LOGINED,
    /** Another device logged in with the same account. */
    KICKOUT,
    KICK_BY_OTHER_CLIENT,
    FORBIDDEN,
    VER_ERROR,
    PWD_ERROR
}

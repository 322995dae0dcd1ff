// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): per-message options.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** false: the message does not add to its session's unread count. */
    public boolean enableUnreadCount = true;
}

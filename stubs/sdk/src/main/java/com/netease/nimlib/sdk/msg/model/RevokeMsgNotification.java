// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): tells that a message was revoked, and by whom.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private IMMessage message;
    private String revokeAccount;

    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }
}

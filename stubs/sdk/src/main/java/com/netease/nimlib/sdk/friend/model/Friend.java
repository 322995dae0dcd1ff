// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a friend of this account, with the alias this account gave them.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class Friend implements Serializable {
    private String account;
    private String alias;

    public String getAlias() {
        return alias;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): another client logged in with the same account.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class OnlineClient implements Serializable {
    private int clientType;
    private String os;

    public int getClientType() {
        return clientType;
    }

    public String getOs() {
        return os;
    }
}

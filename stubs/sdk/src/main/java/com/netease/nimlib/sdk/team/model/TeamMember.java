// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): one member of a team.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class TeamMember implements Serializable {
    private String tid;
    private String account;
    private String teamNick;
    private boolean owner;

    public String getAccount() {
        return account;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the kind of conversation: none, one to one, or a team (group).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team
}

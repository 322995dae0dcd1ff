// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): whether this account is told of a team's new messages.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All,
    Mute
}

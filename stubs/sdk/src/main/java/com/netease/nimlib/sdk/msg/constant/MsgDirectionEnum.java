// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): whether this account sent a message (Out) or received it (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}

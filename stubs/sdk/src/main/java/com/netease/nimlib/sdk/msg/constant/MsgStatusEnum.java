// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): where a message is in its sending.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending(0),
    success(1),
    fail(2);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    /** The status with this value, or null when there is none. */
    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return null;
    }
}

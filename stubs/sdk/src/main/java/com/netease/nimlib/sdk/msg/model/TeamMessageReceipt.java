// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the read count of one team message changed.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class TeamMessageReceipt implements Serializable {
    private String msgId;
    private int ackCount;
    private int unAckCount;
}

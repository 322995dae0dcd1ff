// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a P2P read receipt: the other account has read this session up to time.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
    private String sessionId;
    private long time;
}

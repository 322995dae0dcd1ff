// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): one hit of a full-text search: a session's newest matching message and how many messages match there.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {
    private IMMessage message;
    private int count;

    public IMMessage getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }
}

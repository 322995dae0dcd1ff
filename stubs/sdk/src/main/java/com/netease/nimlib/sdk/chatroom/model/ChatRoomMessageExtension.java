// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the sender's nickname and avatar as the chat room shows them.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
    private String senderNick;
    private String senderAvatar;

    public String getSenderNick() {
        return senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }
}

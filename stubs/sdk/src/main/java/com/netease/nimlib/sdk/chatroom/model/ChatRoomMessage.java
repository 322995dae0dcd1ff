// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): one message of a chat room (a live broadcast's chat).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    private String fromNick;
    private ChatRoomMessageExtension chatRoomMessageExtension;

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    public String getFromNick() {
        return fromNick;
    }

    /** The sender's nick, on a message this account makes (ChatRoomMessageBuilder). */
    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the answer to entering a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {
    private String roomId;
    private ChatRoomInfo roomInfo;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }
}

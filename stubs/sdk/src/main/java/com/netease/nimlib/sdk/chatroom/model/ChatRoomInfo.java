// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a chat room as the IM cloud keeps it.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    private String roomId;
    private String name;
    private String creator;
    private int onlineUserCount;
}

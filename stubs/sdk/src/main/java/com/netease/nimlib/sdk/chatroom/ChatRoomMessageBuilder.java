// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): makes chat room messages (the app sends their text through its backend, under the message's uuid).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return Cloud.create(ChatRoomMessage.class, roomId, SessionTypeEnum.None, MsgTypeEnum.text, text, null,
                System.currentTimeMillis());
    }

    /** An anchor for history queries. */
    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        return Cloud.create(ChatRoomMessage.class, roomId, SessionTypeEnum.None, MsgTypeEnum.text, null, null, time);
    }
}

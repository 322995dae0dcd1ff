// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): makes chat room messages (the app sends their text through its backend, under the message's uuid).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ChatRoomMessageBuilder {

    /** From this account, under its nick: the app enters rooms with no nick of its own, so its IM nick. */
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage m = Cloud.create(ChatRoomMessage.class, roomId, SessionTypeEnum.None, MsgTypeEnum.text, text,
                null, System.currentTimeMillis());
        NimUserInfo me = Cloud.user(m.getFromAccount());
        m.setFromNick(me == null ? null : me.getName());
        return m;
    }

    /** An anchor for history queries. */
    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        return Cloud.create(ChatRoomMessage.class, roomId, SessionTypeEnum.None, MsgTypeEnum.text, null, null, time);
    }
}

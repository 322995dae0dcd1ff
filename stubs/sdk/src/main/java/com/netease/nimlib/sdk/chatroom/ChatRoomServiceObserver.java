// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): observers of the chat rooms this account is in.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        Cloud.observe(Cloud.ROOM_MESSAGE, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        Cloud.observe(Cloud.ROOM_KICK_OUT, observer, register);
    }
}

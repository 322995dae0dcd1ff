/*
 * Receives the new chat-room messages for the room it was registered under.
 */
package com.renreto.consciencehouse.nim;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public interface ChatRoomNewMessageCallback {
    void onReceived(List<ChatRoomMessage> messages);
}

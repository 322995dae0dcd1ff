/*
 * Receives a chat-room kick-out event for the room it was registered under.
 */
package com.renreto.consciencehouse.nim;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;

public interface ChatRoomKickOutCallback {
    void onReceived(ChatRoomKickOutEvent kickOutEvent);
}

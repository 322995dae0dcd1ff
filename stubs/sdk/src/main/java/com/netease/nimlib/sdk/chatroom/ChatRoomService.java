// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): chat rooms: enter, leave, and their history (messages reach a room through the backend's chatRoomSendMsg).
package com.netease.nimlib.sdk.chatroom;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.Arrays;
import java.util.List;

public class ChatRoomService {

    /** While in the room this account gets its messages (ChatRoomServiceObserver). */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return Cloud.request("room/enter", Cloud.body("data", data), EnterChatRoomResultData.class);
    }

    public void exitChatRoom(String roomId) {
        Cloud.request("room/exit", Cloud.body("roomId", roomId), null);
    }

    /** At most limit messages of the given types from before startTime, newest first. */
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                           QueryDirectionEnum direction,
                                                                           MsgTypeEnum[] types) {
        return Cloud.request("room/history", Cloud.body("roomId", roomId, "time", startTime, "limit", limit,
                "direction", direction, "types", types == null ? null : Arrays.asList(types)),
                new TypeToken<List<ChatRoomMessage>>() {
                }.getType());
    }
}

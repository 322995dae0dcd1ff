/*
 * Routes chat-room kick-out events to at most one callback per room id. The single shared instance
 * receives each event in onEvent, looks up the event's room id in its map and calls the matching
 * callback, if there is one. registerCallback and unRegisterCallback maintain that map under the
 * instance lock.
 */
package com.renreto.consciencehouse.nim;

import android.support.annotation.NonNull;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomKickOutEventReceiver implements Observer<ChatRoomKickOutEvent> {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChatRoomKickOutEventReceiver sReceiver;

    private Map<String, ChatRoomKickOutCallback> mCallbackList = new HashMap<>();

    private ChatRoomKickOutEventReceiver() {
    }

    public static ChatRoomKickOutEventReceiver getInstance() {
        if (sReceiver == null) {
            synchronized (ChatRoomKickOutEventReceiver.class) {
                if (sReceiver == null) {
                    sReceiver = new ChatRoomKickOutEventReceiver();
                }
            }
        }
        return sReceiver;
    }

    @Override
    public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        String roomId = chatRoomKickOutEvent.getRoomId();

        // Events for rooms with no registered callback are dropped.
        ChatRoomKickOutCallback callback = mCallbackList.get(roomId);
        if (callback != null) {
            callback.onReceived(chatRoomKickOutEvent);
        }
    }

    /**
     * Keeps the first callback for a room: a second registration with the same id is ignored until
     * unRegisterCallback removes the first. An empty room id or null callback throws
     * IllegalArgumentException.
     */
    public synchronized void registerCallback(@NonNull String roomId, @NonNull ChatRoomKickOutCallback callback) {
        if (TextUtil.isEmpty(roomId) || callback == null) {
            throw new IllegalArgumentException("roodId，callback 不能为空");
        }
        if (mCallbackList.get(roomId) == null) {
            mCallbackList.put(roomId, callback);
        }
    }

    /**
     * Room ids with no callback are ignored.
     */
    public synchronized void unRegisterCallback(String roomId) {
        if (mCallbackList.get(roomId) != null) {
            mCallbackList.remove(roomId);
        }
    }
}

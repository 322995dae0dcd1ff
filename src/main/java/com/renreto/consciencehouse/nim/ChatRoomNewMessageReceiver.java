/*
 * Dispatches incoming chat-room messages to the callback registered for each message's session id.
 * The single shared instance receives message batches as an observer, splits each batch and hands
 * every message to its room's callback as a one-element list. registerCallback and
 * unRegisterCallback maintain the room-to-callback map under the instance lock.
 */
package com.renreto.consciencehouse.nim;

import android.support.annotation.NonNull;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatRoomNewMessageReceiver implements Observer<List<ChatRoomMessage>> {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChatRoomNewMessageReceiver sReceiver;

    private Map<String, ChatRoomNewMessageCallback> mCallbackList = new HashMap<>();

    private ChatRoomNewMessageReceiver() {
    }

    public static ChatRoomNewMessageReceiver getInstance() {
        if (sReceiver == null) {
            synchronized (ChatRoomNewMessageReceiver.class) {
                if (sReceiver == null) {
                    sReceiver = new ChatRoomNewMessageReceiver();
                }
            }
        }
        return sReceiver;
    }

    @Override
    public void onEvent(List<ChatRoomMessage> messages) {
        // Null or empty batches return at once.
        if (messages == null || messages.size() == 0) {
            return;
        }

        for (ChatRoomMessage chatRoomMessage : messages) {
            String sessionId = chatRoomMessage.getSessionId();

            // The session id serves as the room id key given to registerCallback.
            ChatRoomNewMessageCallback callback = mCallbackList.get(sessionId);

            if (callback != null) {
                // Wraps a single message in a fixed-size list, so a batch of three messages for
                // one room produces three separate calls, in batch order.
                callback.onReceived(Arrays.asList(chatRoomMessage));
            }
        }
    }

    /**
     * First registration wins: a later callback for the same room is ignored until the first is
     * unregistered. An empty id or null callback throws IllegalArgumentException.
     */
    public synchronized void registerCallback(@NonNull String roomId, @NonNull ChatRoomNewMessageCallback callback) {
        if (TextUtil.isEmpty(roomId) || callback == null) {
            throw new IllegalArgumentException("roodId，callback 不能为空");
        }
        if (mCallbackList.get(roomId) == null) {
            mCallbackList.put(roomId, callback);
        }
    }

    public synchronized void unRegisterCallback(String roomId) {
        if (mCallbackList.get(roomId) != null) {
            mCallbackList.remove(roomId);
        }
    }
}

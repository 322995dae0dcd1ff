/*
 * Chat room message adapter that splits messages into two row kinds, normal and notification. The
 * constructor registers a layout and holder class for each view type. getViewType then routes each
 * message by asking ChatRoomNotificationHelper whether it is a notification, and getItemKey keys
 * rows by message UUID.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.viewholder.ChatRoomMessageHolder;
import com.renreto.consciencehouse.adapter.viewholder.ChatRoomNotificationMessageHolder;
import com.renreto.consciencehouse.utils.ChatRoomNotificationHelper;

import java.util.List;

public class LiveChatRoomMessageAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage, BaseViewHolder> {

    //聊天室上线提醒 等聊天中的提醒信息
    protected final static int VIEW_TYPE_NOTIFICATION_MESSAGE = 0x01;
    protected final static int VIEW_TYPE_NORMAL_MESSAGE = 0x02;

    protected Context mContext;

    public LiveChatRoomMessageAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_NORMAL_MESSAGE, R.layout.item_chatroom_normal_message, ChatRoomMessageHolder.class);
        addItemType(VIEW_TYPE_NOTIFICATION_MESSAGE, R.layout.item_chatroom_notification_message, ChatRoomNotificationMessageHolder.class);
    }

    @Override
    protected int getViewType(ChatRoomMessage chatRoomMessage) {
        // For example, a message the helper flags as a notification gets 0x01 and is bound by
        // ChatRoomNotificationMessageHolder. Any other message gets 0x02 and is bound by
        // ChatRoomMessageHolder.
        return ChatRoomNotificationHelper.isNotificationMessage(chatRoomMessage) ? VIEW_TYPE_NOTIFICATION_MESSAGE
                : VIEW_TYPE_NORMAL_MESSAGE;
    }

    @Override
    protected String getItemKey(ChatRoomMessage item) {
        return item.getUuid();
    }
}

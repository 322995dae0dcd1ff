/*
 * Adapter for a chat room list in which every message is drawn as an admin message. The
 * constructor registers that single view type with its layout and holder class, and each item maps
 * to that type and is keyed by its UUID.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.viewholder.AdminChatRoomMessageHolder;

import java.util.List;

public class LiveAdminChatRoomMessageAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage, BaseViewHolder> {

    protected final static int VIEW_TYPE_ADMIN_MESSAGE = 0x02;

    public LiveAdminChatRoomMessageAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_ADMIN_MESSAGE, R.layout.item_chatroom_admin_message, AdminChatRoomMessageHolder.class);
    }

    @Override
    protected int getViewType(ChatRoomMessage chatRoomMessage) {
        // There is no check on the message, so any ChatRoomMessage, notifications included, gets
        // the admin layout and AdminChatRoomMessageHolder.
        return VIEW_TYPE_ADMIN_MESSAGE;
    }

    @Override
    protected String getItemKey(ChatRoomMessage item) {
        return item.getUuid();
    }
}

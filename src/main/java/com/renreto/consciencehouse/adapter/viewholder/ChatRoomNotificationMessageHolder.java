/*
 * Binds a notification chat room message, such as an online reminder, into its row.
 */
package com.renreto.consciencehouse.adapter.viewholder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.chatroom.BaseMultiItemFetchLoadAdapter;
import com.renreto.consciencehouse.adapter.chatroom.RecyclerViewHolder;

public class ChatRoomNotificationMessageHolder extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, ChatRoomMessage> {

    public ChatRoomNotificationMessageHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatRoomMessage data, int position, boolean isScrolling) {
        // Unlike the normal and admin holders, there is no sender lookup here. Only the message
        // content is written into the row.
        holder.setText(R.id.txt_chat_room_notification_message_content, data.getContent());
    }
}

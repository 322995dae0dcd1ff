/*
 * Binds one admin chat room message into its row: avatar, sender name and text. convert resolves
 * the avatar and the name through the two helpers. Each helper prefers the sender data carried in
 * the message extension and falls back to other sources. The avatar URL is then loaded through
 * Glide with the adapter's context.
 */
package com.renreto.consciencehouse.adapter.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.chatroom.BaseMultiItemFetchLoadAdapter;
import com.renreto.consciencehouse.adapter.chatroom.RecyclerViewHolder;
import com.renreto.consciencehouse.manager.IMManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class AdminChatRoomMessageHolder extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, ChatRoomMessage> {

    public AdminChatRoomMessageHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatRoomMessage data, int position, boolean isScrolling) {

        ImageView userIcon = holder.getView(R.id.iv_chat_room_admin_message_user_header);
        // If getAvatar returns null or the load fails, Glide shows ic_default_head instead.
        Glide.with(getAdapter().getContext()).load(getAvatar(data)).error(R.mipmap.ic_default_head).into(userIcon);
        holder.setText(R.id.txt_chat_room_admin_message_username, getUserName(data));
        holder.setText(R.id.txt_chat_room_admin_message_content, data.getContent());
    }

    public String getAvatar(ChatRoomMessage message){
        String avatar = null;
        ChatRoomMessageExtension ext =  message.getChatRoomMessageExtension();
        // A non-empty extension avatar wins. An empty one counts as missing, so the sender
        // account's user info from IMManager supplies the avatar instead.
        if (ext != null && !TextUtil.isEmpty(ext.getSenderAvatar())){
            avatar = ext.getSenderAvatar();
        }else {
            String account = message.getFromAccount();
            if (account == null) {
                // With no extension avatar and no sender account there is nothing to look up. Null
                // is returned, as it is when IMManager finds no user info.
                return null;
            }
            NimUserInfo info = IMManager.getUserInfo(account);
            if (info != null)
                avatar = info.getAvatar();
        }
        return avatar;
    }

    public String getUserName(ChatRoomMessage message){
        String userName = null;
        ChatRoomMessageExtension ext =  message.getChatRoomMessageExtension();
        if (ext != null && !TextUtil.isEmpty(ext.getSenderNick())){
            userName = ext.getSenderNick();
        }else {
            userName = message.getFromNick();
            // A nick of only spaces counts as empty. For example, a nick of "  " with no extension
            // nick falls back to the account id, which may itself be null.
            if (userName == null || TextUtil.isEmpty(userName.trim())) {
                userName = message.getFromAccount();
            }
        }
        return userName;
    }
}

/*
 * Binds one normal chat room message into its row: the sender's avatar, the display name and the
 * message text. The avatar and the name each come first from the message extension's sender
 * fields. When those are empty, they come from the sender account: user info fetched through
 * IMManager for the avatar, and the message's own nick or account for the name.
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

public class ChatRoomMessageHolder extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, ChatRoomMessage> {

    public ChatRoomMessageHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatRoomMessage data, int position, boolean isScrolling) {
        ImageView userIcon = holder.getView(R.id.iv_chat_room_normal_message_user_header);
        // A null avatar from getAvatar, or a failed load, leaves Glide to show ic_default_head.
        Glide.with(getAdapter().getContext()).load(getAvatar(data)).error(R.mipmap.ic_default_head).into(userIcon);
        holder.setText(R.id.txt_chat_room_normal_message_username, getUserName(data));
        holder.setText(R.id.txt_chat_room_normal_message_content, data.getContent());
    }

    public String getAvatar(ChatRoomMessage message){
        String avatar = null;
        ChatRoomMessageExtension ext =  message.getChatRoomMessageExtension();
        // An empty extension avatar is treated like a missing one, so the account lookup runs.
        if (ext != null && !TextUtil.isEmpty(ext.getSenderAvatar())){
            avatar = ext.getSenderAvatar();
        }else {
            String account = message.getFromAccount();
            if (account == null) {
                // With no extension avatar and no account, null is returned directly. A null user
                // info lookup also ends with a null avatar.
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
            // The fallback order is extension nick, then message nick, then account id. A nick
            // that is blank after trim, such as " ", yields the account, and that may be null.
            if (userName == null || TextUtil.isEmpty(userName.trim())) {
                userName = message.getFromAccount();
            }
        }
        return userName;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the attachment of a chat room notification: what changed and for which accounts.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    protected ArrayList<String> targets;

    public ArrayList<String> getTargets() {
        return targets;
    }
}

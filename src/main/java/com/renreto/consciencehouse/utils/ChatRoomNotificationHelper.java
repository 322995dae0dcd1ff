/*
 * Handles two kinds of chat room notice. One is SDK messages of notification type; the other is
 * local text messages marked by a true Boolean under KEY_LOCAL_NOTIFICATION in their remote
 * extension. createChatRoomNotificationMessage builds the local kind, and isNotificationMessage
 * recognises both. getNotification turns an SDK attachment into a display line, naming its targets
 * through IMManager.showName.
 */
package com.renreto.consciencehouse.utils;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室通知：云信的通知消息，以及本地生成、只用来显示一行提示的消息
 */
public class ChatRoomNotificationHelper {

    /**
     * 本地提示消息在扩展字段里带的标记
     */
    private static final String KEY_LOCAL_NOTIFICATION = "chatRoomNotification";

    /**
     * 云信通知消息或本地提示消息
     */
    public static boolean isNotificationMessage(ChatRoomMessage message) {
        if (message == null) {
            return false;
        }
        // The message type is checked first, so SDK notifications match whatever their extension
        // holds.
        if (message.getMsgType() == MsgTypeEnum.notification) {
            return true;
        }
        Map<String, Object> extension = message.getRemoteExtension();
        // Boolean.TRUE.equals is false for a missing key or for any value other than the Boolean
        // true. Only extensions holding that exact flag, as set by
        // createChatRoomNotificationMessage, match.
        return extension != null && Boolean.TRUE.equals(extension.get(KEY_LOCAL_NOTIFICATION));
    }

    /**
     * 通知的提示文字，如 "张三被禁言"
     */
    public static String getNotification(ChatRoomNotificationAttachment attachment) {
        // Names are built once for every type, even though the room-wide types below do not use
        // them. With no targets, a member notice reads "被禁言" with no name in front.
        String targets = getTargetNames(attachment.getTargets());
        switch (attachment.getType()) {
            case ChatRoomMemberBlackAdd:
                return targets + "被加入黑名单";
            case ChatRoomMemberBlackRemove:
                return targets + "被移出黑名单";
            case ChatRoomMemberMuteAdd:
                return targets + "被禁言";
            case ChatRoomMemberMuteRemove:
                return targets + "被解除禁言";
            case ChatRoomMemberTempMuteAdd:
                return targets + "被临时禁言";
            case ChatRoomMemberTempMuteRemove:
                return targets + "被解除临时禁言";
            case ChatRoomManagerAdd:
                return targets + "被设为管理员";
            case ChatRoomManagerRemove:
                return targets + "被取消管理员";
            case ChatRoomCommonAdd:
                return targets + "被设为普通成员";
            case ChatRoomMemberKicked:
                return targets + "被踢出直播间";
            case ChatRoomInfoUpdated:
                return "直播间信息已更新";
            case ChatRoomMyRoomRoleUpdated:
                return targets + "更新了直播间内的个人信息";
            case ChatRoomQueueChange:
                return "直播间队列已变更";
            case ChatRoomRoomMuted:
                return "全体禁言，仅管理员可发言";
            case ChatRoomRoomDeMuted:
                return "已解除全体禁言";
            // Any attachment type not listed above gets this generic text.
            default:
                return "直播间通知";
        }
    }

    /**
     * 本地提示消息：只在列表中显示 text，不发送
     */
    public static ChatRoomMessage createChatRoomNotificationMessage(String roomId, String text) {
        // A plain text message that only the extension flag tells apart. It is built here but not
        // sent.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        Map<String, Object> extension = new HashMap<>();
        extension.put(KEY_LOCAL_NOTIFICATION, true);
        // The new map leaves the flag as the message's only remote extension entry.
        message.setRemoteExtension(extension);
        return message;
    }

    /**
     * Joins display names with "、": accounts [a, b] give "name of a、name of b". A null or empty
     * list gives an empty string.
     */
    private static String getTargetNames(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (String account : accounts) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(IMManager.showName(account));
        }
        return names.toString();
    }
}

/*
 * Builds the display text for team notification messages. The sender and any affected members are
 * resolved to names through IMManager, with the current user shown as 你, and the wording is chosen
 * by notification type.
 */
package com.renreto.consciencehouse.activity.message.helper;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.List;

/**
 * 群通知消息的提示文字，如 "张三 将 李四 移出了群聊"
 */
public class TeamNotificationHelper {

    public static String getMsgShowText(IMMessage message) {
        return getTeamNotificationText(message.getSessionId(), message.getFromAccount(),
                (NotificationAttachment) message.getAttachment());
    }

    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        if (attachment == null) {
            return "";
        }
        String from = getName(fromAccount);
        switch (attachment.getType()) {
            case KickMember:
                // Target names are joined with 、, so A removing B and C reads "A 将 B、C 移出了群聊".
                return from + " 将 " + getTargetNames(((MemberChangeAttachment) attachment).getTargets()) + " 移出了群聊";
            case UpdateTeam:
                return from + " 更新了群信息";
            default:
                // Other types fall back to a generic label; the empty string is only returned for
                // a missing attachment.
                return "群通知";
        }
    }

    private static String getTargetNames(List<String> targets) {
        StringBuilder sb = new StringBuilder();
        if (targets != null) {
            for (String account : targets) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(getName(account));
            }
        }
        return sb.toString();
    }

    private static String getName(String account) {
        return IMManager.isMe(account) ? "你" : IMManager.showName(account);
    }
}

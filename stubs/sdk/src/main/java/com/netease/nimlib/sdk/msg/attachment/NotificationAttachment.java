// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the attachment of a notification message: what changed in a team.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class NotificationAttachment implements MsgAttachment {
    protected NotificationType type;

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return Cloud.attachmentJson(this, send);
    }
}

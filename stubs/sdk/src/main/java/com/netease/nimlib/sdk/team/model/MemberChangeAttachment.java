// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a team notification about members (added, kicked): which accounts.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;

public class MemberChangeAttachment extends NotificationAttachment {
    protected ArrayList<String> targets;

    public ArrayList<String> getTargets() {
        return targets;
    }
}

// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a team (group) as this account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

/** Filled by the SDK from the IM cloud; myTeam and messageNotifyType are this account's. */
public class Team implements Serializable {
    private String id;
    private String name;
    private String creator;
    private int memberCount;
    private String extension;
    private String extServer;
    private TeamMessageNotifyTypeEnum messageNotifyType;
    private boolean myTeam;

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getExtension() {
        return extension;
    }

    /** Changes this copy only; TeamService.updateTeam changes the team itself. */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** The part of the team only the backend writes (JSON). */
    public String getExtServer() {
        return extServer;
    }

    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return messageNotifyType;
    }

    public boolean isMyTeam() {
        return myTeam;
    }

    /** This account has muted the team. */
    public boolean mute() {
        return messageNotifyType == TeamMessageNotifyTypeEnum.Mute;
    }
}

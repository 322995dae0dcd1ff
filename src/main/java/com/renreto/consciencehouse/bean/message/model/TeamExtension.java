/*
 * Serializable team extension data: a pinned-to-top flag, an array of avatar strings and an
 * integer team type, which start as false, null and 0 until set.
 */
package com.renreto.consciencehouse.bean.message.model;

import java.io.Serializable;

public class TeamExtension implements Serializable {
    private boolean isTop;
    private String[] avatars;
    private int teamType;

    public int getTeamType() {
        return teamType;
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String[] getAvatars() {
        return avatars;
    }

    public void setAvatars(String[] avatars) {
        this.avatars = avatars;
    }
}

/*
 * Carries the member list of a group call: the room id, a user count and the SccUserInfo entries,
 * filled and read through plain setters and getters. userCount is stored as given and is not
 * derived from the list size, so the two can differ.
 */
package com.renvotro.scc.bean;

import com.renvotro.scc.tool.ListUtils;

import java.util.List;

/**
 * 群聊通话的用户信息
 *
 */
public class GetGroupInfoResponseBean {
    private String roomId;
    private int userCount;
    private List<SccUserInfo> userInfo;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public List<SccUserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<SccUserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "GetGroupInfoResponseBean{" +
                ", userCount=" + userCount +
                ", roomId='" + roomId +
                ", userInfo='" + userInfoString() +
                '}';
    }

    /**
     * When ListUtils.isEmpty reports the list empty, the text null is printed; otherwise each
     * entry is printed followed by two spaces.
     */
    private String userInfoString() {
        if (ListUtils.isEmpty(userInfo)) {
            return "null";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (SccUserInfo sccUserInfo : userInfo) {
            stringBuilder.append(sccUserInfo.toString());
            stringBuilder.append("  ");
        }
        return stringBuilder.toString();
    }
}

/*
 * Carries one call notification between devices: Gson fills the private fields by name from the
 * JSON, and SccP2PService reads msgType and roomId to decide what to do. userInfo nests
 * SccUserInfo entries, which are filled the same way.
 */
package com.renvotro.scc.customnotification;

import com.renvotro.scc.bean.SccUserInfo;

import java.util.List;

/**
 * Content of a call custom notification, written and read with Gson. msgType is one of
 * SccCustomConstants' notification types; userId, displayName and avatarUrl name the sender.
 */
public class CustomNotificationContent {
    private int msgType;
    private String roomId;
    private String groupId;
    /**
     * These three sender fields have getters only, so their values come from Gson.
     */
    private String userId;
    private String displayName;
    private String avatarUrl;
    private List<SccUserInfo> userInfo;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * groupId has no getter here; it is only written and serialized.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<SccUserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<SccUserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Logged whole by SccP2PService.dispatchNotification, including each SccUserInfo in
        // userInfo.
        return "CustomNotificationContent{msgType=" + msgType +
                ", roomId=" + roomId +
                ", groupId=" + groupId +
                ", userId=" + userId +
                ", displayName=" + displayName +
                ", avatarUrl=" + avatarUrl +
                ", userInfo=" + userInfo +
                '}';
    }
}

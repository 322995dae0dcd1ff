/*
 * Holds one call participant's identity, room and presence, filled through the setters or, when a
 * list of them arrives inside a notification, by Gson setting the fields directly. status,
 * sendTime and isMaster have no setters, so only that direct field filling gives them values;
 * otherwise they stay 0, 0 and false.
 */
package com.renvotro.scc.bean;

import java.io.Serializable;

/**
 * A call participant as the room server and the call notifications carry it. status 1 is online,
 * 2 offline since sendTime (milliseconds). Serializable because lists of it travel in intents.
 */
public class SccUserInfo implements Serializable {
    private String userId;
    private String displayName;
    private String avatarUrl;
    private String roomName;
    private int status;
    private long sendTime;
    private boolean isMaster;

    public SccUserInfo() {
    }

    /**
     * Sets only the identity fields; roomName stays null and status 0 until set or filled
     * otherwise.
     */
    public SccUserInfo(String userId, String displayName, String avatarUrl) {
        this.userId = userId;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getStatus() {
        return status;
    }

    public long getSendTime() {
        return sendTime;
    }

    public boolean isMaster() {
        return isMaster;
    }

    @Override
    public String toString() {
        // Logged as part of CustomNotificationContent's text, so every field shows up in the call
        // logs.
        return "SccUserInfo{userId=" + userId +
                ", displayName=" + displayName +
                ", avatarUrl=" + avatarUrl +
                ", roomName=" + roomName +
                ", status=" + status +
                ", sendTime=" + sendTime +
                ", isMaster=" + isMaster +
                '}';
    }
}

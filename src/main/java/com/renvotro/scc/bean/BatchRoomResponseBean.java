/*
 * Plain data holder for one room reply: the room id, a server transcoding flag, one user's id,
 * name and avatar, and a list of SccUserInfo entries. Fields are filled through the setters and
 * read back through the getters with no checks, and toString flattens everything, including the
 * list, into one log line.
 */
package com.renvotro.scc.bean;

import java.util.List;

public class BatchRoomResponseBean {
    private String roomId;
    private boolean serverTransCoding;
    private String userId;
    private String displayName;
    private String avatarUrl;
    private List<SccUserInfo> userInfo;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isServerTransCoding() {
        return serverTransCoding;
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

    public void setServerTransCoding(boolean serverTransCoding) {
        this.serverTransCoding = serverTransCoding;
    }

    public List<SccUserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<SccUserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "BatchRoomResponseBean{ roomId='" + roomId +
                ", serverTransCoding=" + serverTransCoding +
                ", userId=" + userId +
                ", displayName=" + displayName +
                ", avatarUrl=" + avatarUrl +
                ", userInfo=" + userInfoString() +
                '}';
    }

    /**
     * A null list gives the text null and an empty list gives an empty string. Otherwise each
     * entry's toString is followed by two spaces, so two users print as A  B  with a trailing gap.
     * A null entry throws NullPointerException at sccUserInfo.toString().
     */
    private String userInfoString() {
        if (userInfo == null) {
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

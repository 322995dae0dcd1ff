package com.renreto.consciencehouse.bean.message.model;

import java.io.Serializable;

/**
 * The extension of a custom IM message (shared link, group card, homework, reminders), written into
 * the message with Gson and read back the same way. Serializable because it travels in intents.
 * When a card is forwarded, contentId names the recipient(s) and jumpType the session (1 P2P,
 * 2 team).
 */
public class MsgExt implements Serializable {
    private String title;
    private String content;
    private String secondTitle;
    private String secondContent;
    private String jumpUrl;
    private int jumpType;
    private String avatar;
    private String gid;
    private String userId;
    private String contentId;
    private int contentType;
    private String followId;
    private String sccTime;
    private boolean isCourse;

    /**
     * A shared link: title, text, the link opened on tap and the picture.
     */
    public MsgExt(String title, String content, String jumpUrl, String avatar) {
        this.title = title;
        this.content = content;
        this.jumpUrl = jumpUrl;
        this.avatar = avatar;
    }

    /**
     * A group card: the group's IM team id, the sharing user, the invitation text and picture.
     */
    public MsgExt(String gid, String userId, String title, String avatar, int jumpType) {
        this.gid = gid;
        this.userId = userId;
        this.title = title;
        this.avatar = avatar;
        this.jumpType = jumpType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGid() {
        return gid;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getFollowId() {
        return followId;
    }

    public String getSccTime() {
        return sccTime;
    }

    public void setCourse(boolean course) {
        isCourse = course;
    }
}

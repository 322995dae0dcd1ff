/*
 * Carries thirteen optional string identifiers and tags read from an install payload. The class
 * has no setters or constructor, so its values come only from the parser filling the fields
 * directly. Getters return them as they are, and toString lists all of them for logging.
 */
package com.renreto.consciencehouse.bean;

/**
 * The bindData of an OpenInstall install or wake-up, parsed with Gson in SplashActivity. Each id
 * names the page OpenInstallAppUtils opens; absent keys stay null.
 */
public class OpenInstallAppData {
    /**
     * Any field may be null, so callers must check each id before use.
     */
    private String gid;
    private String groupId;
    private String cid;
    private String url;
    private String contentId;
    private String courseId;
    private String liveId;
    private String postId;
    private String planId;
    private String operationId;
    private String userId;
    private String channel;
    private String clientId;

    public String getGid() {
        return gid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPostId() {
        return postId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        // A null field prints as the word null, so a logged line shows which keys were missing.
        return "OpenInstallAppData{gid=" + gid +
                ", groupId=" + groupId +
                ", cid=" + cid +
                ", url=" + url +
                ", contentId=" + contentId +
                ", courseId=" + courseId +
                ", liveId=" + liveId +
                ", postId=" + postId +
                ", planId=" + planId +
                ", operationId=" + operationId +
                ", userId=" + userId +
                ", channel=" + channel +
                ", clientId=" + clientId +
                '}';
    }
}

/*
 * Holds the four values the share dialog shares. The three-argument constructor fills title,
 * content and link, and the picture is set only through setAvatar.
 */
package com.renreto.consciencehouse.bean;

/**
 * What the share dialog shares: title, content, link and picture.
 */
public class ShareBean {
    private String title;
    private String content;
    private String url;
    private String avatar;

    /**
     * Leaves every field null, so the caller fills each one through its setter.
     */
    public ShareBean() {
    }

    public ShareBean(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

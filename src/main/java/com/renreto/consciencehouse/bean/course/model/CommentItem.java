/*
 * Holds one comment as a serializable value: its id, its text, the user who wrote it and the user
 * it replies to. The no-argument constructor leaves every field null so setters or reflection can
 * fill it, while the four-argument constructor sets all of them at once.
 */
package com.renreto.consciencehouse.bean.course.model;

import com.renreto.consciencehouse.bean.user.model.UserInfoBean;

import java.io.Serializable;

public class CommentItem implements Serializable {
    private String commentsId;
    private String content;
    /**
     * User being replied to, which stays null after the no-argument constructor until setReplyUser
     * is called.
     */
    private UserInfoBean replyUser;
    private UserInfoBean commentsUser;

    public CommentItem() {
    }

    public CommentItem(String commentsId, String content, UserInfoBean replyUser, UserInfoBean commentsUser) {
        this.commentsId = commentsId;
        this.content = content;
        this.replyUser = replyUser;
        this.commentsUser = commentsUser;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfoBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public UserInfoBean getCommentsUser() {
        return commentsUser;
    }

    public void setCommentsUser(UserInfoBean commentsUser) {
        this.commentsUser = commentsUser;
    }
}

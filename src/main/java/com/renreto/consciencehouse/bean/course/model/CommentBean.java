package com.renreto.consciencehouse.bean.course.model;

import java.util.List;

/**
 * A comment with the commenter's name and picture and the replies to it.
 */
public class CommentBean {
    private String userName;
    private String userLogo;
    private String content;
    private List<ReplyComment> replyList;

    public String getUserName() {
        return userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getContent() {
        return content;
    }

    public List<ReplyComment> getReplyList() {
        return replyList;
    }
}

package com.renreto.consciencehouse.bean.course.model;

/**
 * A reply to a comment.
 */
public class ReplyComment {
    private String content;

    public String getContent() {
        return content;
    }
}

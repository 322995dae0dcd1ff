package com.renreto.consciencehouse.bean.study.bean;

/**
 * A study group just created: its id and its IM team id (tid).
 */
public class GroupInfo {
    private String tid;
    private String groupId;

    public String getTid() {
        return tid;
    }

    public String getGroupId() {
        return groupId;
    }
}
